/*
 * Shows the stored user's payment history in a paged list with pull-to-refresh. initViews reads
 * the user id, sets up the list and its listeners, and loads page 1 when the network is up and the
 * id is set. Every request goes through loadPayments, whose callback appends the rows, marks the
 * last page when a page comes back empty, and shows an alert on errors. The paging state (page,
 * isLoading, isLastPage) and the pending Call are shared by the scroll listener, the refresh
 * listener and these callbacks.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.PaymentAdapter;

import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.ReportsApi;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.GridSpacingItemDecoration;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.NetworkChecker;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SlideActionRouter;
import com.ixravik.app.utils.SpacingUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RelativeLayout shimmerContainer;
    private PaymentAdapter paymentsAdapter;
    private ProgressBar progressBar;
    /**
     * Raw list shared with the adapter and changed in place, so the adapter shows the changes only
     * after notifyDataSetChanged.
     */
    private List payments = new ArrayList();
    private TextView emptyText;
    /**
     * True while a request is pending; it stops the scroll listener from starting a second page
     * load at the same time.
     */
    private boolean isLoading = false;
    /**
     * Set once a page comes back empty; it stops further scroll loads until a refresh clears it.
     */
    private boolean isLastPage = false;
    /**
     * Page number of the latest request, starting at 1; it is raised before a scroll load and
     * lowered again when that load fails.
     */
    private int page = 1;
    private int offset = 0;

    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout emptyLayout;

    private RelativeLayout adContainer;
    private boolean isFirstLoad = true;
    private String userId = "";
    /**
     * The most recent request, kept so that a refresh can cancel it.
     */
    private Call pageCall;

    private void loadPayments(String user_id, int pageNumber) {

        // The device's ANDROID_ID is sent with every request along with the user id.
        String androidId = Settings.Secure.getString(
                MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        ReportsApi api = RetrofitClient.getRetrofitInstance().create(ReportsApi.class);
        Call call;

        isLoading = true;
        call = api.getUserPayments("YOUR_API_KEY", user_id, pageNumber, androidId);
        // Stored before enqueue, so a refresh that comes while this call is still pending can
        // cancel it.
        pageCall = call;

        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {
                // Only a 200 counts as success; any other HTTP code goes to the else branch and
                // its alert.
                if (response.code() == 200) {
                    // An empty body means there are no more pages; for example, if page 3 returns
                    // an empty list, the scroll listener stops asking for page 4.
                    if (((List) response.body()).size() == 0) {
                        isLastPage = true;
                    }
                    isLoading = false;
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.setVisibility(View.GONE);
                    // An empty first page shows the empty message; an empty later page keeps the
                    // rows already shown.
                    if (((List) response.body()).size() == 0 && page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(" چیزی پیدا نشد");
                        page = 1;
                    } else {

                        emptyLayout.setVisibility(View.GONE);
                        payments.addAll((Collection) response.body());
                    }
                    paymentsAdapter.notifyDataSetChanged();
                } else {
                    isLoading = false;
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.setVisibility(View.GONE);
                    // A non-200 on a later page steps page back, so the next scroll asks for it
                    // again; for example, a failed page 3 leaves page at 2. Page 1 stays at 1.
                    if (page > 1) {
                        page--;
                    }
                    AlertHelper alertHelper = new AlertHelper(PaymentsActivity.this);
                    alertHelper.showMessage(response.message());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A call cancelled by a refresh is dropped; the refresh's own request answers.
                if (call.isCanceled()) {
                    return;
                }
                // Show error message or handle failure
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                shimmerContainer.setVisibility(View.GONE);
                AlertHelper alertHelper = new AlertHelper(PaymentsActivity.this);
                alertHelper.showMessage(t.getMessage());

                // A failure on a later page keeps the existing list; page was already incremented,
                // so it is stepped back and the next scroll asks for the page that failed again.
                if (page == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    page--;
                }
            }
        });
    }

    private void initViews() {
        swipeRefresh = findViewById(R.id.swipe_layout);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        emptyText = findViewById(R.id.tv_noitem);
        adContainer = findViewById(R.id.adView);
        androidx.appcompat.widget.Toolbar appBar = findViewById(R.id.appBar);
        appBar.setVisibility(View.VISIBLE);
        setSupportActionBar(appBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("خرید های شما");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        appBar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(getApplicationContext());
        // Empty when nothing is stored; the check at the end of this method relies on that to
        // show the login prompt.
        userId = sharedPrefsHelper.readString("USER_COLUMN_USER_ID");
        recyclerView = findViewById(R.id.recyclerView);
        // A one-column grid with zero spacing, so it lays out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        int space = SpacingUtils.dpToPx(this, 0);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, space, true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(100);


        paymentsAdapter = new PaymentAdapter(this, payments);
        recyclerView.setAdapter(paymentsAdapter);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset order matters: clear the paging flags, cancel a page still loading, clear
                // the data and notify the adapter before the new request, so the first page is not
                // appended to old rows.
                isLastPage = false;
                if (pageCall != null) {
                    pageCall.cancel();
                }

                // Clears the row views at once; the adapter is then told that the list is empty.
                recyclerView.removeAllViews();
                page = 1;
                payments.clear();
                paymentsAdapter.notifyDataSetChanged();
                NetworkChecker networkChecker = new NetworkChecker(PaymentsActivity.this);
                if (networkChecker.isNetworkAvailable()) {


                    // Unlike the initial load, this path does not check whether userId is empty.
                    loadPayments(userId, page);

                } else {

                    // Offline, the list stays empty because the rows were already cleared above,
                    // and the no-internet message is shown instead.
                    emptyText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false once the list is at its bottom. A new page is
                // requested only when no load is running and the last page has not been reached.
                // isLoading is set here before the request, so further scroll-state changes during
                // the load do not start another.
                if (!recyclerView.canScrollVertically(1) && !isLoading && !isLastPage) {
                    // For example, once page 1 is shown, reaching the bottom sets page to 2 and
                    // requests it.
                    page++;
                    isLoading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    loadPayments(userId, page);
                }
            }
        });

        NetworkChecker networkChecker = new NetworkChecker(PaymentsActivity.this);
        if (networkChecker.isNetworkAvailable()) {

            if (!userId.isEmpty()) {
                loadPayments(userId, page);
            } else {
                emptyText.setText(getString(R.string.please_login_first_to_see_favorite_list));
                shimmerContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emptyText.setText(getString(R.string.no_internet));
            shimmerContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SlideActionRouter.updateLayoutDirection(this);
        setTheme(R.style.AppThemeDark);
        // Uses the fragment_movies layout, whose continue-watching clear button is hidden below
        // since this screen has no use for it.
        setContentView(R.layout.fragment_movies);

        initViews();
        Button clearButton = findViewById(R.id.continue_watching_clear_btn);
        clearButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animation applies to this activity's exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the screen with the same slide animation as the back
        // button.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        return super.onOptionsItemSelected(item);
    }


}
