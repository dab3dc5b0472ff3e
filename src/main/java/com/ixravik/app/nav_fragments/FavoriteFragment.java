/*
 * Shows the logged-in user's favourites as a grid of poster cards that grows as the user scrolls.
 * onCreate reuses the movies layout and hides its clear button and swipe refresh. It then either
 * shows a message (not logged in, or no network) or requests page 1. loadFavorites calls
 * FavouriteApi, turns each Video into a CommonModels card and appends it to items, which
 * PosterAdapter shares. isLoading, isLastPage and page gate the scroll listener, so one request
 * runs at a time and paging stops after an empty page.
 */
package com.ixravik.app.nav_fragments;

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

import com.ixravik.app.R;
import com.ixravik.app.models.CommonModels;
import com.ixravik.app.models.home_content.Video;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.FavouriteApi;
import com.ixravik.app.utils.GridSpacingItemDecoration;
import com.ixravik.app.utils.NetworkChecker;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SpacingUtils;

import java.util.ArrayList;
import java.util.List;

import app.adapters.PosterAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity, despite its name, listing the logged-in user's favourite titles from the server in a
 * three-column grid, page by page until an empty page; a title opens its details.
 */
public class FavoriteFragment extends AppCompatActivity {

    private RelativeLayout coordinatorLayout;
    private RelativeLayout shimmerContainer;
    private ProgressBar progressBar;
    private TextView noItemText;
    private PosterAdapter adapter;

    /**
     * Raw List shared with PosterAdapter. Cards are only appended, so each page adds to the ones
     * already shown.
     */
    private List items = new ArrayList<>();
    /**
     * Set when a request starts and cleared in both callbacks, so scrolling to the bottom while a
     * page is pending starts no second request.
     */
    private boolean isLoading = false;
    /**
     * Becomes true after the first empty page and from then on blocks further requests.
     */
    private boolean isLastPage = false;
    /**
     * Incremented before each further request. On failure it is not decremented, so the next
     * scroll asks for the page after the failed one.
     */
    private int page = 1;
    /**
     * Read from preferences under USER_COLUMN_USER_ID only when LOGGED is true; otherwise it stays
     * empty.
     */
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide pair plays as the screen opens. The up button and back press use the same pair
        // on close.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // The theme is set before setContentView so that the inflated views take the dark theme's
        // attributes.
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.fragment_movies);

        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("علاقه مندی ها");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These controls of the layout have no role in this list, so the button is hidden and
        // pull-to-refresh is disabled.
        findViewById(R.id.continue_watching_clear_btn).setVisibility(View.GONE);
        findViewById(R.id.swipe_layout).setEnabled(false);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        progressBar = findViewById(R.id.item_progress_bar);
        noItemText = findViewById(R.id.tv_noitem);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Three columns. The decoration gets the same span count so its spacing lines up with the
        // grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, SpacingUtils.getSpacing(this, 0), true));
        adapter = new PosterAdapter(this, items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the last row is on screen; this is checked on every scroll state change.
                if (!recyclerView.canScrollVertically(1) && !isLoading && !isLastPage) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Pre-increment: with page at 1 this requests page 2 and leaves page at 2.
                    loadFavorites(++page);
                }
            }
        });

        SharedPrefsHelper prefsHelper = new SharedPrefsHelper(getApplicationContext());
        // Login is checked first, then the network. The first page is requested only when both
        // pass; otherwise a message replaces the shimmer.
        if (!prefsHelper.readBoolean("LOGGED")) {
            showEmpty(getString(R.string.please_login_first_to_see_favorite_list));
        } else if (!new NetworkChecker(this).isConnected()) {
            showEmpty(getString(R.string.no_internet));
        } else {
            userId = prefsHelper.readString("USER_COLUMN_USER_ID");
            loadFavorites(page);
        }
    }

    private void loadFavorites(int pageNo) {
        isLoading = true;
        FavouriteApi api = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        // Retrofit's enqueue runs the call in the background and delivers the callbacks on the
        // main thread, so views can be updated directly inside them.
        api.getFavoriteList("YOUR_API_KEY", userId, pageNo).enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                // A non-200 code or a null body goes to onFailure with a null Throwable, so both
                // error paths share the same reset and the same page-1 message.
                if (response.code() != 200 || response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.GONE);
                // An empty page ends paging. On page 1 it also means the user has no favourites,
                // so the message is shown and the loop below adds nothing.
                if (response.body().isEmpty()) {
                    isLastPage = true;
                    if (pageNo == 1) showEmpty("چیزی پیدا نشد");
                }
                for (Video video : response.body()) {
                    CommonModels model = new CommonModels();
                    model.setId(video.getVideosId());
                    model.setTitle(video.getTitle());
                    model.setImageUrl(video.getThumbnailUrl());
                    model.setimdb(video.getimdbrating());
                    model.setReleaseDate(video.getRelease());
                    model.setisPersian(video.getisPersian());
                    // is_tvseries "1" gives "tvseries"; any other value, including null, gives
                    // "movie", because equals is called on the constant.
                    model.setVideoType("1".equals(video.getIsTvseries()) ? "tvseries" : "movie");
                    items.add(model);
                }
                // The whole list is refreshed after the page's cards are appended.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                // Errors on later pages keep the cards already shown and display no message.
                if (pageNo == 1) showEmpty(getString(R.string.something_went_text));
            }
        });
    }

    /**
     * Puts the text into tv_noitem, hides the shimmer placeholder and makes coordinator_lyt
     * visible; the grid itself is left as it is.
     */
    private void showEmpty(String message) {
        noItemText.setText(message);
        shimmerContainer.setVisibility(View.GONE);
        coordinatorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with the same slide pair used when it opened.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden after super so it applies to the finish that super starts.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
