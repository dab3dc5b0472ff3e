/*
 * Shows a paged grid of movies, series or music items for one category, loading the next page from
 * the server whenever the list is scrolled to its bottom. onCreate reads the category, type and
 * load mode from the intent, builds a grid and the one adapter that matches the load mode, then
 * requests page 1 through loadItems. loadItems picks an endpoint and sends it. Its callbacks
 * append mapped items, update the page, loading and lastPageReached fields, and switch between the
 * shimmer, empty and progress views. A pull-to-refresh runs reloadItems, which resets that shared
 * state and loads page 1 again.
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

import com.ixravik.app.models.CommonModels;
import com.ixravik.app.models.home_content.Video;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.MovieApi;
import com.ixravik.app.utils.NetworkChecker;
import com.ixravik.app.utils.SlideActionRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.adapters.MusicAdapter;
import app.adapters.PosterAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemMovieActivity extends AppCompatActivity {
    GridLayoutManager gridLayoutManager;
    PosterAdapter movieAdapter;
    MusicAdapter musicAdapter;
    RecyclerView recyclerView;
    RelativeLayout shimmerContainer, emptyLayout;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView noItemText;
    /**
     * Handed to whichever adapter onCreate builds; loadItems appends to it and reloadItems clears
     * it, and each change is followed by a notify on that adapter.
     */
    List items = new ArrayList<>();
    /**
     * Blocks a second scroll-triggered request while one is pending. Every callback path of the
     * last request clears it again.
     */
    boolean loading = false;
    /**
     * The page requested last, starting at 1; the scroll listener increments it before each
     * request, and a failed later page decrements it again.
     */
    int page = 1;
    String categoryId = "";
    String contentType = "", loadType;
    /**
     * Set once a page comes back empty; the scroll listener then asks for no more pages until
     * reloadItems clears it.
     */
    boolean lastPageReached = false;
    /**
     * The request sent last. An answer to an earlier one (sent before a pull-to-refresh) is
     * dropped, so it adds nothing to the list.
     */
    Call<List<Video>> lastCall;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied after super.onBackPressed, so the closing screen slides
        // out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SlideActionRouter.updateLayoutDirection(this);
        setTheme(R.style.AppThemeDark);
        Configuration configuration = getResources().getConfiguration();
        // The layout direction is taken from a Persian locale and pushed into the resources before
        // super.onCreate and setContentView, so the views inflated below use that direction.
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

        RecyclerView.Adapter adapter;


        // These extras choose the request in loadItems: a null id asks for all movies, and type
        // chooses between the country, genre, series and star lookups.
        categoryId = getIntent().getStringExtra("id");
        contentType = getIntent().getStringExtra("type");
        loadType = getIntent().getStringExtra("type_load");

        // Only the adapter for this mode is created and the other field stays null, so every later
        // notify has to test loadType the same way. Music uses 4 columns in landscape and 2 in
        // portrait; other content uses 6 and 3.
        if (loadType != null && loadType.equals("music")) {
            gridLayoutManager = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    ? new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false)
                    : new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            musicAdapter = new MusicAdapter(ItemMovieActivity.this, items, "genre");
            adapter = musicAdapter;
        } else {
            gridLayoutManager = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    ? new GridLayoutManager(getApplicationContext(), 6, GridLayoutManager.VERTICAL, false)
                    : new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            movieAdapter = new PosterAdapter(ItemMovieActivity.this, items);
            adapter = movieAdapter;
        }

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the last row is fully in view, so a scroll
                // that stops at the bottom asks for the next page. Example: with page 1 shown,
                // reaching the end sets page to 2 and loads it; if page 2 fails, the callback puts
                // page back to 1, and the next bottom scroll tries 2 again.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!loading && !lastPageReached) {
                        page++;
                        loading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadItems(page, contentType);
                    }
                }
            }
        });


        // When offline at start, nothing is requested and the empty view shows the not-connected
        // text; pulling to refresh tries again.
        if (new NetworkChecker(ItemMovieActivity.this).isConnected())
            loadItems(page, contentType);
        else {
            noItemText.setText("به اینترنت متصل نیستید");
            emptyLayout.setVisibility(View.VISIBLE);
        }

        //swipe
        swipeRefreshLayout.setOnRefreshListener(() -> reloadItems());
    }

    /**
     * Chooses an endpoint from categoryId and typ, records the call in lastCall and sends it. The
     * checks run in order: a null categoryId wins over any type, "country" must match exactly,
     * "genre" and "series" ignore case, and any other type falls through to the star lookup.
     */
    private void loadItems(int pageNo, String typ) {
        MovieApi apiService = RetrofitClient.getRetrofitInstance().create(MovieApi.class);
        Call<List<Video>> call;
        if (categoryId == null) {
            call = apiService.getMovies("YOUR_API_KEY", pageNo);
        } else if (typ.equals("country")) {
            call = apiService.getMovieByCountryId("YOUR_API_KEY", categoryId, pageNo);
        } else if (typ.equalsIgnoreCase("genre")) {
            call = apiService.getMovieByGenreId("YOUR_API_KEY", categoryId, page, loadType);
        } else if (typ.equalsIgnoreCase("series")) {
            call = apiService.getTvSeries("YOUR_API_KEY", page);
        } else {
            call = apiService.getMovieByStarId("YOUR_API_KEY", categoryId, pageNo);
        }

        // Recorded before enqueue so that both callbacks can tell whether this is still the newest
        // request.
        lastCall = call;
        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                // A response to a call that a later one has replaced, such as a call sent before a
                // pull-to-refresh, is ignored so it cannot add old items to the cleared list.
                if (call != lastCall) {
                    return;
                }
                if (response.code() == 200) {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // An empty page ends paging; if it is page 1 there is nothing to show at all,
                    // so the empty view appears instead of the list.
                    if (response.body().size() == 0)
                        lastPageReached = true;

                    if (response.body().size() == 0 && page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else emptyLayout.setVisibility(View.GONE);


                    for (int i = 0; i < response.body().size(); i++) {

                        Video item = response.body().get(i);
                        CommonModels model = new CommonModels();

                        model.setImageUrl(item.getThumbnailUrl());
                        model.setTitle(item.getTitle());
                        model.setimdb(item.getimdbrating());
                        model.setQuality(item.getimdbrating());
                        model.setReleaseDate(item.getRelease());
                        model.setisPersian(item.getisPersian());
                        // An item counts as a series when the whole list was requested as series
                        // or when the item's own flag is "1". For example, an item in a genre list
                        // with flag "1" becomes "tvseries".
                        if ("series".equalsIgnoreCase(typ) || item.getIsTvseries().equals("1"))
                            model.setVideoType("tvseries");
                        else
                            model.setVideoType("movie");

                        model.setId(item.getVideosId());
                        items.add(model);
                    }
                    if (loadType != null && loadType.equals("music"))
                        musicAdapter.notifyDataSetChanged();
                    else
                        movieAdapter.notifyDataSetChanged();

                    // Only the first page reveals the list and plays the layout animation; later
                    // pages just extend it.
                    if (page == 1) {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startLayoutAnimation();
                    }
                } else {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // A non-200 answer for page 1 shows the empty view; for a later page it steps
                    // page back, so the next bottom scroll asks for that page again.
                    if (page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                }

                swipeRefreshLayout.setVisibility(View.VISIBLE);

                // The shimmer placeholder fades out over 600 ms on the first answer and is set to
                // GONE when the fade ends; once it is gone, later answers skip this step.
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
            public void onFailure(Call<List<Video>> call, Throwable t) {
                if (call != lastCall) {
                    return;
                }
                // A failure after page 1 keeps the items already shown and steps page back, so
                // the next scroll asks for the failed page again.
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
     * Resets paging to page 1, empties the list and hides the old list before loading again. The
     * new call replaces lastCall, so any answer still pending from before is dropped.
     */
    private void reloadItems() {
        recyclerView.setVisibility(View.GONE);
        recyclerView.clearAnimation();
        emptyLayout.setVisibility(View.GONE);
        lastPageReached = false;
        page = 1;
        items.clear();
        recyclerView.removeAllViews();
        if (loadType != null && loadType.equals("music"))
            musicAdapter.notifyDataSetChanged();
        else movieAdapter.notifyDataSetChanged();

        if (new NetworkChecker(ItemMovieActivity.this).isConnected()) {
            loadItems(page, contentType);
        } else {
            noItemText.setText("به اینترنت متصل نیستید");
            // When offline, the refresh spinner is stopped here because no callback will run to
            // stop it.
            swipeRefreshLayout.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
        }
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
