/*
 * A launch screen that finds a reachable server, loads the remote configuration and then sends the
 * user on to the details, blog, main or login screen. onCreate reads any shared-content link and
 * then starts checkServerDomains, either directly, after the one-time notice dialog, or after the
 * notification permission answer. checkServerDomains probes all five stored domains at once; the
 * first success saves SERVER_URL and calls fetchConfiguration, or re-probes through
 * retryServerDomains when a VPN is active. fetchConfiguration copies the settings into preferences
 * and Hawk, checks the package name and version, and then shows the update dialog, calls
 * checkSubscription or opens a screen. The probe flags and failure counters are fields shared by
 * the asynchronous callbacks, so the try-again button resets them before each new round.
 */
package com.ixravik.app;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.ConfigurationApi;
import com.ixravik.app.network.apis.SubscriptionApi;
import com.ixravik.app.network.model.ActiveStatusNew;
import com.ixravik.app.network.model.config.ApkUpdateInfo;
import com.ixravik.app.network.model.config.Configuration;
import com.ixravik.app.utils.CategoryCache;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SubscriptionStatus;
import com.ixravik.app.utils.VpnChecker;
import com.orhanobut.hawk.Hawk;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class SplashScreenActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * UI handles bound in onCreate; the network callbacks write status text and progress (20, 40,
     * 60, 100) through them.
     */
    ProgressBar progressBar;
    Button tryAgainButton;
    /**
     * changeLogsView is bound only when showUpdateDialog inflates its layout; serverLogView shows
     * the connection status.
     */
    TextView changeLogsView, serverLogView;
    Button goInAppButton, updateButton;
    /**
     * Set in onCreate from a shared link or intent extras; a non-null contentId makes openHome go
     * to DetailsActivity.
     */
    String contentId = null, contentType = null;
    /**
     * Static, so it is shared by every instance; probe callbacks use their own captured index
     * because this loop variable has already reached 5 when responses arrive.
     */
    static int domainIndex;
    /**
     * Counts failed probes in the first round; the error path runs when it reaches 5, which needs
     * five failures and no success among the five domains.
     */
    int domainFailureCount = 0;
    /**
     * Counts failed probes in the round started by retryServerDomains, with the same threshold of
     * 5.
     */
    int retryFailureCount = 0;
    /**
     * Set by the first successful probe, so later successes from the other four domains are
     * ignored.
     */
    boolean domainConnected = false;
    /**
     * Plays the same first-success role for the retry round.
     */
    boolean serverConnected = false;
    /**
     * Static; both probe paths set it to 1 before calling fetchConfiguration, and the routing code
     * then picks openHome or checkSubscription.
     */
    static int connectedMode;
    String appVersionName;
    /**
     * Activity-scoped preferences, assigned in onStart; the isFirstTime methods need them set
     * before they run.
     */
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * True once checkServerDomains has written the default domains on this instance; it decides
     * whether exhausting all probes shows the error or resets and tries again.
     */
    boolean domainsInitialized = false;
    /**
     * Wrapper for the app preferences; created in onCreate before any network call can read or
     * write through it.
     */
    SharedPrefsHelper preferences;

    /**
     * Returns true when notifications are already allowed. Otherwise it returns false after
     * passing the permission and request code 1 to ActivityCompat. Callers then skip the domain check,
     * and onRequestPermissionsResult starts it when code 1 comes back.
     */
    private boolean requestNotificationPermission() {
        // Below API 23 there is no runtime permission check, so the method reports true and the
        // caller goes on at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 1);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The probe starts for request code 1 whether or not the permission was granted;
        // grantResults is not checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            checkServerDomains();
        }
    }

    /**
     * Only a non-null contentId leads to the details screen. Otherwise LOGGED wins, then a
     * mandatory-login setting sends the user to LoginActivity, and everyone else goes to
     * MainActivity. For example, LOGGED false with CONFIG_COLUMN_MANDATORY_LOGIN true opens
     * LoginActivity.
     */
    private void openHome() {
        progressBar.setProgress(100);
        if (contentId != null) {
            Intent intent = new Intent(SplashScreenActivity.this, DetailsActivity.class);
            intent.putExtra("id", contentId);
            intent.putExtra("vType", contentType);
            intent.putExtra("from", "splash");
            startActivity(intent, ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
        } else {
            Intent intent = null;
            if (preferences.readBoolean("LOGGED")) {
                intent = new Intent(SplashScreenActivity.this, MainActivity.class);
            } else if (preferences.readBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
            } else {
                intent = new Intent(SplashScreenActivity.this, MainActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        // The splash is finished on both branches, so Back does not return to it.
        finish();
    }


    /**
     * Passes the same id, vType and origin extras as the details path, but to BlogActivity; the id
     * may be null here.
     */
    private void openBlog() {
        progressBar.setProgress(100);
        Intent intent = new Intent(SplashScreenActivity.this, BlogActivity.class);
        intent.putExtra("id", contentId);
        intent.putExtra("vType", contentType);
        intent.putExtra("from", "splash");
        startActivity(intent, ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
        finish();
    }

    /**
     * Compares the server's version code with the installed versionCode. If the package lookup
     * fails, the installed code stays at 1. A non-numeric string makes Integer.parseInt throw
     * NumberFormatException. Example: server "42" with installed 40 returns true, and "40" returns
     * false.
     */
    private boolean isUpdateAvailable(String apkVersionCode) {
        boolean status = false;
        int installedVersionCode = 1;
        try {
            PackageInfo pInfo = MyAppClass.getAppContext().getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            installedVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (Integer.parseInt(apkVersionCode) > installedVersionCode) {
            status = true;
        }
        return status;
    }

    private void onDomainAlertConfirmed(DialogInterface dialogInterface, int i) {
        // Before Android 12 the probe starts right away; from Android 12 on it starts only when
        // the permission is already granted, otherwise onRequestPermissionsResult starts it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || requestNotificationPermission()) {
            checkServerDomains();
        }
    }

    private void onGoInAppClicked(View view) {
        openHome();
    }

    /**
     * Opens login in place of the splash; finish runs before the transition override, which
     * applies to the activity change just started.
     */
    private void onLoginClicked(View view) {
        Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Hands the APK URL to whatever app handles ACTION_VIEW and closes the splash, so the user
     * does not continue into the app from here.
     */
    private void onUpdateClicked(ApkUpdateInfo apkUpdateInfo, View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUpdateInfo.getApkUrl()));
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Continues as after a declined update. With no stored user id the user goes to openHome in
     * mode 1 and openBlog otherwise; with an id, the subscription check runs first in either mode.
     */
    private void onUpdateSkipClicked(Dialog dialog, View view) {
        dialog.dismiss();
        String userId;
        if (connectedMode == 1) {
            userId = preferences.readString("USER_COLUMN_USER_ID");
            if (userId == null || userId.equals("")) {
                openHome();
            } else {
                checkSubscription(userId);
            }
        } else {
            userId = preferences.readString("USER_COLUMN_USER_ID");
            if (userId == null || userId.equals("")) {
                openBlog();
            } else {
                checkSubscription(userId);
            }
        }
    }

    /**
     * Bottom-aligned dialog shown after checkSubscription has cleared the user data. It offers to
     * enter the app without an account or to go to login. It can be cancelled, which leaves the
     * splash on screen.
     */
    private void showLogoutDialog() {
        final Dialog dialog = new Dialog(SplashScreenActivity.this, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        android.view.Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        // This sets the layout of the activity's own window, not the dialog's.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_log_out);

        android.view.WindowManager.LayoutParams dialogParams = new android.view.WindowManager.LayoutParams();
        dialogParams.copyFrom(dialog.getWindow().getAttributes());

        Button goInButton = dialog.findViewById(R.id.goinapp);
        Button loginButton = dialog.findViewById(R.id.login);

        goInButton.setOnClickListener(view -> onGoInAppClicked(view));
        loginButton.setOnClickListener(view -> onLoginClicked(view));

        dialog.show();
    }

    /**
     * Sends the user id, app version name and ANDROID_ID to the subscription endpoint. On HTTP 200
     * it replaces the stored subscription fields and then either logs the user out or opens home.
     * Any other status code leaves the splash as it is, and onFailure only logs, so no try-again
     * button appears on this path.
     */
    private void checkSubscription(String mUserId) {

        try {
            PackageInfo pInfo = MyAppClass.getAppContext().getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            // appVersionName keeps its previous value, null on first use, if the package lookup
            // fails.
            appVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String android_id = Settings.Secure.getString(MyAppClass
                .getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        String sd = "YOUR_API_KEY";

        SubscriptionApi installStatusApi = (SubscriptionApi) RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);

        Call activeStatusCall = installStatusApi.getActiveStatusappNew(sd, mUserId, appVersionName, android_id);

        activeStatusCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, retrofit2.Response response) {
                if (response.code() == 200) {
                    progressBar.setProgress(100);
                    // Removes only the five non-live-TV keys; the live TV keys below are
                    // overwritten instead.
                    clearSubscriptionData();
                    preferences.saveString("SUBS_COLUMN_STATUS", ((ActiveStatusNew) response.body()).getStatus());
                    preferences.saveString("SUBS_COLUMN_PACKAGE_TITLE", ((ActiveStatusNew) response.body()).getPackageTitle());
                    preferences.saveString("SUBS_COLUMN_EXPIRE_DATE", ((ActiveStatusNew) response.body()).getExpireDate());
                    preferences.saveString("SUBS_COLUMN_EXPIRE_TIME_ST", ((ActiveStatusNew) response.body()).getexpire_Time());
                    // Stores the first nine characters of the expiry time as an int. For
                    // "1234567890" the stored value is 123456789. A string shorter than nine
                    // characters throws StringIndexOutOfBoundsException, and a non-digit in those
                    // nine throws NumberFormatException.
                    preferences.saveInt("SUBS_COLUMN_EXPIRE_TIME_INT", Integer.parseInt(((ActiveStatusNew) response.body()).getexpire_Time().substring(0, 9)));
                    preferences.saveString("SUBS_COLUMN_STATUS_LIVETV", ((ActiveStatusNew) response.body()).getStatus_livetv());
                    preferences.saveString("SUBS_COLUMN_PACKAGE_TITLE_LIVETV", ((ActiveStatusNew) response.body()).getPackageTitle_livetv());
                    preferences.saveString("SUBS_COLUMN_EXPIRE_DATE_LIVETV", ((ActiveStatusNew) response.body()).getExpireDate_livetv());
                    preferences.saveString("SUBS_COLUMN_EXPIRE_TIME_ST_LIVETV", ((ActiveStatusNew) response.body()).getexpire_Time_livetv());
                    preferences.saveInt("SUBS_COLUMN_EXPIRE_TIME_INT_LIVETV", Integer.parseInt(((ActiveStatusNew) response.body()).getexpire_Time_livetv().substring(0, 9)));

                    // LOGIN_CHECK is written by fetchConfiguration; it must be non-null here
                    // because equals is called on it.
                    if (preferences.readString("LOGIN_CHECK").equals("1")) {
                        // When the login check is on, the user is logged out for any user_valid_id
                        // other than "" or "1". "0" leads to the logout dialog, while "" or "1"
                        // opens home.
                        if (!((ActiveStatusNew) response.body()).getuser_valid_id().equals("") && !((ActiveStatusNew) response.body()).getuser_valid_id().equals("1")) {
                            clearUserData();
                            showLogoutDialog();
                        } else {
                            openHome();
                        }
                    } else {
                        openHome();
                    }

                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Starts one probe round over domain_1 to domain_5. Every request is queued before any answer
     * arrives, so all five run at once and the outcome depends on which ones answer first.
     */
    public void checkServerDomains() {
        tryAgainButton.setVisibility(View.GONE);
        // With no stored domain_version the five defaults are written. DefaultDomains.urls must
        // hold at least five entries or get throws IndexOutOfBoundsException.
        if (Hawk.get("domain_version") == null || Hawk.get("domain_version").equals("")) {
            Hawk.put("domain_1", DefaultDomains.urls.get(0));
            Hawk.put("domain_2", DefaultDomains.urls.get(1));
            Hawk.put("domain_3", DefaultDomains.urls.get(2));
            Hawk.put("domain_4", DefaultDomains.urls.get(3));
            Hawk.put("domain_5", DefaultDomains.urls.get(4));
            domainsInitialized = true;
        }

        // Probe every stored domain; the first one that answers becomes the server URL.
        for (domainIndex = 0; domainIndex < 5; domainIndex++) {

            // Keys are domain_1 to domain_5, and each stored domain must end with a slash for this
            // path to join correctly.
            String domainLink = Hawk.get("domain_" + (domainIndex + 1)) + "rest-api/v130/test";
            // Captured per iteration so each callback saves the domain it actually probed.
            final int finalDomainIndex = domainIndex + 1;

            Request<String> stringRequest = new StringRequest(Request.Method.GET, domainLink,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String apiStatus = jsonObject.getString("status");
                                if (apiStatus.equals("success")) {
                                    if (!domainConnected) {
                                        domainConnected = true;
                                        // With a VPN active, the server URL is not saved from this
                                        // round; a second round through retryServerDomains picks
                                        // it instead.
                                        if (new VpnChecker(SplashScreenActivity.this).isVpnActive()) {
                                            serverLogView.setText("بروزرسانی...");
                                            progressBar.setProgress(20);
                                            // retryServerDomains reads the domain keys at once, so
                                            // it probes the list as stored before the update
                                            // below.
                                            retryServerDomains();
                                        } else {
                                            // The chosen domain becomes SERVER_URL before
                                            // fetchConfiguration, which goes through
                                            // RetrofitClient.
                                            preferences.saveString("SERVER_URL", Hawk.get("domain_" + finalDomainIndex));
                                            serverLogView.setText("متصل به سرور");
                                            progressBar.setProgress(40);
                                            connectedMode = 1;
                                            fetchConfiguration();
                                        }
                                        // The answering server supplies a new domain list and
                                        // version, so the next launch skips the defaults. A
                                        // missing field throws into the catch below, which counts
                                        // a failure although the connection has already gone
                                        // ahead.
                                        String domainVersion = jsonObject.getString("domain_version");
                                        String domain_1 = jsonObject.getString("domain_1");
                                        String domain_2 = jsonObject.getString("domain_2");
                                        String domain_3 = jsonObject.getString("domain_3");
                                        String domain_4 = jsonObject.getString("domain_4");
                                        String domain_5 = jsonObject.getString("domain_5");
                                        Hawk.put("domain_version", domainVersion);
                                        Hawk.put("domain_1", domain_1);
                                        Hawk.put("domain_2", domain_2);
                                        Hawk.put("domain_3", domain_3);
                                        Hawk.put("domain_4", domain_4);
                                        Hawk.put("domain_5", domain_5);
                                    }
                                } else if (apiStatus.equals("false")) {
                                    domainFailureCount++;
                                    if (domainFailureCount >= 5) {
                                        // Resetting the static index has no effect on requests
                                        // already queued.
                                        domainIndex = 0;
                                        serverLogView.setText("خطا در اتصال به سرور | از VPN استفاده کنید");
                                        tryAgainButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON or has no status field counts as a
                                // failed probe, the same as a network error.
                                e.printStackTrace();
                                domainFailureCount++;
                                if (domainFailureCount >= 5) {
                                    domainIndex = 0;

                                    // If the defaults were written in this instance, exhausting
                                    // them shows the error. Otherwise the stored list is dropped
                                    // and the round restarts once on the defaults. For example,
                                    // five failures on a saved list clear domain_version, and
                                    // checkServerDomains then writes the defaults and sets
                                    // domainsInitialized, so a second five failures show the
                                    // error.
                                    if (domainsInitialized) {
                                        serverLogView.setText("خطا در اتصال به سرور | از VPN استفاده کنید");
                                        tryAgainButton.setVisibility(View.VISIBLE);
                                    } else {
                                        Hawk.put("domain_version", "");
                                        serverConnected = false;
                                        domainConnected = false;
                                        domainFailureCount = 0;
                                        retryFailureCount = 0;
                                        // Counters and flags are reset first so the new round
                                        // starts from zero.
                                        checkServerDomains();
                                    }
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Timeouts, HTTP errors and connection failures all count as one
                            // failed probe each.
                            domainFailureCount++;
                            if (domainFailureCount >= 5) {
                                domainIndex = 0;

                                if (domainsInitialized) {
                                    serverLogView.setText("خطا در اتصال به سرور | از VPN استفاده کنید");
                                    tryAgainButton.setVisibility(View.VISIBLE);
                                } else {
                                    Hawk.put("domain_version", "");
                                    serverConnected = false;
                                    domainConnected = false;
                                    domainFailureCount = 0;
                                    retryFailureCount = 0;
                                    checkServerDomains();
                                }
                            }
                        }
                    }
            );

            RequestQueue requestQueue;
            // On API 19 and below the stack is built on an SSLContext requesting TLSv1.2. If that
            // context cannot be created or initialised, Volley's default HurlStack is used.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                HurlStack defaultHttpClient = null;
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                    sslContext.init(null, null, null);
                    defaultHttpClient = new HurlStack(null, sslContext.getSocketFactory());
                } catch (KeyManagementException e) {
                    defaultHttpClient = new HurlStack();
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    defaultHttpClient = new HurlStack();
                    e.printStackTrace();
                }
                requestQueue = Volley.newRequestQueue(getApplicationContext(), defaultHttpClient);
            } else {
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            }
            // Timeout of 5000 ms with one retry; with backoff multiplier 1.0, Volley raises the
            // retry timeout to 10000 ms, so a dead domain can take about 15 s to fail.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
            // Caching is off so a stored answer from an earlier run cannot count as a live server.
            stringRequest.setShouldCache(false);
            // Each request has a queue of its own, stopped once the request has finished.
            requestQueue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    requestQueue.stop();
                }
            });
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Leaves the live TV subscription keys and all user keys untouched; clearUserData removes the
     * user fields.
     */
    public void clearSubscriptionData() {
        preferences.remove("SUBS_COLUMN_STATUS");
        preferences.remove("SUBS_COLUMN_PACKAGE_TITLE");
        preferences.remove("SUBS_COLUMN_EXPIRE_DATE");
        preferences.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        preferences.remove("SUBS_COLUMN_EXPIRE_TIME_INT");
    }

    /**
     * Loads the remote configuration. It copies the fields into preferences and Hawk under the
     * keys the rest of the app reads, then checks the package name and version before continuing.
     * Network failure, a non-200 code or an empty body shows the error text and the try-again
     * button.
     */
    public void fetchConfiguration() {

        String sd = "YOUR_API_KEY";

        ConfigurationApi configurationApi = (ConfigurationApi) RetrofitClient.getRetrofitInstance().create(ConfigurationApi.class);

        Call configurationCall = configurationApi.getConfigurationData(sd);

        configurationCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, retrofit2.Response response) {
                if (response.code() == 200) {
                        Configuration configuration = (Configuration) response.body();
                        // A null body on HTTP 200 is treated like a connection error.
                        if (configuration != null) {

                            progressBar.setProgress(60);

                            // The lists go to Hawk, while the TV categories are kept only in
                            // memory through a static field.
                            Hawk.put("COUNTRY_LIST", configuration.getCountry());
                            Hawk.put("GENRE_LIST", configuration.getGenre());
                            CategoryCache.tvCategories = configuration.getTvCategory();

                            // openHome reads this flag, and checkSubscription reads LOGIN_CHECK
                            // saved below, so these writes must happen before either is called.
                            preferences.saveBoolean("CONFIG_COLUMN_MANDATORY_LOGIN", configuration.getAppConfig().getMandatoryLogin());
                            preferences.saveBoolean("PAYMENT_CONFIG_RAZORPAY_ENABLE", configuration.getPaymentConfig().getRazorpayEnable());
                            preferences.saveString("PAYMENT_CONFIG_RAZOR_PAY_KEY_ID", configuration.getPaymentConfig().getRazorpayKeyId());
                            preferences.saveBoolean("PAYMENT_CONFIG_OFFLINE_PAYMENT_ENABLED", configuration.getPaymentConfig().isOfflinePaymentEnable());
                            preferences.saveString("INTRO_VIDEO", configuration.getPaymentConfig().getPaypalClientId());
                            preferences.saveString("PAYMENT_CONFIG_CURRENCY_SYMBOL", configuration.getPaymentConfig().getCurrencySymbol());
                            preferences.saveString("LOGIN_CHECK", configuration.getPaymentConfig().getRazorpayExchangeRate());
                            preferences.saveString("IS_APP_FREE", configuration.getPaymentConfig().getRazorpayKeySecret());
                            preferences.saveString("IS_DOWNLOAD_FREE", configuration.getPaymentConfig().getPaypalEmail());
                            preferences.saveString("SUB_LINK", configuration.getPaymentConfig().getOfflinePaymentTitle());
                            preferences.saveString("VERSION_CODE", configuration.getApkUpdateInfo().getVersionCode());
                            preferences.saveString("LOGIN_OPEN", configuration.getPaymentConfig().getOfflinePaymentInstruction());
                            preferences.saveString("LOGIN_LIMIT", configuration.getAppConfig().getlogin_limit());
                            Hawk.put("SUPPORT_LINK", configuration.getAppConfig().getsupport_link());
                            Hawk.put("SUPPORT_TYPE", configuration.getAppConfig().getsupport_type());
                            Hawk.put("TERMS", configuration.getAppConfig().getshop_site_url());
                            Hawk.put("COPYRIGHT", configuration.getAppConfig().getadm_download_link());
                            Hawk.put("CONTACT_US", configuration.getAppConfig().getvlc_download_link());
                            Hawk.put("LANDING_PAGE", configuration.getAppConfig().getmx_download_link());

                            // These settings are stored as strings through String.valueOf.
                            Hawk.put("SHARE_VISIBLE", String.valueOf(configuration.getAppConfig().getGenreVisible()));
                            Hawk.put("COUNTRY_VISIBLE", String.valueOf(configuration.getAppConfig().getCountryVisible()));
                            Hawk.put("LIVETV_VISIBLE", String.valueOf(configuration.getAppConfig().getProgramGuideEnable()));
                            Hawk.put("EXTERNAL_PLAYER", String.valueOf(configuration.getAppConfig().getvideo_not_played()));
                            Hawk.put("COUNTING_VISIBLE", String.valueOf(configuration.getAppConfig().getwebsite_url()));
                            Hawk.put("INTERNAL_DOWNLOAD", String.valueOf(configuration.getAppConfig().gettrailer_not_played()));
                            Hawk.put("EXTERNAL_DOWNLOAD", String.valueOf(configuration.getAppConfig().getdownloads_link()));


                            // The app only continues when its package name matches the one the server expects.
                            if (getPackageName().equals(configuration.getAppConfig().getfree_sub_edu_link())) {

                                // isFinishing guards against showing a dialog on an activity that
                                // is closing; a finishing activity takes the normal route instead.
                                if (isUpdateAvailable(configuration.getApkUpdateInfo().getVersionCode()) && !isFinishing()) {
                                    showUpdateDialog(configuration.getApkUpdateInfo());
                                } else {
                                    // Without a stored user id there is nothing to check, so home
                                    // opens at once; otherwise checkSubscription decides.
                                    if (connectedMode == 1) {
                                        String userId = preferences.readString("USER_COLUMN_USER_ID");
                                        if (userId == null || userId.equals("")) {
                                            openHome();
                                        } else {
                                            checkSubscription(userId);
                                        }
                                    } else {
                                        openBlog();
                                    }
                                }
                            } else
                            new AlertDialog.Builder(SplashScreenActivity.this)
                                    .setMessage("به نظر میرسه برنامه شما دستکاری شده. امکان ورود به برنامه برای شما وجود ندارد. لطفا برنامه رو از منبع اصلی دانلود کنید.")
                                    .setPositiveButton("متوجه شدم", (dialogInterface, i) -> {
                                        // finishAffinity closes the whole task's activities, so
                                        // the user cannot go back into the app from this dialog.
                                        finishAffinity();
                                        finish();
                                    })
                                    .create()
                                    .show();
                        } else {
                            serverLogView.setText("خطا در اتصال به سرور");
                            tryAgainButton.setVisibility(View.VISIBLE);
                        }
                } else {
                    serverLogView.setText("خطا در اتصال به سرور");
                    tryAgainButton.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call call, Throwable t) {
                serverLogView.setText("خطا در اتصال به سرور");
                tryAgainButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs a second probe round over the same keys, started when a VPN was active during the first
     * round. Its success path is guarded by serverConnected, and its failures count in
     * retryFailureCount, so its state is separate from the first round. A failed round here always
     * ends with the error text; it never falls back to the defaults.
     */
    public void retryServerDomains() {
        tryAgainButton.setVisibility(View.GONE);
        for (domainIndex = 0; domainIndex < 5; domainIndex++) {
            String domainLink = Hawk.get("domain_" + (domainIndex + 1)) + "rest-api/v130/test";
            final int finalDomainIndex = domainIndex + 1;
            Request<String> stringRequest = new StringRequest(Request.Method.GET, domainLink,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String apiStatus = jsonObject.getString("status");
                                if (apiStatus.equals("success")) {
                                    // The first domain to answer "success" in this round is saved;
                                    // later successes are ignored.
                                    if (!serverConnected) {
                                        serverConnected = true;
                                        preferences.saveString("SERVER_URL", Hawk.get("domain_" + finalDomainIndex));
                                        serverLogView.setText("متصل به سرور");
                                        progressBar.setProgress(40);
                                        connectedMode = 1;
                                        fetchConfiguration();
                                    }
                                } else if (apiStatus.equals("false")) {
                                    retryFailureCount++;
                                    if (retryFailureCount >= 5) {
                                        domainIndex = 0;
                                        serverLogView.setText("خطا در اتصال به سرور");
                                        tryAgainButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                // An unreadable body counts as a failed probe.
                                e.printStackTrace();
                                retryFailureCount++;
                                if (retryFailureCount >= 5) {
                                    domainIndex = 0;
                                    serverLogView.setText("خطا در اتصال به سرور");
                                    tryAgainButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            retryFailureCount++;
                            if (retryFailureCount >= 5) {
                                domainIndex = 0;
                                serverLogView.setText("خطا در اتصال به سرور");
                                tryAgainButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
            );
            RequestQueue requestQueue;
            // Builds the queue the same way as the first round, with TLSv1.2 on API 19 and below
            // and the default stack otherwise.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                HurlStack defaultHttpClient = null;
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                    sslContext.init(null, null, null);
                    defaultHttpClient = new HurlStack(null, sslContext.getSocketFactory());
                } catch (KeyManagementException e) {
                    defaultHttpClient = new HurlStack();
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    defaultHttpClient = new HurlStack();
                    e.printStackTrace();
                }
                requestQueue = Volley.newRequestQueue(getApplicationContext(), defaultHttpClient);
            } else {
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            }
            // Same 5000 ms timeout and single retry as the first round, with caching off.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
            stringRequest.setShouldCache(false);
            // Each request has a queue of its own, stopped once the request has finished.
            requestQueue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    requestQueue.stop();
                }
            });
            requestQueue.add(stringRequest);
        }

    }

    /**
     * Returns true once per install: the flag defaults to true, is written false on that first
     * call, and reads false afterwards. It uses the activity-scoped sharedPrefs, so onStart must
     * assign them first.
     */
    public boolean isFirstTime() {
        if (sharedPrefs.getBoolean("firstTimee", true)) {
            prefsEditor.putBoolean("firstTimee", false);
            prefsEditor.commit();
            prefsEditor.apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same one-shot pattern under its own key, so it fires once even on installs where isFirstTime
     * has already fired.
     */
    public boolean isFirstTimeInThisVersion() {
        if (sharedPrefs.getBoolean("firstTimeinthisversion", true)) {
            prefsEditor.putBoolean("firstTimeinthisversion", false);
            prefsEditor.commit();
            prefsEditor.apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * A third independent one-shot flag, guarding the subtitle and profile defaults set in
     * onStart.
     */
    public boolean isFirstTimeInThisVersionV2() {
        if (sharedPrefs.getBoolean("firstTimeinthisversion2", true)) {
            prefsEditor.putBoolean("firstTimeinthisversion2", false);
            prefsEditor.commit();
            prefsEditor.apply();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A link URI takes priority over extras; only without one are the id and vType extras
        // read.
        Uri data = getIntent().getData();
        if (data == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                contentId = bundle.getString("id");
                contentType = bundle.getString("vType");
            }
        } else {

            // The id is the path with the prefix and ".html" removed. "/share/movie/123.html"
            // gives id "123" and type "movie". Any other path is treated as a series, so
            // "/share/series/45.html" gives "45", and a path without either prefix keeps its whole
            // text apart from ".html".
            if (data.getPath().contains("/share/movie/")) {
                contentId = data.getPath().replace("/share/movie/", "").replace(".html", "");
                contentType = "movie";
            } else {
                contentId = data.getPath().replace("/share/series/", "").replace(".html", "");
                contentType = "tvseries";
            }
        }

        preferences = new SharedPrefsHelper(getApplicationContext());

        setContentView(R.layout.splashscreen_activity);

        serverLogView = (TextView) findViewById(R.id.serverlog);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tryAgainButton = (Button) findViewById(R.id.tryagain);

        // Resets both rounds' flags and counters so the first-success guards and the five-failure
        // thresholds start fresh.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverConnected = false;
                domainConnected = false;
                domainFailureCount = 0;
                retryFailureCount = 0;
                checkServerDomains();
            }
        });

        // The notice is shown only while domain_alert is empty. The flag is written before the
        // dialog appears, so it is not shown again even if it is dismissed some other way.
        if (Hawk.get("domain_alert") == null || Hawk.get("domain_alert").equals("")) {
            Hawk.put("domain_alert", "true");

            new AlertDialog.Builder(SplashScreenActivity.this)
                    .setMessage("با سلام \nهمراهان همیشگی اپ نمونه.\nقابلیت جدیدی مبنی بر عبور فیلترینگ برای شما کاربران عزیز ایجاد شده است . لذا در صورت فیلتر شدن اپلیکیشن فقط کافیست برای یکبار به فیلرشکن متصل شوید تا رفع فیلتر انجام گردد و از  اپلیکیشن بدون فیلتر میتوانید بهرمند شوید")
                    .setPositiveButton("متوجه شدم", (dialogInterface, i) ->
                            onDomainAlertConfirmed(dialogInterface, i))
                    .create()
                    .show();
        } else {
            // Same gate as after the notice: before Android 12 the probe starts now, otherwise
            // only once the permission is granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || requestNotificationPermission()) {
                checkServerDomains();
            }
        }

    }

    /**
     * Runs after onCreate each time the activity starts. It sets a right-to-left layout direction
     * from the "fa" locale and applies the one-time resets.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Locale locale = new Locale("fa");
        android.content.res.Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(locale);
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
        // Assigned here, not in onCreate, so the isFirstTime methods can only run after this
        // point.
        sharedPrefs = getPreferences(MODE_PRIVATE);
        prefsEditor = sharedPrefs.edit();
        if (isFirstTime()) {
            // This local SharedPreferences hides the preferences field inside this block, so the
            // field is reached as this.preferences.
            SharedPreferences preferences = getSharedPreferences("login_status", getApplicationContext().MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("login_status", false);
            editor.putBoolean("status", true);
            editor.apply();
            editor.commit();
            this.preferences.saveBoolean("LOGGED", false);
        }
        if (isFirstTimeInThisVersion()) {
            // Because onStart runs after onCreate, this wipe also removes the domain keys and
            // domain_alert that onCreate has just written.
            Hawk.deleteAll();
        }

        if (isFirstTimeInThisVersionV2()) {
            // The local variable is out of scope here, so preferences is the SharedPrefsHelper
            // field again.
            preferences.saveInt("TXT_SIZE", 20);
            preferences.saveInt("TXT_COLOR", Color.WHITE);
            preferences.saveInt("BG_COLOR", Color.TRANSPARENT);
            preferences.saveInt("txt_COLOR_CODE", 1);
            preferences.saveInt("BG_COLOR_CODE", 0);
            preferences.saveBoolean("SECRET_PROFILE", false);
            preferences.saveBoolean("IS_SHOWED", false);
        }
    }

    /**
     * Logs the user out on the device: it removes the user fields and the non-live-TV subscription
     * keys, and sets both LOGGED and the login_status file's flag to false. The live TV
     * subscription keys are left in place.
     */
    public void clearUserData() {
        preferences.remove("USER_COLUMN_NAME");
        preferences.remove("USER_COLUMN_EMAIL");
        preferences.remove("USER_COLUMN_STATUS");
        preferences.remove("USER_COLUMN_PROFILE_IMAGE_URL");
        preferences.remove("USER_COLUMN_USER_ID");
        preferences.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        preferences.remove("SUBS_COLUMN_EXPIRE_TIME_INT");
        preferences.remove("SUBS_COLUMN_STATUS");
        preferences.remove("SUBS_COLUMN_PACKAGE_TITLE");
        preferences.remove("SUBS_COLUMN_EXPIRE_DATE");
        preferences.saveBoolean("LOGGED", false);
        SharedPreferences preferences = getSharedPreferences("login_status", getApplicationContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("login_status", false);
        editor.apply();
        editor.commit();
    }

    /**
     * Bottom-aligned dialog with the change log and new version name. Update opens the APK URL,
     * and the go-in button continues without updating. When the update is not skippable that
     * button is hidden, but the dialog can still be cancelled.
     */
    public void showUpdateDialog(ApkUpdateInfo apkUpdateInfo) {
        final Dialog dialog = new Dialog(SplashScreenActivity.this, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        android.view.Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        // Like in showLogoutDialog, this sizes the activity's window rather than the dialog's.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_update);

        changeLogsView = (TextView) dialog.findViewById(R.id.change_logs);
        goInAppButton = (Button) dialog.findViewById(R.id.goinapp);
        updateButton = (Button) dialog.findViewById(R.id.updateapp);

        changeLogsView.setText(apkUpdateInfo.getWhatsNew());
        TextView versionText = dialog.findViewById(R.id.dfjhg);
        updateButton.setOnClickListener(view -> onUpdateClicked(apkUpdateInfo, view));
        // The APK URL is saved to Hawk so it is still available after this dialog is closed.
        Hawk.put("UPDATE_LINK", apkUpdateInfo.getApkUrl());
        versionText.setText(apkUpdateInfo.getVersionName());
        if (!apkUpdateInfo.isSkipable()) {
            goInAppButton.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden; a hidden button cannot be
        // clicked.
        goInAppButton.setOnClickListener(view -> onUpdateSkipClicked(dialog, view));
        dialog.show();
    }
}
