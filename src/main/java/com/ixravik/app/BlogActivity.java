/*
 * Shows a paged list of blog posts fetched through a Retrofit API and appends each page to one
 * list that the adapter shares. onCreate sets the theme, the right-to-left direction and the
 * toolbar. It then calls initViews, which binds the views the callbacks use, so initViews has to
 * run before the first loadBlogs. The scroll listener advances page and requests the next one, and
 * a swipe refresh resets page to 1, empties the list and loads again. The callbacks in loadBlogs
 * clear the loading state, choose the empty view and set the last-page flag.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.BlogAdapter;

import com.ixravik.app.models.home_content.Blog;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.TvSeriesApi;
import com.ixravik.app.utils.GridSpacingItemDecoration;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.NetworkChecker;
import com.ixravik.app.utils.SlideActionRouter;
import com.ixravik.app.utils.SpacingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged blog list. page, isLoading and isLastPage together decide when the scroll listener may
 * request another page; every response path of the last request clears isLoading so paging can
 * resume.
 */
public class BlogActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout noItemLayout;
    ProgressBar loadingProgress;
    private ProgressBar itemProgressBar;
    private BlogAdapter blogAdapter;
    private TextView noItemText;
    private List blogList = new ArrayList();
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int page = 1;
    // the request sent last; an answer to an earlier one (sent before a refresh) is dropped
    private Call blogCall;

    /**
     * Sends one request for pageNum and stores it in blogCall before enqueueing, so the callbacks
     * can recognise it. Results are appended, never replaced, so a caller starting over must clear
     * blogList first, as onRefresh does. Retrofit on Android delivers these callbacks on the main
     * thread, which is why they touch views directly.
     */
    private void loadBlogs(int pageNum) {
        TvSeriesApi apiService = RetrofitClient.getRetrofitInstance().create(TvSeriesApi.class);
        blogCall = apiService.getBlog("YOUR_API_KEY", pageNum);
        blogCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (call != blogCall) {
                    return;
                }
                // Only HTTP 200 counts as success. Any other code, such as 404 or 500, takes the
                // else branch below and is treated like a failed request.
                if (response.code() == 200) {
                    isLoading = false;
                    itemProgressBar.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                    // A page with fewer than 15 items is the last one
                    if (((List) response.body()).size() < 15) {
                        isLastPage = true;
                    }

                    // The empty view appears only when the first page has no items. An empty later
                    // page, for example page 3 with 0 items, has already been marked as the last
                    // page by the size check above, and the list stays as it was.
                    if (((List) response.body()).size() == 0 && page == 1) {
                        noItemLayout.setVisibility(View.VISIBLE);
                    } else {
                        noItemLayout.setVisibility(View.GONE);
                    }

                    // Items are added after those already loaded, in the order the server sent
                    // them. For example, page 2 with 15 items grows a 15-item list to 30.
                    for (int i = 0; i < ((List) response.body()).size(); i++) {
                        blogList.add((Blog) ((List) response.body()).get(i));
                    }
                    blogAdapter.notifyDataSetChanged();
                    // The list stays hidden until the first page arrives, because initViews and
                    // onRefresh both set it GONE. So only page 1 reveals it and plays the layout
                    // animation.
                    if(page == 1)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startLayoutAnimation();
                    }
                } else {
                    // A non-200 answer resets the same indicators as a success does, so paging is
                    // not left blocked by isLoading.
                    isLoading = false;
                    itemProgressBar.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                    // A failed later page leaves the loaded items visible and steps page back, so
                    // the next scroll asks for it again; only a failed first page shows the empty
                    // view.
                    if (page == 1) {
                        noItemLayout.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (call != blogCall) {
                    return;
                }
                // onFailure covers transport errors, such as no connection or a body that cannot
                // be converted. It handles them the same way as the non-200 branch.
                isLoading = false;
                itemProgressBar.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                if (page == 1) {
                    noItemLayout.setVisibility(View.VISIBLE);
                } else {
                    page--;
                }
            }
        });
    }


    /**
     * The adapter receives the same blogList instance that loadBlogs fills, so the callbacks only
     * need to call notifyDataSetChanged after adding items. The loading spinner is shown here and
     * is hidden only by a response callback.
     */
    private void initViews() {
        loadingProgress = findViewById(R.id.loading_progress);
        loadingProgress.setVisibility(View.VISIBLE);
        itemProgressBar = findViewById(R.id.item_progress_bar);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        noItemLayout = findViewById(R.id.coordinator_lyt);
        noItemText = findViewById(R.id.tv_noitem);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);
        // Landscape uses two columns and portrait uses one. The spacing is 0dp in both cases.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(MyAppClass.getAppContext(), 2));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, SpacingUtils.dpToPx(this, 0), true));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(MyAppClass.getAppContext(), 1));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, SpacingUtils.dpToPx(this, 0), true));
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        blogAdapter = new BlogAdapter(MyAppClass.getAppContext(), blogList);
        recyclerView.setAdapter(blogAdapter);

        // Loads the next page once the list cannot scroll further down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) returns false once the list can move no further down,
                // which means the last row is reached. This check runs on every scroll-state
                // change, so isLoading is what keeps it to a single request.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!isLoading && !isLastPage) {
                        noItemLayout.setVisibility(View.GONE);
                        // page is advanced before the request; a failure steps it back, so a
                        // failed page is retried by scrolling.
                        page++;
                        isLoading = true;
                        itemProgressBar.setVisibility(View.VISIBLE);
                        loadBlogs(page);
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page and emptying blogList makes the new first page replace the old
                // items instead of adding to them.
                page = 1;
                noItemLayout.setVisibility(View.GONE);
                blogList.clear();
                recyclerView.removeAllViews();
                recyclerView.clearAnimation();
                recyclerView.setVisibility(View.GONE);
                blogAdapter.notifyDataSetChanged();
                NetworkChecker networkChecker = new NetworkChecker(MyAppClass.getAppContext());
                if (networkChecker.isNetworkAvailable()) {
                    // isLastPage is cleared only when a request is actually sent, so paging can
                    // resume after the refreshed first page arrives.
                    isLastPage = false;
                    loadBlogs(page);
                } else {
                    // When offline, no callback will run, so the refresh spinner is stopped here.
                    noItemText.setText(getResources().getString(R.string.no_internet));
                    swipeRefreshLayout.setRefreshing(false);
                    noItemLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme is called before setContentView so that the inflated layout uses the dark
        // theme.
        SlideActionRouter.updateLayoutDirection(this);
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_dark);
        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        // Sets the layout direction on the shared resources configuration from the "fa" locale,
        // which is right-to-left.
        final Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("وبلاگ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        isLastPage = false;
        initViews();

        // The first load is sent only when a network is available, with page still at 1. When
        // offline, the no-internet message is shown and loading waits for a swipe refresh.
        final NetworkChecker checker = new NetworkChecker(MyAppClass.getAppContext());
        if (checker.isNetworkAvailable()) {
            loadBlogs(page);
        } else {
            noItemText.setText(getResources().getString(R.string.no_internet));
            noItemLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The toolbar's up arrow closes the screen with the same slide animation that onBackPressed
     * uses.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
