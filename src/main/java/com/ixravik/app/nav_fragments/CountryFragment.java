/*
 * Lists all countries as image cards in a grid inside its own activity, loaded in a single
 * Retrofit request. onCreate sets the theme, layout and toolbar, sizes the grid by orientation,
 * and attaches a MovieCardAdapter bound to the shared countries list. It then fetches only when
 * the device is online, or else shows the no-internet message. Pull-to-refresh empties the list
 * and repeats the same check and fetch. fetchCountries maps each returned country into a
 * CommonModels and refreshes the adapter; a non-200 code or a failure shows an error alert and the
 * empty-state layout.
 */
package com.ixravik.app.nav_fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravik.app.R;
import com.ixravik.app.models.CommonModels;
import com.ixravik.app.models.home_content.AllCountry;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.CountryApi;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.SpacingUtils;
import com.ixravik.app.utils.NetworkChecker;
import com.ixravik.app.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import app.adapters.MovieCardAdapter;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class CountryFragment extends AppCompatActivity {


    // ui
    private LinearLayout searchLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout coordinatorLayout;
    private RelativeLayout adView;
    RelativeLayout shimmerContainer;
    private TextView noItemText;
    private RecyclerView recyclerView;

    // vars
    private MovieCardAdapter adapter;
    /**
     * The adapter holds this same list, so it must be changed in place (clear and add) and
     * followed by notifyDataSetChanged; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<CommonModels> countries = new ArrayList<>();
    private int page = 0;
    private boolean hasMore = true;
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses the dark theme.
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.layout_country);

        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("کشور ها");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }


        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));

        adView = findViewById(R.id.adView);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        noItemText = findViewById(R.id.tv_noitem);
        searchLayout = findViewById(R.id.search_root_layout);


        recyclerView = findViewById(R.id.recyclerView);

        // setup layout manager
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // The grid stays hidden in both orientations until a successful response makes it
            // visible.
            recyclerView.setVisibility(View.GONE);

            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, SpacingUtils.getSpacing(this, 2), true));


        } else {

            recyclerView.setVisibility(View.GONE);

            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, SpacingUtils.getSpacing(this, 2), true));

        }

        // Adapter updates are declared not to change the RecyclerView's own size, and nested
        // scrolling is turned off.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // assign adapter to recyclerView
         adapter = new MovieCardAdapter(this, countries,"");
        recyclerView.setAdapter(adapter);


        // The connection is checked before any request. When offline, no call is made: the shimmer
        // is hidden and the no-internet text is shown in coordinatorLayout, while the grid stays
        // hidden.
        if (!new NetworkChecker(this).isConnected()) {
            noItemText.setText(getString(R.string.no_internet));
            shimmerContainer.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);

        } else {

            fetchCountries();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {



                // Stale cards are removed before reloading by clearing the shared list and
                // notifying the adapter, so it never points at entries that are no longer there.
                coordinatorLayout.setVisibility(View.GONE);
                recyclerView.removeAllViews();
                countries.clear();
                adapter.notifyDataSetChanged();
                if (!new NetworkChecker(CountryFragment.this).isConnected()) {

                    noItemText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    // No request will run in this branch, so the refresh spinner must be stopped
                    // here or it would keep spinning.
                    swipeRefreshLayout.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);


                } else {

                    fetchCountries();
                }


            }
        });


    }

    private void fetchCountries() {

        // Builds the API proxy from the shared Retrofit instance on every fetch, so a refresh
        // repeats exactly the first load.
        CountryApi api = RetrofitClient.getRetrofitInstance().create(CountryApi.class);
        Call<List<AllCountry>> call = api.getAllCountry("YOUR_API_KEY");
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the views can be updated directly inside them.
        call.enqueue(new Callback<List<AllCountry>>() {
            @Override
            public void onResponse(Call<List<AllCountry>> call, Response<List<AllCountry>> response) {

                // Only an exact 200 counts as success; every other status code, including other
                // 2xx codes, goes to the error branch.
                if (response.code() == 200) {


                    shimmerContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);

                    // An empty country list still counts as success: the grid becomes visible but
                    // empty, and coordinatorLayout is shown over it, e.g. a body of size 0 gives
                    // VISIBLE and size 12 gives GONE.
                    if (response.body().size() == 0) {
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    } else {
                        coordinatorLayout.setVisibility(View.GONE);
                    }
                    // Each country becomes a CommonModels with id, name as title and image URL so
                    // the shared card adapter can show it; the answer replaces the whole list.
                    countries.clear();
                    for (int i = 0; i < response.body().size(); i++) {
                        AllCountry country = response.body().get(i);
                        CommonModels models = new CommonModels();
                        models.setId(country.getCountryId());
                        models.setTitle(country.getName());
                        models.setImageUrl(country.getImageUrl());
                        countries.add(models);
                    }
                    // A single notifyDataSetChanged after the loop redraws all cards once, instead
                    // of notifying per added country.
                    adapter.notifyDataSetChanged();

                } else {

                     // On a non-200 code the spinner and shimmer are stopped, an error alert is
                     // shown, and the empty-state layout appears; the list keeps whatever it held
                     // before, which is empty after a refresh.
                     swipeRefreshLayout.setRefreshing(false);
                    shimmerContainer.setVisibility(View.GONE);
                    AlertHelper alert = new AlertHelper(CountryFragment.this);
                    alert.show(getString(R.string.fetch_error));
                    coordinatorLayout.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onFailure(Call<List<AllCountry>> call, Throwable t) {

                swipeRefreshLayout.setRefreshing(false);
                shimmerContainer.setVisibility(View.GONE);
                AlertHelper alert = new AlertHelper(CountryFragment.this);
                alert.show(getString(R.string.fetch_error));
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Only the toolbar's home item closes the screen, with the slide animation; with no break
        // the switch falls through to the super call, whose result is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed finishes the activity, and the override right after swaps in the
        // slide animation for its exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
