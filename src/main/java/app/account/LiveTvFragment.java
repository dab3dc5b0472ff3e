/*
 * Shows the live TV category list in a pull-to-refresh RecyclerView, along with a header that
 * carries the user's live TV subscription status, a support button and a subscribe button.
 * onCreateView inflates the layout and caches the host activity, onViewCreated binds every view,
 * and the first time the fragment becomes visible it requests the categories once through
 * Retrofit. Fetched categories go into a list given to the adapter at construction, so the
 * callback only fills that list and notifies. Swipe-to-refresh clears the list and repeats the
 * request, and the empty-state layout appears for offline, empty or failed loads.
 */
package app.account;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravik.app.LoginActivity;
import com.ixravik.app.MainActivity;
import com.ixravik.app.R;
import com.ixravik.app.SubscriptionActivity;
import com.ixravik.app.WebViewActivity;
import app.adapters.LiveTvCategoryAdapter;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.LiveTvApi;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.NetworkChecker;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SubscriptionStatus;
import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveTvFragment extends Fragment {

    private RecyclerView recyclerView;

    private MainActivity activity;
    private LiveTvCategoryAdapter liveTvAdapter;
    private SwipeRefreshLayout swipeLayout;
    private RelativeLayout coordinatorLayout;
    private TextView noItemText;
    ProgressBar loadingProgress;
    /**
     * Handed to LiveTvCategoryAdapter at construction; afterwards it is only filled with addAll
     * and emptied with clear, each followed by notifyDataSetChanged, and never reassigned.
     */
    private List categories = new ArrayList<>();
    /**
     * Pixels scrolled since the header state last flipped, counted only in the direction that
     * would flip it; the scroll listener in setupViews maintains it.
     */
    private int scrollOffset = 0;
    private boolean isHeaderShown = true;
    /**
     * Makes the automatic first load run once per fragment instance. It is set before the network
     * check, so if the first view happens while offline, nothing retries automatically and only
     * swipe-to-refresh loads again.
     */
    private boolean isDataRequested = false;
    LinearLayout shimmerContainer;
    private ProgressBar progressBar;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requires setupViews to have run already, since both branches touch views bound there.
        if (isVisibleToUser)
            if (!isDataRequested) {
                isDataRequested = true;
                if (new NetworkChecker(activity).isNetworkAvailable()) {
                    loadLiveTvCategories();
                } else {
                    noItemText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires MainActivity as host; any other host throws ClassCastException here.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_livetv, null);
    }

    /**
     * Fires an asynchronous request whose callback runs later on the main thread and hides every
     * loading indicator before choosing between list and empty state. Results are appended, so a
     * caller that reloads must clear categories first.
     */
    private void loadLiveTvCategories() {
        loadingProgress.setVisibility(View.VISIBLE);
        LiveTvApi liveTvApi = RetrofitClient.getRetrofitInstance().create(LiveTvApi.class);
        liveTvApi.getLiveTvCategories("YOUR_API_KEY").enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                swipeLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                // Only 200 counts as success; a null body leaves the list unchanged, so a fresh
                // load with no body falls into the empty-state branch below.
                if (response.code() == 200) {
                    if (response.body() != null)
                        categories.addAll((Collection) response.body());
                    //notify to rv
                    if (categories.size() == 0) {
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    } else {
                        liveTvAdapter.notifyDataSetChanged();
                    }

                } else {
                    swipeLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.setVisibility(View.GONE);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    noItemText.setText(activity.getResources().getString(R.string.something_went_text));
                    // A non-200 reply shows the generic error text in the empty-state view and
                    // also raises an alert message.
                    new AlertHelper(activity).showMessage("مشکلی پیش آمد");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                swipeLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.VISIBLE);
                noItemText.setText(activity.getResources().getString(R.string.something_went_text));
                // Network errors and response conversion failures land here; the user sees only
                // the generic error text.
                t.printStackTrace();
            }
        });
    }

    private void setupViews(View view) {
        shimmerContainer = view.findViewById(R.id.shimmer_view_container);
        progressBar = view.findViewById(R.id.item_progress_bar);
        swipeLayout = view.findViewById(R.id.swipe_layout);
        coordinatorLayout = view.findViewById(R.id.coordinator_lyt);
        noItemText = view.findViewById(R.id.tv_noitem);
        loadingProgress = view.findViewById(R.id.loading_progress);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        liveTvAdapter = new LiveTvCategoryAdapter(activity, categories);
        recyclerView.setAdapter(liveTvAdapter);

        // Tracks scroll direction in isHeaderShown with a 20 px threshold. Movement is added only
        // when it opposes the current state, and the threshold is checked before adding, so the
        // flip happens on the event after the limit is crossed. Example: header shown, downward
        // events of dy=8 give 8, 16, 24; the next event sees 24 > 20, marks the header hidden and
        // resets to 0, and its own dy=8 is not added because downward movement no longer opposes
        // the hidden state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollOffset > 20 && isHeaderShown) {
                    isHeaderShown = false;
                    scrollOffset = 0;
                } else if (scrollOffset < -20 && !isHeaderShown) {
                    isHeaderShown = true;
                    scrollOffset = 0;
                }
                if ((!isHeaderShown && dy < 0) || (isHeaderShown && dy > 0)) {
                    scrollOffset += dy;
                }
            }
        });

        //for refresh swipe
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request empties the list at once, so stale
                // rows neither stay visible nor mix with the newly appended results.
                coordinatorLayout.setVisibility(View.GONE);
                categories.clear();
                recyclerView.removeAllViews();
                liveTvAdapter.notifyDataSetChanged();

                if (new NetworkChecker(activity).isNetworkAvailable()) {
                    loadLiveTvCategories();
                } else {
                    noItemText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(getContext());
        TextView numberOfSubscribeDaysTV = view.findViewById(R.id.subscribe_date);
        ImageView subscriberBtn = view.findViewById(R.id.subscriber_btn);
        LinearLayout subscriberLayout = view.findViewById(R.id.subscriber_btn_lay);
        ImageView supportButton = view.findViewById(R.id.support_btn);
        if (SubscriptionStatus.isLiveTvActive()) {
            // The expiry is stored as a dd-MM-yyyy string under this key.
            String subDate = sharedPrefsHelper.readString("SUBS_COLUMN_EXPIRE_DATE_LIVETV");
            Date dateToStr = null;
            try {
                dateToStr = new SimpleDateFormat("dd-MM-yyyy").parse(subDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Date date = Calendar.getInstance().getTime();
            // The difference is absolute, so an expiry date already in the past still gives a
            // positive count. TimeUnit truncates to whole days and one is then added. Example: an
            // expiry 3 days and 5 hours ahead gives 77 hours, which converts to 3 and is shown as
            // 4.
            long diff = Math.abs(dateToStr.getTime() - date.getTime());
            long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            days = days + 1;
            String text;
            if (days == 0) {
                text = "روز پایان اشتراک";
            } else if (days > 1200) {
                text = "اشتراک نامحدود";
            } else {
                text = "اشتراک باقی مانده : " + String.valueOf(days) + " روز";
            }
            numberOfSubscribeDaysTV.setText(text);
            // The subscribe button is hidden for active subscribers and shown otherwise.
            subscriberLayout.setVisibility(View.GONE);
        } else {
            numberOfSubscribeDaysTV.setText("بدون اشتراک");
            subscriberLayout.setVisibility(View.VISIBLE);
        }
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // When SUPPORT_TYPE is "inapp", SUPPORT_LINK opens inside WebViewActivity through
                // the "url" extra; any other value hands the link to whichever app handles
                // ACTION_VIEW.
                if (Hawk.get("SUPPORT_TYPE").equals("inapp")) {
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", (String) Hawk.get("SUPPORT_LINK"));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) Hawk.get("SUPPORT_LINK")));
                }
                // Both branches get the same flags and slide animation before launch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = ActivityOptions.makeCustomAnimation(activity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                startActivity(intent, bundle);
            }
        });
        subscriberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // The LOGGED preference gates the subscription screen; a signed-out user is sent
                // to LoginActivity and shown a login-first message instead.
                if (sharedPrefsHelper.readBoolean("LOGGED")) {
                    intent = new Intent(getActivity(), SubscriptionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    startActivity(intent, bundle);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    new AlertHelper(getActivity()).showMessage(getString(R.string.login_first));
                }
            }
        });
    }
}
