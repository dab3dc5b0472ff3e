/*
 * Shows a paged grid of live TV channels for one category, fetching the next page whenever the
 * list is scrolled to its bottom. onCreate reads the category from the intent and builds a grid
 * with 3 columns in landscape or 2 in portrait, backed by a LiveTvAdapter over items. It then
 * loads page 1 through loadChannels. The callbacks of loadChannels append each page's channels as
 * it arrives and update the page, loading and lastPageReached fields and the shimmer, empty and
 * progress views. Pull-to-refresh calls reloadChannels, which resets those fields and starts again
 * from page 1.
 */
package com.ixravik.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.LiveTvApi;
import com.ixravik.app.utils.NetworkChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.adapters.LiveTvAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemTVActivity extends AppCompatActivity {
    /**
     * Holds the channels of every page loaded so far. This is the list the adapter is given, and
     * pages are appended in the order they arrive.
     */
    List items = new ArrayList<>();
    /**
     * Set before each scroll-triggered request and cleared in every callback path of the last
     * request, so only one page loads at a time.
     */
    boolean loading = false;
    /**
     * The page asked for last; it is bumped before each scroll-triggered request and stepped back
     * when a later page fails.
     */
    int page = 1;
    String categoryId = "";
    String contentType = "";
    /**
     * Set after an empty page, which stops further scroll requests until reloadChannels resets it.
     */
    boolean lastPageReached = false;
    /**
     * The request sent last; an answer to an earlier one (sent before a pull-to-refresh) is dropped.
     */
    Call pagesCall;

    GridLayoutManager gridLayoutManager;
    LiveTvAdapter pageAdapter;
    RecyclerView recyclerView;
    RelativeLayout shimmerContainer, emptyLayout;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView noItemText;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeDark);
        Configuration configuration = getResources().getConfiguration();
        // The layout direction is taken from a Persian locale and applied before super.onCreate
        // and setContentView, so the inflated views use it.
        configuration.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_show);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //views
        emptyLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        noItemText = findViewById(R.id.tv_noitem);
        recyclerView = findViewById(R.id.recyclerView);

        categoryId = getIntent().getStringExtra("id");
        contentType = getIntent().getStringExtra("type");

        gridLayoutManager = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                ? new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false)
                : new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        pageAdapter = new LiveTvAdapter(this, items, "page");
        recyclerView.setAdapter(pageAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A scroll that settles with nothing more below requests the next page, unless a
                // request is pending or paging has ended. Example: once page 3 arrives empty,
                // lastPageReached is set and further bottom scrolls do nothing.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!loading && !lastPageReached) {
                        page++;
                        loading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadChannels(page, contentType);
                    }
                }
            }
        });


        // When offline at start, no request is sent and the empty view shows the not-connected
        // text; pull-to-refresh retries.
        if (new NetworkChecker(ItemTVActivity.this).isConnected())
            loadChannels(page, contentType);
        else {
            noItemText.setText("به اینترنت متصل نیستید");
            emptyLayout.setVisibility(View.VISIBLE);
        }

        //swipe
        swipeRefreshLayout.setOnRefreshListener(() -> reloadChannels());
    }

    /**
     * Replaces pagesCall with the new request before sending it, so the callbacks compare against
     * it and ignore answers to anything older.
     */
    private void loadChannels(int pageId, String type) {
        LiveTvApi apiService = RetrofitClient.getRetrofitInstance().create(LiveTvApi.class);
        pagesCall = apiService.getTvChannelByCategory("YOUR_API_KEY", categoryId, pageId);
        pagesCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (call != pagesCall) {
                    return;
                }
                if (response.code() == 200) {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // An empty page marks the end of paging; an empty first page means the
                    // category has no channels, so the empty view is shown.
                    if (((List) response.body()).size() == 0)
                        lastPageReached = true;

                    if (((List) response.body()).size() == 0 && page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else emptyLayout.setVisibility(View.GONE);

                    // The page's channels are appended as a whole, and the list is revealed and
                    // animated only for page 1.
                    if (((List) response.body()).size() > 0)
                        items.addAll((Collection) response.body());

                    pageAdapter.notifyDataSetChanged();
                    if (page == 1) {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startLayoutAnimation();
                    }
                } else {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // For a non-200 answer, page 1 shows the empty view and a later page steps
                    // page back so it can be requested again.
                    if (page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                }

                swipeRefreshLayout.setVisibility(View.VISIBLE);

                // The placeholder fades out over 600 ms after the first answer and becomes GONE
                // when the fade ends.
                if (shimmerContainer.getVisibility() == View.VISIBLE) {
                    shimmerContainer.animate()
                            .alpha(0f)
                            .setDuration(600)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    shimmerContainer.setVisibility(View.GONE);
                                }
                            });
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (call != pagesCall) {
                    return;
                }
                // On later pages, a failure keeps the channels already listed and steps page
                // back, so the next scroll asks for the failed page again.
                loading = false;
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (page == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    page--;
                }
            }
        });
    }

    /**
     * Clears the list and resets paging before the new request, so the first answer starts a fresh
     * list and the empty check is made against page 1.
     */
    private void reloadChannels() {
        recyclerView.setVisibility(View.GONE);
        recyclerView.clearAnimation();
        emptyLayout.setVisibility(View.GONE);
        lastPageReached = false;
        page = 1;
        items.clear();
        recyclerView.removeAllViews();
        pageAdapter.notifyDataSetChanged();


        if (new NetworkChecker(ItemTVActivity.this).isConnected())
            loadChannels(page, contentType);
        else {
            noItemText.setText("به اینترنت متصل نیستید");
            // With no network no callback will run, so the refresh spinner is stopped here.
            swipeRefreshLayout.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity with the same slide transition as the back key.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
