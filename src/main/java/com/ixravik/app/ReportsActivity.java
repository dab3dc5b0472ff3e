/*
 * Shows the signed-in user's reports as a one-column list. onCreate inflates the layout and calls
 * initViews, which binds the views, reads the user id from shared preferences, sets up the list
 * and swipe refresh, and starts the first load when the device is online and the id is non-empty.
 * loadReports sends one Retrofit request. Its callbacks add the returned reports to the items
 * list, which the adapter also holds, and switch between the shimmer, progress, empty-state and
 * list views. The isLoading flag is shared between loadReports and the refresh handler.
 */
package com.ixravik.app;

import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ReportAdapter;

import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.ReportsApi;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.GridSpacingItemDecoration;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.NetworkChecker;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SlideActionRouter;
import com.ixravik.app.utils.SpacingUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsActivity extends AppCompatActivity {
    /**
     * Built over the same items list object, so any clear or addAll on items shows up after
     * notifyDataSetChanged.
     */
    private ReportAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private RelativeLayout noItemLayout;
    private ProgressBar progressBar;
    private RelativeLayout shimmerContainer;
    private TextView noItemText;
    /**
     * Set true just before a request is enqueued and false in each callback branch; while true, a
     * swipe refresh is ignored.
     */
    private boolean isLoading = false;
    private RelativeLayout adViewLayout;
    private int page = 1;
    private int lastPage = 0;
    private int offset = 0;
    private boolean hasMore = true;
    /**
     * Never reassigned, so the adapter's reference stays valid across clears and appends.
     */
    private List items = new ArrayList();
    /**
     * Starts empty and is replaced in initViews by the stored preference value; the empty case is
     * treated as not logged in.
     */
    private String userId = "";


    private void initViews() {

// init view
        swipeLayout = findViewById(R.id.swipe_layout);
        noItemLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        noItemText = findViewById(R.id.tv_noitem);
        adViewLayout = findViewById(R.id.adView);
        //setToolbar
        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("گزارش های شما");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
// get userId
        userId = new SharedPrefsHelper(getApplicationContext()).readString("USER_COLUMN_USER_ID");


// set up the recycler view
        recyclerView = findViewById(R.id.recyclerView);
        // A span count of 1 lays every report out in a single full-width column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, SpacingUtils.dpToPx(this, 0), true));
        recyclerView.setHasFixedSize(true);
// Nested Scroll Disabled
        recyclerView.setNestedScrollingEnabled(false);
        // Keeps up to 100 off-screen item views before they are recycled.
        recyclerView.setItemViewCacheSize(100);
        adapter = new ReportAdapter(this, items);
        recyclerView.setAdapter(adapter);

//swipe refresh
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page counter is reset and the list cleared before the request, so the
                // adapter shows nothing until the new response arrives. A load still in flight
                // started on a cleared list and answers this refresh instead.
                if (isLoading) {
                    return;
                }
                // Drops the current child views at once, and the adapter is notified of the
                // cleared list right after.
                recyclerView.removeAllViews();
                page = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                if (new NetworkChecker(ReportsActivity.this).isConnected()) {
                    loadReports(userId, page);
                } else {
                    // No request is sent on this path, so the refresh spinner has to be stopped
                    // here.
                    noItemText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                    noItemLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The first load runs only when both checks pass; each failing case shows its own message
        // in the empty-state layout instead of the shimmer.
        if (new NetworkChecker(ReportsActivity.this).isConnected()) {
            // An empty user id is treated as not logged in and no request is sent.
            if (!userId.isEmpty()) {
                loadReports(userId, page);
            } else {
                noItemText.setText(getString(R.string.please_login_first_to_see_favorite_list));
                shimmerContainer.setVisibility(View.GONE);
                noItemLayout.setVisibility(View.VISIBLE);
            }
        } else {
            noItemText.setText(getString(R.string.no_internet));
            shimmerContainer.setVisibility(View.GONE);
            noItemLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the device's ANDROID_ID and sends it with the user id and API key. isLoading is raised
     * before enqueue, so a refresh during the request is ignored. Retrofit on Android runs these
     * callbacks on the main thread, which is why they touch views directly.
     */
    private void loadReports(String mUserId, int mPage) {

        String android_id = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        isLoading = true;
        Call call = ((ReportsApi) RetrofitClient.getRetrofitInstance().create(ReportsApi.class))
                .getUserReports("YOUR_API_KEY", mUserId, android_id);


        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Only code 200 counts as success. Any other status, including other 2xx codes,
                // goes to the error branch, which shows response.message() in an alert.
                if (response.code() == 200) {
                    isLoading = false;
                    swipeLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.setVisibility(View.GONE);
// show the empty state when the first page has no reports
                    if (((List) response.body()).size() == 0 && page == 1) {
                        noItemLayout.setVisibility(View.VISIBLE);
                        noItemText.setText(" چیزی پیدا نشد");
                        page = 1;
                    } else {
                        noItemLayout.setVisibility(View.GONE);
                        items.addAll((Collection) response.body());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    isLoading = false;
                    swipeLayout.setRefreshing(false);
                    shimmerContainer.setVisibility(View.GONE);
                    AlertHelper alertHelper = new AlertHelper(ReportsActivity.this);
                    alertHelper.showError(response.message());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                shimmerContainer.setVisibility(View.GONE);
                AlertHelper alertHelper = new AlertHelper(ReportsActivity.this);
                alertHelper.showError(t.getMessage());
                // On page 1 the empty-state layout is shown beneath the error alert, so the screen
                // is not left blank.
                if (page == 1) {
                    noItemLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation over the finishing screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout direction is applied before the theme is set and the layout inflated, so the new
        // views pick it up.
        SlideActionRouter.updateLayoutDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.fragment_movies);
// view init
        initViews();
        // The shared layout has a clear button that this screen does not use, so it is hidden.
        Button clearButton = findViewById(R.id.continue_watching_clear_btn);
        clearButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the screen with the same animation as back, then still
        // passes the item to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
