/*
 * Keeps a cached copy of the user's main and live-TV subscription in SharedPrefsHelper keys.
 * refreshSubscriptionStatus asks the server for the current status and writes both groups of keys.
 * The is-active and is-valid checks read those keys back, and clearSubscriptionColumns removes all
 * ten of them. The refresh is asynchronous, so a check made right after calling it still sees the
 * previously stored values. Expiry is compared using the first nine digits of millisecond values.
 */
package com.ixravik.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.SubscriptionApi;
import com.ixravik.app.network.model.ActiveStatusNew;

import java.sql.Timestamp;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SubscriptionStatus {

    /**
     * Returns the current time in milliseconds since the epoch; the Timestamp holds the same value
     * as the Date.
     */
    public static long nowMillis() {

        Date now = new Date();

        Timestamp ts = new Timestamp(now.getTime());

        return ts.getTime();
    }

    /**
     * Removes the main and the live-TV groups, five keys each; only keys that are present are
     * removed and committed.
     */
    public static void clearSubscriptionColumns(Context context) {

        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(context);

        sharedPrefsHelper.remove("SUBS_COLUMN_STATUS");
        sharedPrefsHelper.remove("SUBS_COLUMN_PACKAGE_TITLE");
        sharedPrefsHelper.remove("SUBS_COLUMN_EXPIRE_DATE");
        sharedPrefsHelper.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        sharedPrefsHelper.remove("SUBS_COLUMN_EXPIRE_TIME_INT");

        sharedPrefsHelper.remove("SUBS_COLUMN_STATUS_LIVETV");
        sharedPrefsHelper.remove("SUBS_COLUMN_PACKAGE_TITLE_LIVETV");
        sharedPrefsHelper.remove("SUBS_COLUMN_EXPIRE_DATE_LIVETV");
        sharedPrefsHelper.remove("SUBS_COLUMN_EXPIRE_TIME_INT_LIVETV");
        sharedPrefsHelper.remove("SUBS_COLUMN_EXPIRE_TIME_ST_LIVETV");
    }

    /**
     * A missing key reads as an empty string, so the result is false; only the exact lowercase
     * "active" returns true.
     */
    public static boolean isSubscriptionActive(Activity activity) {

        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(activity);

        String userStatus = sharedPrefsHelper.readString("SUBS_COLUMN_STATUS");

        if (userStatus != null) {

            return userStatus.equals("active");
        }

        return false;
    }

    /**
     * Same check as isSubscriptionActive for the live-TV status, but it reads through the
     * application context.
     */
    public static boolean isLiveTvActive() {

        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(MyAppClass.getAppContext());

        String scannerFragmentTvStatus = sharedPrefsHelper.readString("SUBS_COLUMN_STATUS_LIVETV");

        if (scannerFragmentTvStatus != null) {

            return scannerFragmentTvStatus.equals("active");
        }

        return false;
    }

    /**
     * With a 13-digit time such as 1234567890123, the first nine digits give 123456789, so one
     * unit is ten seconds; the stored expiry must be truncated the same way for the comparison to
     * hold.
     */
    public static boolean isSubscriptionValid(Context context) {

        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(context);

        int expiryDate = sharedPrefsHelper.readInt("SUBS_COLUMN_EXPIRE_TIME_INT"); // expiry date
        long timeNow =
                SubscriptionStatus
                        .nowMillis(); // current time in milliseconds
        String tt = String.valueOf(timeNow);
        String tss = tt.substring(0, 9); // substring of the time to get only the first 9 digits
        int intVaue = Integer.parseInt(tss); // converts the string to int

        // An expiry that was never stored reads as 0, so the subscription counts as invalid.
        return expiryDate > intVaue;
    }

    /**
     * Same nine-digit comparison as isSubscriptionValid, applied to the live-TV expiry.
     */
    public static boolean isLiveTvSubscriptionValid(Context context) {

        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(context);

        int expiryDate = sharedPrefsHelper.readInt("SUBS_COLUMN_EXPIRE_TIME_INT_LIVETV");

        long timeNow = SubscriptionStatus.nowMillis();
        String tt = String.valueOf(timeNow);
        String tss = tt.substring(0, 9);

        int intVaue = Integer.parseInt(tss);

        return expiryDate > intVaue;
    }

    public static void refreshSubscriptionStatus(Context context) {

        // The device's ANDROID_ID is sent alongside the stored user id.
        @SuppressLint("HardwareIds")
        String androidID =
                Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        // A missing user id is sent as an empty string, because readString returns "" for an
        // absent key.
        String userId =
                new SharedPrefsHelper(context).readString(
                        "USER_COLUMN_USER_ID");

        Call<ActiveStatusNew> call = RetrofitClient
                .getRetrofitInstance()
                .create(SubscriptionApi.class)
                .getActiveStatus("YOUR_API_KEY", userId, androidID);

        call.enqueue(new Callback<ActiveStatusNew>() {
            @Override
            public void onResponse(Call<ActiveStatusNew> call,
                    Response<ActiveStatusNew> response) {

                // Only HTTP 200 updates the cache; other status codes and failures leave the
                // stored values as they are.
                if (response.code() == 200) {

                    ActiveStatusNew loginInfo = response.body();

                    SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(context);

                    // save responses to the shared prefs
                    sharedPrefsHelper.saveString(
                            "SUBS_COLUMN_STATUS",
                            loginInfo.getStatus());
                    sharedPrefsHelper.saveString("SUBS_COLUMN_PACKAGE_TITLE", loginInfo.getPackageTitle());
                    sharedPrefsHelper.saveString("SUBS_COLUMN_EXPIRE_DATE", loginInfo.getExpireDate());
                    sharedPrefsHelper.saveString("SUBS_COLUMN_EXPIRE_TIME_ST",
                            loginInfo.getexpire_Time()); // store as string
                    // For example, an expire time of "1234567890123" stores 123456789; a value
                    // shorter than nine characters makes substring throw, and because each save
                    // commits on its own, the keys already written stay saved.
                    sharedPrefsHelper.saveInt("SUBS_COLUMN_EXPIRE_TIME_INT",
                            Integer.parseInt(loginInfo.getexpire_Time().substring(0, 9))); // store as integer

                    sharedPrefsHelper.saveString("SUBS_COLUMN_STATUS_LIVETV",
                            loginInfo.getStatus_livetv());
                    sharedPrefsHelper.saveString("SUBS_COLUMN_PACKAGE_TITLE_LIVETV", loginInfo.getPackageTitle_livetv());
                    sharedPrefsHelper.saveString("SUBS_COLUMN_EXPIRE_DATE_LIVETV", loginInfo.getExpireDate_livetv());
                    sharedPrefsHelper.saveString("SUBS_COLUMN_EXPIRE_TIME_ST_LIVETV",
                            loginInfo.getexpire_Time_livetv()); // store as string
                    sharedPrefsHelper.saveInt("SUBS_COLUMN_EXPIRE_TIME_INT_LIVETV",
                            Integer.parseInt(loginInfo.getexpire_Time_livetv().substring(0, 9))); // store as integer

                }
            }

            @Override
            public void onFailure(Call<ActiveStatusNew> call,
                    Throwable throwable) {

                // error case
                throwable.printStackTrace();
            }
        });
    }

}
