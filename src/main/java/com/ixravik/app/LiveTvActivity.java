/*
 * Shows the full list of live TV categories in one vertical list, loaded in a single request with
 * no paging. onCreate applies the theme and layout direction, builds the toolbar, wires views and
 * listeners through setupViews, and calls loadCategories when the device is online. The callbacks
 * of loadCategories hide the loading indicators, then either replace the list with the answer or
 * show the empty view with an error text. A pull-to-refresh empties the list and calls
 * loadCategories again.
 */
package com.ixravik.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.LiveTvApi;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.NetworkChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.adapters.LiveTvCategoryAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveTvActivity extends AppCompatActivity {
    /**
     * Given to the adapter in setupViews; each successful answer in loadCategories replaces its
     * contents.
     */
    private List categories = new ArrayList<>();
    private LiveTvCategoryAdapter categoryAdapter;
    private RelativeLayout shimmerContainer, emptyLayout;
    private RecyclerView recyclerView;
    /**
     * Running total of vertical scroll in the direction that scrollUp tracks; it is reset to 0
     * each time that flag flips.
     */
    private int scrollDistance = 0;
    private boolean scrollUp = true, initialized = false;
    private ProgressBar progressBar;
    ProgressBar loadingBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noItemText;

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeDark);
        Configuration configuration = getResources().getConfiguration();
        // The layout direction is taken from a Persian locale before super.onCreate, so the layout
        // set below inflates with it.
        configuration.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("شبکه های تلویزیونی");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViews();

        // initialized is set before the first load, so this block runs once per activity instance.
        if (!initialized) {
            initialized = true;


            if (new NetworkChecker(getApplicationContext()).isConnected())
                loadCategories();
            else {
                noItemText.setText(getString(R.string.no_internet));
                shimmerContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Sends the single category request. On success, on a failure and on an error code alike, the
     * callbacks stop the refresh spinner and hide the shimmer, progress and loading bars.
     */
    private void loadCategories() {
        // Shown for the duration of the request; both callbacks hide it along with the other
        // indicators.
        loadingBar.setVisibility(View.VISIBLE);
        LiveTvApi apiService = RetrofitClient.getRetrofitInstance().create(LiveTvApi.class);
        apiService.getLiveTvCategories("YOUR_API_KEY").enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);

                if (response.code() == 200) {
                    // The answer is the whole list, so it replaces what an earlier answer added,
                    // and a reload does not duplicate categories.
                    categories.clear();
                    categories.addAll((Collection) response.body());
                    // An empty answer shows the empty view instead of notifying the adapter.
                    if (categories.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else categoryAdapter.notifyDataSetChanged();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    // A non-200 answer shows the error text in the empty view and also a message
                    // through AlertHelper.
                    noItemText.setText(getResources().getString(R.string.something_went_text));
                    new AlertHelper(getApplicationContext()).showMessage("مشکلی پیش آمد");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                noItemText.setText(getResources().getString(R.string.something_went_text));
                // A network or parsing failure shows the same error text but no extra message.
                t.printStackTrace();
            }
        });
    }

    /**
     * Looks up the views, hides the empty view, and attaches the adapter, the scroll listener and
     * the refresh listener. onCreate calls it before the first load because loadCategories uses
     * these fields.
     */
    private void setupViews() {
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        progressBar = findViewById(R.id.item_progress_bar);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        emptyLayout.setVisibility(View.GONE);
        noItemText = findViewById(R.id.tv_noitem);
        loadingBar = findViewById(R.id.loading_progress);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        categoryAdapter = new LiveTvCategoryAdapter(getApplicationContext(), categories);
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.setVisibility(View.VISIBLE);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Flips scrollUp only after more than 20 pixels of movement in the tracked
                // direction, so small jitter does not toggle it. Example: with scrollUp true, dy
                // values of 15 and then 10 bring the total to 25; the next event sees 25 > 20,
                // sets scrollUp to false and resets the total to 0, after which only negative dy
                // counts.
                if (scrollDistance > 20 && scrollUp) {
                    scrollUp = false;
                    scrollDistance = 0;
                } else if (scrollDistance < -20 && !scrollUp) {
                    scrollUp = true;
                    scrollDistance = 0;
                }

                // Movement against the tracked direction is not added, so the total only grows
                // while the list moves one way.
                if ((scrollUp && dy > 0) || (!scrollUp && dy < 0)) {
                    scrollDistance += dy;
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the old categories and notifies before asking again, so the list is empty
                // while the request runs.
                emptyLayout.setVisibility(View.GONE);
                categories.clear();
                recyclerView.removeAllViews();
                categoryAdapter.notifyDataSetChanged();

                if (new NetworkChecker(getApplicationContext()).isConnected())
                    loadCategories();
                else {
                    noItemText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    // When offline, the spinner is stopped here because no callback will run to
                    // stop it.
                    swipeRefreshLayout.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow finishes the activity with the same slide transition as the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
