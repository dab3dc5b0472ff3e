/*
 * Shows the user's logged-in devices in a RecyclerView and lets the user log out any device except
 * the current one. onCreateViewHolder inflates card_active_device and casts the context to
 * ActiveDeviceActivity. bindDevice fills each card and wires its logout area to a confirmation
 * dialog, and a confirmed logout goes through logoutDevice, which calls the logout endpoint
 * asynchronously. After a 200 response the adapter asks the activity to reload the device list,
 * which is how a logged-out row goes away; the adapter never removes items itself. Elements of the
 * raw list are cast to GetActiveDeviceModel when bound.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.ActiveDeviceActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.GetActiveDeviceModel;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.HomeContentApi;
import com.ixravik.app.network.model.RatingModel;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.MyAppClass;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActiveDeviceAdapter extends RecyclerView.Adapter<ActiveDeviceAdapter.ActiveDeviceViewHolder> {

      /**
       * Raw list whose elements bindDevice casts to GetActiveDeviceModel, so any other element
       * type fails at bind time. The constructor replaces this initial empty list with the
       * caller's list reference.
       */
      private List devices = new ArrayList<>();
        Context context;
        String source;
        /**
         * Assigned only in onCreateViewHolder, from the context. Rows exist only after a holder
         * has been created, so the field is set before any logout reload can use it.
         */
        ActiveDeviceActivity activity;

        public ActiveDeviceAdapter(Context context, List devices,String source){
            this.devices = devices;
            this.context = context;
            this.source = source;

        }

        @Override
        public int getItemCount() {
            return devices.size();
        }


        @Override
        public void onBindViewHolder(final ActiveDeviceViewHolder holder, int pos){
            bindDevice(holder, pos);
        }

        public class ActiveDeviceViewHolder extends RecyclerView.ViewHolder{
            RelativeLayout activeBackground;

            private TextView deviceType, lastLogin,deviceModel;
            RelativeLayout logoutLayout, logoutProgress, activeLayout;

            /**
             * Looks up the card's views once per holder. page is the clickable logout area, page3
             * marks the current device, and log_out_user_progress is shown while a logout call
             * runs.
             */
            public ActiveDeviceViewHolder(View view){
                super(view);
                deviceType = (TextView) view.findViewById(R.id.name);
                lastLogin = (TextView) view.findViewById(R.id.date);
                deviceModel = (TextView) view.findViewById(R.id.name1);
                logoutLayout = (RelativeLayout) view.findViewById(R.id.page);
                logoutProgress = (RelativeLayout) view.findViewById(R.id.log_out_user_progress);
                activeBackground = (RelativeLayout) view.findViewById(R.id.bg_active);
                activeLayout = (RelativeLayout) view.findViewById(R.id.page3);
            }
        }

        /**
         * Sends the logout request for deviceId on behalf of userId, together with this phone's
         * ANDROID_ID, and shows the holder's progress view until a callback arrives. Retrofit's
         * enqueue runs the call off the main thread and delivers the callbacks on the main thread
         * on Android, so the views can be changed there.
         */
        public void logoutDevice(final String userId,final String deviceId,final ActiveDeviceViewHolder holder){
            // ANDROID_ID identifies the phone making the request. deviceId, a separate value,
            // names the device being logged out.
            final String AndroidUUID = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            holder.logoutProgress.setVisibility(View.VISIBLE);
            HomeContentApi service = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);

            Call<RatingModel> call = service.logOutDevice("YOUR_API_KEY",userId,AndroidUUID,deviceId);
            call.enqueue(new Callback<RatingModel>() {
                @Override
                public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                    // Any status other than 200 hides the progress view and shows the same
                    // error as onFailure.
                    if (response.code()==200) {
                        holder.logoutProgress.setVisibility(View.GONE);

                        // With status success, only the message user_loged_out shows the success
                        // alert. With any other status, only device_not_found shows an error. Any
                        // other message shows nothing, but the list is still reloaded below.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            if (response.body().getMessage().equalsIgnoreCase("user_loged_out"))
                                new AlertHelper(MyAppClass.getAppContext()).showSuccess("دستگاه با موفقیت خارج شد.");
                        } else {
                            if (response.body().getMessage().equalsIgnoreCase("device_not_found"))
                                new AlertHelper(MyAppClass.getAppContext()).showError("این دستگاه پیدا نشد. لطفا دوباره تلاش کنید.");

                        }

                        // Runs for every 200 response, whatever the status text, so the list
                        // always matches the server afterwards.
                        activity.loadActiveDevices(userId,1);

                    } else {
                        holder.logoutProgress.setVisibility(View.GONE);
                        new AlertHelper(MyAppClass.getAppContext()).showError("خطا در اتصال به سرور.");
                    }
                }

                @Override
                public void onFailure(Call<RatingModel> call, Throwable t) {
                    // Reached when the network fails or an exception is thrown while building the
                    // request or reading the response.
                    holder.logoutProgress.setVisibility(View.GONE);
                    new AlertHelper(MyAppClass.getAppContext()).showError("خطا در اتصال به سرور.");

                }
            });
        }




        /**
         * Fills a card from the model at position and installs a new click listener on each bind.
         * Because the listener is replaced, a recycled holder never logs out the device it showed
         * before.
         */
        public void bindDevice(ActiveDeviceAdapter.ActiveDeviceViewHolder holder, int position){

            GetActiveDeviceModel model = (GetActiveDeviceModel) devices.get(position);
         // "yes" marks the current device: it gets the highlighted background and no logout
         // action. The else branch clears the background, so a recycled row loses the highlight.
         if(model.getdevice_code().equals("yes")) {
             holder.activeBackground.setBackground(context.getResources().getDrawable(R.drawable.dialog_radiusa_strok34));
             holder.activeLayout.setVisibility(View.VISIBLE);
             holder.logoutLayout.setVisibility(View.GONE);

         }else{
            holder.activeBackground.setBackground(null);
            holder.activeLayout.setVisibility(View.GONE);
          holder.logoutLayout.setVisibility(View.VISIBLE);
        }
            holder.deviceType.setText(model.getdevice_type());
            holder.deviceModel.setText(model.getdevice_model());
            // The last-login value is shown exactly as received, after a fixed prefix, with no
            // date parsing.
            holder.lastLogin.setText("آخرین تاریخ ورود : " +model.getlast_login());

            holder.logoutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is built on the adapter's context. Only the positive button calls
                    // logoutDevice, passing the user id and id of the model captured at bind time;
                    // the negative button just closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialogplaying);
                    builder.setMessage("آیا مطمعن هستید که میخواهید این دستگاه را بیرون بیندازید؟")
                            .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    logoutDevice(model.getuser_id(),model.getid(),holder);

                                }
                            })
                            .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // Create the AlertDialog object and show it
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

        }


        @Override
        public ActiveDeviceAdapter.ActiveDeviceViewHolder onCreateViewHolder(ViewGroup parent, int pos){
            // Throws ClassCastException if the adapter was built with any context other than an
            // ActiveDeviceActivity.
            activity = (ActiveDeviceActivity) context;

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_active_device, parent, false);
            return new ActiveDeviceViewHolder(v);
        }

    }
