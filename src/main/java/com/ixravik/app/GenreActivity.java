/*
 * Shows every genre in a grid loaded by one Retrofit request. Each AllGenre item is mapped to a
 * CommonModels and placed in the list the adapter shows. onCreate binds the views, chooses columns
 * by orientation and starts the first load when a network is available. A swipe refresh goes
 * through reloadGenres, which empties the list and the view before loading again. Both callbacks
 * hide the shimmer placeholder and stop the refresh spinner, and a non-200 code or a transport
 * failure shows the empty view.
 */
package com.ixravik.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.GenreRowAdapter;

import com.ixravik.app.models.CommonModels;
import com.ixravik.app.models.home_content.AllGenre;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.GenreApi;
import com.ixravik.app.utils.GridSpacingItemDecoration;
import com.ixravik.app.utils.NetworkChecker;
import com.ixravik.app.utils.SlideActionRouter;
import com.ixravik.app.utils.SpacingUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenreActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    GenreRowAdapter genreAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout noItemLayout;
    RelativeLayout shimmerContainer;
    TextView noItemText;

    ImageView backButton;
    List genreList = new ArrayList();
    /**
     * scrollOffset is a running sum of dy in the current direction. It is reset to 0 each time
     * scrollingDown flips.
     */
    int scrollOffset = 0;
    boolean scrollingDown = true;
    boolean isLoading = false;

    /**
     * Requests the complete genre list with no paging. The request is not tracked, so if two
     * requests overlap, both answers are applied in turn, and the clear below leaves only the
     * items of whichever answer arrives last.
     */
    private void loadGenres() {
        GenreApi apiService = RetrofitClient.getRetrofitInstance().create(GenreApi.class);
        apiService.getGenre("YOUR_API_KEY").enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                // Only HTTP 200 counts as success. Every other code shows the empty view.
                if (response.code() == 200) {
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                    // An empty answer shows the empty view, yet the list below is still made
                    // visible, with no rows.
                    if (((List) response.body()).size() == 0) {
                        noItemLayout.setVisibility(View.VISIBLE);
                    } else {
                        noItemLayout.setVisibility(View.GONE);
                    }

                    // Each answer is the whole list, so it replaces what an earlier answer added.
                    genreList.clear();
                    for (int i = 0; i < ((List) response.body()).size(); i++) {
                        AllGenre item = (AllGenre) ((List) response.body()).get(i);
                        CommonModels commonModels = new CommonModels();
                        commonModels.setId(item.getGenreId());
                        commonModels.setTitle(item.getName());
                        commonModels.setImageUrl(item.getImageUrl());
                        genreList.add(commonModels);
                    }
                    genreAdapter.notifyDataSetChanged();
                    // The list is made visible again here because reloadGenres hides it before
                    // each reload.
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.startLayoutAnimation();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    shimmerContainer.setVisibility(View.GONE);
                    noItemLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                shimmerContainer.setVisibility(View.GONE);
                noItemLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The shimmer placeholder is not shown again during a reload, so the pull-to-refresh spinner
     * is the only sign that loading is in progress.
     */
    private void reloadGenres() {
        noItemLayout.setVisibility(View.GONE);
        recyclerView.removeAllViews();
        recyclerView.setVisibility(View.GONE);
        recyclerView.clearAnimation();
        genreList.clear();
        genreAdapter.notifyDataSetChanged();
        NetworkChecker networkChecker = new NetworkChecker(GenreActivity.this);
        if (networkChecker.isNetworkAvailable()) {
            loadGenres();
        } else {
            noItemText.setText("لطفا اتصال اینترنت خود را بررسی کنید");
            shimmerContainer.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            noItemLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme comes before setContentView so that the inflated views pick up the dark theme.
        super.onCreate(savedInstanceState);
        SlideActionRouter.updateLayoutDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.genre_fragment);
        noItemLayout = findViewById(R.id.coordinator_lyt);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        recyclerView = findViewById(R.id.recyclerView);
        noItemText = findViewById(R.id.tv_noitem);
        // The empty-state text is read from Hawk storage under "no_item_found", so it is whatever
        // was saved there earlier. The offline branches replace it with their own message.
        CharSequence noItemMsg = Hawk.get("no_item_found");
        noItemText.setText(noItemMsg);

        // Landscape uses 3 columns with 10dp spacing, and portrait uses 2 columns with 8dp.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, SpacingUtils.dpToPx(this, 10), true));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, SpacingUtils.dpToPx(this, 8), true));
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter holds the same genreList instance, so changing the list and calling
        // notifyDataSetChanged is how new data reaches the grid.
        genreAdapter = new GenreRowAdapter(this, genreList, "genre", "genre", "movie");
        recyclerView.setAdapter(genreAdapter);
        // Accumulates scroll distance and flips the direction flag past a 20px threshold
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The threshold is checked before the current dy is added, so a flip happens one
                // callback after the sum passes the limit. For example, with dy values of 8, 8, 8
                // and 8 while scrollingDown is true, the sum reaches 24 on the third call, and the
                // fourth call sets scrollingDown to false and resets the sum to 0. After that,
                // only negative dy is added until the sum drops below -20.
                if (scrollOffset > 20 && scrollingDown) {
                    scrollingDown = false;
                    scrollOffset = 0;
                } else if (scrollOffset < -20 && !scrollingDown) {
                    scrollingDown = true;
                    scrollOffset = 0;
                }
                if ((scrollingDown && dy > 0) || (!scrollingDown && dy < 0)) {
                    scrollOffset = scrollOffset + dy;
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(() -> reloadGenres());

        final NetworkChecker checker = new NetworkChecker(GenreActivity.this);
        if (checker.isNetworkAvailable()) {
            loadGenres();
        } else {
            noItemText.setText("لطفا اتصال اینترنت خود را بررسی کنید");
            shimmerContainer.setVisibility(View.GONE);
            noItemLayout.setVisibility(View.VISIBLE);
        }

        // The back arrow closes the screen with the same slide animation as the system back
        // action.
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenreActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }
}
