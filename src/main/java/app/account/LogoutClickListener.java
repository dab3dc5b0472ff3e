/*
 * Performs the logout once the user confirms. It fires the server logout request, whose answer
 * LogoutCallback does not act on, and wipes the local session at once without waiting. The session
 * is cleared in three places: the login_status preferences file, the SharedPrefsHelper user keys
 * with the LOGGED flag, and SubscriptionStatus's columns. The app then restarts at
 * SplashScreenActivity. Context and activity are read through the fragment, so the fragment must
 * still be attached when the button is pressed.
 */
package app.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.ixravik.app.SplashScreenActivity;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.HomeContentApi;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SubscriptionStatus;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final AccountFragment fragment;
    final SharedPrefsHelper prefs;

    LogoutClickListener(AccountFragment accountFragment, SharedPrefsHelper sharedPrefsHelper) {
        this.fragment = accountFragment;
        this.prefs = sharedPrefsHelper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String androidId = Settings.Secure.getString(this.fragment.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The user id is read for the request here, so this call must stay ahead of the removals
        // below.
        RetrofitClient.getRetrofitInstance().create(HomeContentApi.class).logOutUser("YOUR_API_KEY", this.prefs.readString("USER_COLUMN_USER_ID"), androidId).enqueue(new LogoutCallback(this));
        new AlertHelper(this.fragment.getContext()).showSuccess("خروج از حساب با موفقیت انجام شد.");
        SharedPreferences.Editor editor = this.fragment.getActivity().getSharedPreferences("login_status", Context.MODE_PRIVATE).edit();
        editor.putBoolean("login_status", false);
        editor.apply();
        editor.commit();
        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(this.fragment.getContext());
        sharedPrefsHelper.remove("USER_COLUMN_NAME");
        sharedPrefsHelper.remove("USER_COLUMN_EMAIL");
        sharedPrefsHelper.remove("USER_COLUMN_STATUS");
        sharedPrefsHelper.remove("USER_COLUMN_PROFILE_IMAGE_URL");
        sharedPrefsHelper.remove("USER_COLUMN_USER_ID");
        sharedPrefsHelper.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        sharedPrefsHelper.saveBoolean("LOGGED", Boolean.FALSE);
        SubscriptionStatus.clearSubscriptionColumns(this.fragment.getActivity());
        Intent intent = new Intent(this.fragment.getActivity(), SplashScreenActivity.class);
        this.fragment.startActivity(intent);
        // finishAffinity closes the host and the activities below it in the task that share its
        // affinity, so Back cannot return to the logged-in screens.
        this.fragment.mainActivity.finishAffinity();
    }
}
