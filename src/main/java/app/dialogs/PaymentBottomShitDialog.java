/*
 * Opens a bottom sheet whose list starts empty and is filled when the home-content request
 * answers. The adapter is built over the same list that the callback appends to, so
 * notifyDataSetChanged is enough to show the new rows. The rows come from the slide list of the
 * response's slider. A failed request, or any code other than 200, leaves the sheet as it is.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixravik.app.R;
import com.ixravik.app.models.home_content.HomeContent;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.HomeContentApi;

import java.util.ArrayList;

import app.adapters.NotificationAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The sheet that the home screen's bell opens: it lists the notifications, and each row opens its
 * own dialog with the notification's action.
 */
public class PaymentBottomShitDialog extends BottomSheetDialogFragment {

    /**
     * Raw list shared by reference with NotificationAdapter. The callback only appends to it and
     * nothing clears it.
     */
    private final ArrayList notifications = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notif_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.notif_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        NotificationAdapter adapter = new NotificationAdapter(requireActivity(), notifications);
        recyclerView.setAdapter(adapter);

        HomeContentApi api = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        api.getnotifContent("YOUR_API_KEY").enqueue(new Callback<HomeContent>() {
            @Override
            public void onResponse(Call<HomeContent> call, Response<HomeContent> response) {
                // Only status 200 adds rows; any other code is dropped without a message, just
                // like onFailure.
                if (response.code() == 200) {
                    notifications.addAll(response.body().getSlider().getSlideArrayList());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<HomeContent> call, Throwable t) {
            }
        });
        return view;
    }
}
