/*
 * Shows the user's watch history as a three-column grid under a toolbar with an up button, and
 * lets the user clear that history after a yes/no dialog. onCreate sets the layout direction,
 * entry transition, dark theme and layout, then initViews binds the widgets and wires them to a
 * ClearHistoryViewModel. That view model supplies the history as LiveData and also performs the
 * clear. On each emission the grid gets a fresh layout manager and adapter built from a reversed
 * copy of the list, or the empty message shows and the clear button hides. Back press and the
 * toolbar home button both close with the same slide animation.
 */
package com.ixravik.app.nav_fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravik.app.R;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SlideActionRouter;
import com.ixravik.app.utils.SpacingUtils;
import com.ixravik.app.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapters.ContinueWatchingAdapter;
import history.ClearHistoryViewModel;

public class Activitywhatch extends AppCompatActivity {

    // widgets
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout coordinatorLayout;
    private ProgressBar progressBar;
    private Button clearButton;
    private RecyclerView recyclerView;
    private ClearHistoryViewModel viewModel;
    private TextView noItemText;
    private RelativeLayout adView;
    private RelativeLayout shimmerContainer;

    // vars

    private List items = new ArrayList<>();
    private boolean isLoading = false;
    private int currentPage = 1;
    private int pageCount = 0;
    private int scrollOffset = 0;
    private boolean hasMore = true;
    private String userId = "";

    /**
     * Must run after setContentView, because every findViewById here looks inside the
     * fragment_movies layout and would return null before it is inflated.
     */
    private void initViews() {

        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        clearButton = findViewById(R.id.continue_watching_clear_btn);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        noItemText = findViewById(R.id.tv_noitem);
        adView = findViewById(R.id.adView);


        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The title and the dialog texts below are fixed Persian strings, not string
            // resources, and the title is set only when an action bar was installed.
            getSupportActionBar().setTitle("در حال تماشا");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }


        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));


        // Reads the stored user id under the key "USER_COLUMN_USER_ID" into userId.
        SharedPrefsHelper prefsHelper = new SharedPrefsHelper(this.getApplicationContext());
        userId = prefsHelper.readString("USER_COLUMN_USER_ID");

        /***************************************** setup view model and live data *****************************************/

        viewModel = ViewModelProviders.of(this).get(ClearHistoryViewModel.class);
        recyclerView = findViewById(R.id.recyclerView);


        // Nothing is cleared on the first tap; the view model is only asked to clear after the
        // user confirms in the dialog.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        Activitywhatch.this);

                builder.setMessage("آیا می خواهید لیست فیلم های تماشا شده خود را پاک کنید؟");


                builder.setPositiveButton("بله",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                viewModel.clearWatchHistory();
                                // The grid is hidden at once rather than waiting for the LiveData;
                                // the empty message appears only if the history then emits an
                                // empty list.
                                recyclerView.setVisibility(View.GONE);

                            }
                        });


                builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling just closes the dialog and leaves the history untouched.
                        dialog.cancel();
                    }
                });


                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        // set up view model observers
        viewModel.getHistory().observe(this, new Observer<List>() {
            @Override
            public void onChanged(List historyItems) {

                // A list with one or more entries fills the grid; a list of size 0 takes the
                // empty-state branch below.
                if (historyItems.size() > 0) {

                    // Reverses a copy, so the LiveData's own list keeps its order when it is
                    // delivered again, and the last-stored entry shows first.
                    historyItems = new ArrayList(historyItems);
                    Collections.reverse(historyItems);

                    // A new three-span GridLayoutManager is set on every non-empty emission,
                    // replacing the previous one.
                    recyclerView.setLayoutManager(new GridLayoutManager(MyAppClass.getAppContext(), 3));
                    // Only the first non-empty emission adds the spacing decoration, so repeated
                    // emissions do not stack it.
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, SpacingUtils.getSpacing(Activitywhatch.this, 0), true));
                    }

                    // Tells the RecyclerView that adapter changes do not change its own size, so
                    // it can skip a full relayout.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);

                    // A new adapter is built on each emission from the reversed copy, so the grid
                    // always shows the latest complete list instead of appending to an old one.
                    ContinueWatchingAdapter adapter = new ContinueWatchingAdapter(MyAppClass.getAppContext(),historyItems);
                    recyclerView.setAdapter(adapter);
                    shimmerContainer.setVisibility(View.GONE);
                } else {
                    // INVISIBLE keeps the clear button's space in the layout while hiding it, and
                    // coordinatorLayout is shown so the "nothing found" text is visible.
                    noItemText.setText("چیزی پیدا نشد");
                    shimmerContainer.setVisibility(View.GONE);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    clearButton.setVisibility(View.INVISIBLE);

                }

            }
        });

        // Pull-to-refresh is turned off because the list is driven by the LiveData rather than by
        // a manual reload.
        swipeRefreshLayout.setEnabled(false);


    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed finishes the activity first, and the transition override right after
        // replaces its default exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // SlideActionRouter.updateLayoutDirection is called before any layout is inflated.
        SlideActionRouter.updateLayoutDirection(this);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // The theme is set before setContentView so the inflated views take the dark theme's
        // attributes.
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.fragment_movies);

        // init Views
        initViews();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Only the toolbar's home item is handled: it finishes with the slide animation. With no
        // break it falls through to the super call, whose result is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        return super.onOptionsItemSelected(item);
    }


}
