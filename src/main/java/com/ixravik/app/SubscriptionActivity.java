/*
 * Shows the user's current plan and their active and inactive subscriptions, lets them cancel an
 * active one, and opens a stored link to buy or renew. onCreate forces a right-to-left layout,
 * binds and styles the views, sets up both lists and reads the user id. onStart runs each time the
 * screen becomes visible: it sets the refresh and upgrade listeners and loads the history and the
 * stored plan. The active-list adapter calls back into onActionClick, which asks for confirmation
 * before cancelSubscription. A successful cancel recreates the activity, so the history is fetched
 * again. The "from" extra decides where back navigation leads.
 */
package com.ixravik.app;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ActiveSubscriptionAdapter;
import app.adapters.InactiveSubscriptionAdapter;

import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.SubscriptionApi;
import com.ixravik.app.network.model.SubscriptionHistory;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.NetworkChecker;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SlideActionRouter;
import com.ixravik.app.utils.SubscriptionStatus;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionActivity extends AppCompatActivity implements ActiveSubscriptionAdapter.ActiveSubscriptionListener {

    private Button upgradeButton;
    private Toolbar toolbar;
    private RecyclerView inactiveRecyclerView;
    private RecyclerView activeRecyclerView;
    private LinearLayout noCurrentSubLayout;
    private ProgressBar progressBar;
    private LinearLayout historyLayout;
    private LinearLayout activeHistoryLayout;
    private TextView noHistoryText;
    private TextView noActiveHistoryText;
    private RelativeLayout coordinatorLayout;
    private LinearLayout rootLayout;
    private String userId;
    private RelativeLayout shimmerContainer;
    private SwipeRefreshLayout swipeLayout;
    private LinearLayout historyHeaderLayout;
    private LinearLayout activeHeaderLayout;
    private RelativeLayout activeTitleLayout;
    private RelativeLayout historyTitleLayout;
    private RelativeLayout activeHistoryTitleLayout;
    private View historyView;
    private View activeView;
    private InactiveSubscriptionAdapter inactiveAdapter;
    /**
     * Created anew for each history response with this activity as its listener, so row actions
     * come back to onActionClick.
     */
    private ActiveSubscriptionAdapter activeAdapter;
    private CardView activePlanCard;
    private TextView userNameText;
    private TextView activePlanText;
    /**
     * Replaced by the response's active list on each successful history load; cancelSubscription
     * works on this reference.
     */
    private List activeSubscriptions = new ArrayList();
    /**
     * Holds the "from" intent extra. When it is non-null, back leads to MainActivity instead of
     * the previous screen.
     */
    private String origin = null;

    @Override
    public void onItemClick() {
    }

    @Override
    public void onActionClick(final String subscriptionId, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("هشدار");
        builder.setIcon(R.drawable.ic_warning);
        builder.setMessage("آیا می خواهید این اشتراک را لغو کنید؟");
        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelSubscription(subscriptionId, position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Fills the plan card from stored preferences, not from the network, so it reflects whatever
     * was last saved and does not wait for the history request. When LOGGED is false the card is
     * hidden.
     */
    private void showActivePlan() {
        applyLocale();
        SharedPrefsHelper preferenceHelper = new SharedPrefsHelper(getApplicationContext());
        boolean isLogged = preferenceHelper.readBoolean("LOGGED");

        if (isLogged) {
            activePlanCard.setVisibility(View.VISIBLE);
            userNameText.setText(preferenceHelper.readString("USER_COLUMN_NAME"));
            String activeTitle = preferenceHelper.readString("SUBS_COLUMN_PACKAGE_TITLE");
            // The comparison ignores case. A stored title of "Free" in any casing shows a
            // no-subscription label, the gift title is shown as is, and any other title is copied
            // unchanged.
            if (activeTitle.equalsIgnoreCase("Free")) {
                activePlanText.setText("بدون اشتراک");
            } else if (activeTitle.equalsIgnoreCase("اشتراک هدیه")) {
                activePlanText.setText("اشتراک هدیه");
            } else {
                activePlanText.setText(preferenceHelper.readString("SUBS_COLUMN_PACKAGE_TITLE"));
            }
        } else {
            activePlanCard.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the history with the stored user id and the device's ANDROID_ID. Every callback
     * path hides the shimmer, shows the swipe layout again and stops the spinner and progress bar.
     */
    private void loadSubscriptionHistory() {
        String deviceId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        final Call call = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class)
                .getSubscriptionHistory("YOUR_API_KEY", this.userId, deviceId);
        call.enqueue(new Callback<SubscriptionHistory>() {
            @Override
            public void onResponse(Call<SubscriptionHistory> call, Response<SubscriptionHistory> response) {
                SubscriptionHistory resp = response.body();
                if (response.code() == 200) {
                    shimmerContainer.setVisibility(View.GONE);
                    swipeLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setRefreshing(false);
                    // Only a 200 response fills the lists. Any other code just restores the views,
                    // and a failed request only logs the stack trace, so the user sees no message.
                    activeSubscriptions = resp.getActiveSubscription();
                    // A non-empty active list also relabels the upgrade button as a renewal. Each
                    // list is hidden and its "no history" text shown when its part of the response
                    // is empty.
                    if (resp.getActiveSubscription().size() > 0) {
                        upgradeButton.setText("تمدید اشتراک");
                        noActiveHistoryText.setVisibility(View.GONE);
                        activeHistoryLayout.setVisibility(View.VISIBLE);
                        activeAdapter = new ActiveSubscriptionAdapter(resp.getActiveSubscription(), SubscriptionActivity.this);
                        activeRecyclerView.setAdapter(activeAdapter);
                    } else {
                        noActiveHistoryText.setVisibility(View.VISIBLE);
                        activeHistoryLayout.setVisibility(View.GONE);
                    }
                    if (resp.getInactiveSubscription().size() > 0) {
                        noHistoryText.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.VISIBLE);
                        inactiveAdapter = new InactiveSubscriptionAdapter(resp.getInactiveSubscription(), SubscriptionActivity.this);
                        inactiveRecyclerView.setAdapter(inactiveAdapter);
                    } else {
                        noHistoryText.setVisibility(View.VISIBLE);
                        historyLayout.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    shimmerContainer.setVisibility(View.GONE);
                    swipeLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SubscriptionHistory> call, Throwable throwable) {
                shimmerContainer.setVisibility(View.GONE);
                swipeLayout.setVisibility(View.VISIBLE);
                swipeLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Must run after setContentView, since each lookup searches the inflated layout; the casts
     * assume the layout's view types.
     */
    private void bindViews() {
        upgradeButton = (Button) findViewById(R.id.upgrade_bt);
        toolbar = (Toolbar) findViewById(R.id.subscription_toolbar);
        inactiveRecyclerView = (RecyclerView) findViewById(R.id.inactive_sub_rv);
        activeRecyclerView = (RecyclerView) findViewById(R.id.inactive_sub_rv_active);
        noCurrentSubLayout = (LinearLayout) findViewById(R.id.no_current_sub_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        historyLayout = (LinearLayout) findViewById(R.id.sub_history_layout);
        activeHistoryLayout = (LinearLayout) findViewById(R.id.sub_history_layout_active);
        noHistoryText = (TextView) findViewById(R.id.no_history_tv);
        noActiveHistoryText = (TextView) findViewById(R.id.no_history_tv_active);
        coordinatorLayout = (RelativeLayout) findViewById(R.id.coordinator_lyt);
        rootLayout = (LinearLayout) findViewById(R.id.sub_root_layout);
        shimmerContainer = (RelativeLayout) findViewById(R.id.shimmer_view_container);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        historyHeaderLayout = (LinearLayout) findViewById(R.id.history_header_layout);
        activeHeaderLayout = (LinearLayout) findViewById(R.id.history_header_layout_active);
        activeTitleLayout = (RelativeLayout) findViewById(R.id.active_layout_title);
        historyTitleLayout = (RelativeLayout) findViewById(R.id.history_layout_title);
        activeHistoryTitleLayout = (RelativeLayout) findViewById(R.id.history_layout_title_active);
        historyView = findViewById(R.id.history_view);
        activeView = findViewById(R.id.active_view);
        activePlanCard = (CardView) findViewById(R.id.active_plan_card_view);
        userNameText = (TextView) findViewById(R.id.active_user_name);
        activePlanText = (TextView) findViewById(R.id.active_active_plan);
    }

    private void applyLocale() {
        SlideActionRouter.updateLayoutDirection(this);

    }

    @Override
    public void onBackPressed() {
        // A non-null origin starts MainActivity as a new task and finishes this screen. The early
        // return skips the default back handling.
        if (this.origin != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and again through the configuration below, so the layout
        // is inflated with the intended direction.
        SlideActionRouter.updateLayoutDirection(this);
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_subscription);
        // Null when the extra is absent, which keeps the default back behavior.
        this.origin = getIntent().getStringExtra("from");
        // Sets the layout direction from a Persian locale, which is right-to-left. The change is
        // written into the shared resources' configuration before bindViews and styling run.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        bindViews();
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        historyView.setBackgroundColor(getResources().getColor(R.color.colorButtonFocusedTV));
        activeView.setBackgroundColor(getResources().getColor(R.color.black_1_transarent));
        activeTitleLayout.setBackgroundColor(getResources().getColor(R.color.black_transparent));
        historyTitleLayout.setBackgroundColor(getResources().getColor(R.color.black_transparent));
        activeHistoryTitleLayout.setBackgroundColor(getResources().getColor(R.color.black_transparent));
        historyHeaderLayout.setBackgroundColor(getResources().getColor(R.color.black_1_transarent));
        activeHeaderLayout.setBackgroundColor(getResources().getColor(R.color.black_1_transarent));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("اشتراک من");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Each list gets its own layout manager and vertical divider; a RecyclerView cannot share
        // one layout manager with another.
        this.inactiveRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.inactiveRecyclerView.setHasFixedSize(true);
        this.inactiveRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        this.activeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.activeRecyclerView.setHasFixedSize(true);
        this.activeRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // userId is read from preferences once here; loadSubscriptionHistory and
        // cancelSubscription both send this stored value.
        this.userId = new SharedPrefsHelper(getApplicationContext()).readString("USER_COLUMN_USER_ID");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed through onBackPressed so the "from" handling applies.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Because onStart also runs after recreate and on each return to the screen, the listeners
        // are set again and the history is reloaded every time.
        super.onStart();
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list area is hidden behind the shimmer until the history callback makes it
                // visible again.
                shimmerContainer.setVisibility(View.VISIBLE);
                swipeLayout.setVisibility(View.GONE);

                if (new NetworkChecker(SubscriptionActivity.this).isConnected()) {
                    loadSubscriptionHistory();
                    showActivePlan();
                } else {
                    // Offline, nothing is requested. The coordinator layout replaces the root
                    // content and every loading indicator is turned off.
                    shimmerContainer.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // The swipe layout stays hidden until the history response arrives; a 200, any other
        // code or a failed request makes it visible again.
        swipeLayout.setVisibility(View.GONE);

        // The initial load mirrors the refresh path; showActivePlan runs right after the request
        // is enqueued, without waiting for it.
        if (new NetworkChecker(SubscriptionActivity.this).isConnected()) {
            loadSubscriptionHistory();
            showActivePlan();
        } else {
            shimmerContainer.setVisibility(View.GONE);
            swipeLayout.setRefreshing(false);
            coordinatorLayout.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        // open the stored subscription link for this user
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read again from preferences at click time rather than taken from
                // the field.
                SharedPrefsHelper preferenceHelper = new SharedPrefsHelper(getApplicationContext());
                String userId = preferenceHelper.readString("USER_COLUMN_USER_ID");
                // The link is the stored prefix with the user id appended as plain text; for
                // example, prefix "P" and id "42" give "P42". No encoding is applied.
                String subLink = preferenceHelper.readString("SUB_LINK") + userId;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(subLink));
                // The task flag is required because the start uses the application context, not
                // this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Custom slide animations are passed as options to the view intent.
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(),
                        R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getAppContext().startActivity(intent, bndlanimation);
            }
        });
    }

    /**
     * Sends the user id and the chosen subscription id. A 2xx other than 200 shows a toast with
     * the code, for example 204. A non-2xx shows the error body's toString, and a failed request
     * shows a generic message.
     */
    public void cancelSubscription(String subId, final int position) {
        final Call call = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class)
                .cancelSubscription("YOUR_API_KEY", userId, subId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        List oldList = activeSubscriptions;
                        activeSubscriptions.clear();
                        activeSubscriptions.addAll(oldList);
                        if (activeSubscriptions.size() == 0) {
                            applyLocale();
                        }
                        // Recreating the activity runs onCreate and onStart again, which reloads
                        // the history and the stored plan so the cancelled subscription drops out
                        // of the active list.
                        SubscriptionActivity.this.recreate();
                        Toast.makeText(SubscriptionActivity.this, "اشتراک با موفقیت لغو شد", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SubscriptionActivity.this, "لغو اشتراک با خطا مواجه شد : " + response.code(), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                Toast.makeText(SubscriptionActivity.this, response.errorBody().toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(SubscriptionActivity.this, "لغو اشتراک با خطا مواجه شد", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
