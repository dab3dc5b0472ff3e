/*
 * Search screen that sends a text query plus year, rating, genre and country filters to the search
 * API. It shows movie results in a paged grid and live channels in a horizontal row. initViews
 * wires the filter widgets: the range bars mirror their values into TextViews, which loadFirstPage
 * and loadNextPage later parse as request parameters, while GenrePicker and CountryPicker write
 * genreId and countryId straight into this fragment. Typing or pressing search resets currentPage
 * to 1 and loads the first page, replacing both lists. Scrolling to the bottom of the grid appends
 * later pages, gated by the loading and noMorePages flags, until a page comes back with no movies.
 */
package app.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.ixravik.app.DetailsActivity;
import com.ixravik.app.MainActivity;
import com.ixravik.app.R;
import app.adapters.LiveTvAdapter;
import app.adapters.SearchAdapter;
import com.ixravik.app.models.single_details.Country;
import com.ixravik.app.models.single_details.Genre;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.SearchApi;
import com.ixravik.app.network.model.CommonModel;
import com.ixravik.app.network.model.SearchModel;
import com.ixravik.app.network.model.TvCategory;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.CategoryCache;
import com.ixravik.app.utils.GridSpacingItemDecoration;
import com.ixravik.app.utils.NetworkChecker;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SpacingUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment implements SearchAdapter.SearchItemListener{

    ImageView filtersButton ,goUpButton;
    private RangeSeekBar yearRangeSeekBar ,ratingRangeSeekBar;
    private TextView yearMinText , yearMaxText , ratingMinText , ratingMaxText;
    TextView noResultText;
    private Button searchButton ;
    private EditText searchText ,genreSpinner ,countrySpinner ;
    private LinearLayout rangePickerLayout ;
    RelativeLayout noSearchLayout;
    private RelativeLayout tvCategoryLayout ,genreLayout ,countryLayout;
    private RecyclerView movieRecycler ,tvRecycler ;
    CardView filterCard ;
    private SearchAdapter movieAdapter ;
    private LiveTvAdapter tvAdapter ;
    private boolean[] mediaTypeChecked = new boolean[3]; // array to keep track of checked items
    private ProgressBar progressBar;
    /**
     * Set in onCreateView and used as the context for the picker dialogs, network checks, alerts
     * and the live TV adapter.
     */
    MainActivity mainActivity ;
    /**
     * Package-visible so the genre and country select listeners can write them. Both start at 0,
     * the same value the first picker row sets, and both are sent with every search request.
     */
    int genreId = 0 , countryId = 0;
    /**
     * currentPage is the last page requested. sortId is only read in this class, so every request
     * sends 0.
     */
    private int currentPage = 1 ,sortId = 0;
    /**
     * Set by loadNextPage when a page returns no movies and cleared by loadFirstPage. While it is
     * true, the scroll listener stops requesting pages.
     */
    boolean noMorePages = false ;
    /**
     * Never reassigned: every update clears or appends in place and then notifies the matching
     * adapter.
     */
    private List movies = new ArrayList<>() , tvChannels = new ArrayList<>();
    /**
     * Set by the scroll listener before a next-page request. Every response and failure path in
     * both load methods clears it again.
     */
    private boolean loading = false ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The cast assumes the host activity is MainActivity and throws ClassCastException
        // otherwise.
        mainActivity =(MainActivity) getActivity();
        // Inflated without a parent, so nothing is attached here; the returned view is placed by
        // the fragment machinery.
        return inflater.inflate(R.layout.activity_search, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forces a right-to-left layout by setting the layout direction from the Persian locale on
        // the Resources configuration before any of the views below are set up.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        // initViews must run before the recycler setup because it assigns progressBar, which the
        // scroll listener below uses, along with the filter widgets the load methods read.
        initViews(view);
        tvRecycler = view.findViewById(R.id.tv_rv);
        movieRecycler = view.findViewById(R.id.movie_rv);
        // Landscape uses six grid columns and portrait three. The same count is given to the
        // spacing decoration so its gaps follow the real columns.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            movieRecycler.setLayoutManager(new GridLayoutManager(getContext(), 6));
            movieRecycler.addItemDecoration(new GridSpacingItemDecoration(6, SpacingUtils.getSpacing(getContext(), 0), true));
        }else{
            movieRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            movieRecycler.addItemDecoration(new GridSpacingItemDecoration(3, SpacingUtils.getSpacing(getContext(), 0), true));
        }
        movieRecycler.setHasFixedSize(true);
        movieAdapter = new SearchAdapter(movies , getContext());
        movieAdapter.setListener(this);
        movieRecycler.setAdapter(movieAdapter);
        movieRecycler.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the grid cannot move further down, meaning
                // the last row is in view. The flags block a second request while one is pending
                // and stop paging after the last page.
                if (!recyclerView.canScrollVertically( 1) && !loading && !noMorePages) {
                    // The page is advanced before the request; loadNextPage rolls it back when the
                    // request fails, so the next scroll asks for the same page again.
                    currentPage = currentPage + 1;
                    loading = true ;
                    progressBar.setVisibility(View.VISIBLE);
                    loadNextPage(currentPage);
                }
            }
        });
        // Keeps up to 100 off-screen channel views cached instead of rebinding them as the row
        // scrolls.
        tvRecycler.setItemViewCacheSize(100);
        tvRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        tvRecycler.setHasFixedSize(true);
        tvAdapter = new LiveTvAdapter(mainActivity, tvChannels, "home");
        tvRecycler.setAdapter(tvAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home item is consumed with no action, so it never reaches the default
            // handling.
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initViews(View view) {
        searchButton = view.findViewById(R.id.search_btn);
        genreLayout = view.findViewById(R.id.genre_layout);
        genreSpinner = view.findViewById(R.id.genre_spinner);
        tvCategoryLayout = view.findViewById(R.id.tv_category_layout);
        filterCard = view.findViewById(R.id.myfilters);
        noResultText = view.findViewById(R.id.text_nofind);
        noSearchLayout = view.findViewById(R.id.nosearch);
        filtersButton = view.findViewById(R.id.filters);
        goUpButton = view.findViewById(R.id.goup);
        progressBar = view.findViewById(R.id.item_progress_bar);
        countryLayout = view.findViewById(R.id.country_layout);
        countrySpinner = view.findViewById(R.id.country_spinner);
        // All three media types start checked; startSearch reads these flags to build its
        // mediaType string.
        mediaTypeChecked[0] = true;
        mediaTypeChecked[1] = true;
        mediaTypeChecked[2] = true;
        // The cached genre list may be absent. Then no fixed entry is added, the dialog has no
        // rows, and GenrePicker receives null genres.
        List genres = Hawk.get("GENRE_LIST");
        List<String> genreList = new ArrayList<>();
        if(genres !=null){
            // The fixed entry sits at index 0 and each name at i+1, so dialog row k matches
            // genres.get(k-1); GenreSelectListener relies on this offset.
            genreList.add(0 ,"همه ژانر ها");
            for(int i=0;i<genres.size();i++){
                genreList.add(i+1 ,((Genre)(genres.get(i))).getName());
            }
        }
        // Copied into an array because setSingleChoiceItems takes an array of items.
        String[] genresArray = new String[genreList.size()];
        for (int i = 0; i < genreList.size(); i++) {
            genresArray[i] = genreList.get(i);
        }
        genreSpinner.setOnClickListener(new GenrePicker(this , genresArray , genres));
        filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding slides the card up by its own height and sets GONE only when the
                // animation ends, so the card stays visible while it moves.
                if(filterCard.getVisibility() == View.VISIBLE){
                    filterCard.animate()
                            .translationY(-filterCard.getHeight())
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    filterCard.setVisibility(View.GONE);
                                }
                            });
                }else{
                    // Showing makes the card visible at once, slides it back to translation 0 and
                    // also plays the downfast view animation. A fresh listener is needed because a
                    // ViewPropertyAnimator keeps its listener for later animations; without it,
                    // the hide listener would set GONE at the end of this one.
                    filterCard.animate()
                            .translationY(0)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    filterCard.setVisibility(View.VISIBLE);
                                }
                            });
                    filterCard.setVisibility(View.VISIBLE);
                    filterCard.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.downfast));
                }
            }
        });
        // The go-up button only closes the filter card, with the same slide-up and GONE-at-end
        // steps; when the card is already hidden it does nothing.
        goUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(filterCard.getVisibility() == View.VISIBLE){
                    filterCard.animate()
                            .translationY(-filterCard.getHeight())
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    filterCard.setVisibility(View.GONE);
                                }
                            });
                }
            }
        });
        // Builds categoryArray from CategoryCache.tvCategories the same way as the genre array:
        // fixed entry at index 0, names from i+1, and empty when the cache is null.
        List<String> categories = new ArrayList<>();
        if(CategoryCache.tvCategories !=null){
            categories.add(0 ,"All Categories");
            for(int i=0;i<CategoryCache.tvCategories.size();i++){
                categories.add(i+1 ,((TvCategory)CategoryCache.tvCategories.get(i)).getLiveTvCategory());
            }
        }
        String[] categoryArray = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            categoryArray[i] = categories.get(i);
        }
        // Countries use the same layout as genres: fixed entry at 0 and names from i+1, so row k
        // maps to countries.get(k-1) in CountrySelectListener. A missing cache gives an empty
        // dialog and a null list.
        List countries = Hawk.get("COUNTRY_LIST");
        List<String> countryList = new ArrayList<>();
        if(countries !=null){
            countryList.add(0 ,"همه کشور ها");
            for(int i=0;i<countries.size();i++){
                countryList.add(i+1 ,((Country)(countries.get(i))).getName());
            }
        }
        String[] countryArray = new String[countryList.size()];
        for (int i = 0; i < countryList.size(); i++) {
            countryArray[i] = countryList.get(i);
        }
        countrySpinner.setOnClickListener(new CountryPicker(this , countryArray , countries));
        rangePickerLayout = view.findViewById(R.id.range_picker_layout);
        yearRangeSeekBar = view.findViewById(R.id.range_seek_bar);
        yearMinText = view.findViewById(R.id.year_min);
        yearMaxText = view.findViewById(R.id.year_max);
        ratingRangeSeekBar = view.findViewById(R.id.range_seek_bar1);
        ratingMinText = view.findViewById(R.id.year_min1);
        ratingMaxText = view.findViewById(R.id.year_max1);
        searchText = view.findViewById(R.id.search_text);
        // The bar's bounds and its two TextViews start in step, so the load methods can parse the
        // texts even if the bar is never touched.
        ratingRangeSeekBar.setRange(1 , 10);
        ratingMinText.setText("1");
        ratingMaxText.setText("10");
        ratingRangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float minValue, float maxValue, boolean isFromUser) {
                // The int cast truncates rather than rounds: a thumb at 7.8 shows and sends 7.
                // These texts are the only place the load methods read the chosen range from.
                ratingMinText.setText(String.valueOf((int)minValue));
                ratingMaxText.setText(String.valueOf((int)maxValue));
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {


            }
        });
        // Years run from 1900 to 2030, with the same mirroring and truncation, so 1999.6 becomes
        // 1999.
        yearRangeSeekBar.setRange(1900, 2030);
        yearMinText.setText("1900");
        yearMaxText.setText("2030");
        yearRangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float minValue, float maxValue, boolean isFromUser) {
                yearMinText.setText(String.valueOf((int)minValue));
                yearMaxText.setText(String.valueOf((int)maxValue));
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {


            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the box shows the empty-search layout and hides both lists without
                // sending a request.
                if(String.valueOf(searchText.getText()).equals("")){
                    noSearchLayout.setVisibility(View.VISIBLE);
                    movieRecycler.setVisibility(View.GONE);
                    tvRecycler.setVisibility(View.GONE);
                }else{
                        // Any non-empty change while connected restarts at page 1 and loads the
                        // first page, so each keystroke sends its own request. Offline, the edit
                        // does nothing and shows no alert.
                        NetworkChecker networkChecker = new NetworkChecker(mainActivity);
                        if (networkChecker.isConnected()) {
                            currentPage= 1;
                            movieRecycler.setVisibility(View.VISIBLE);
                            noSearchLayout.setVisibility(View.GONE);
                            loadFirstPage(currentPage);
                        }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    private void startSearch() {
        String query = searchText.getText().toString();
        // Concatenates the checked type names; with all three checked the result is
        // movietvserieslive. The alert below fires only when both this and the query are empty.
        String mediaType = "";
        if(mediaTypeChecked[0] == true){
            mediaType += "movie";
        }
        if(mediaTypeChecked[1] == true){
            mediaType += "tvseries";
        }
        if(mediaTypeChecked[2] == true){
            mediaType += "live";
        }

        // check if both query and media type are empty
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(mediaType)) {
            AlertHelper alertHelper = new AlertHelper(mainActivity);
            alertHelper.show(getResources().getString(R.string.searcHError_message));
            return;
        }
        // Unlike typing, the search button reports a missing connection with an alert.
        NetworkChecker networkChecker = new NetworkChecker(mainActivity);
        if (!networkChecker.isConnected()) {
            AlertHelper alertHelper = new AlertHelper(mainActivity);
            alertHelper.show(getResources().getString(R.string.no_internet));
            return;
        }
        if(filterCard.getVisibility() == View.VISIBLE){
            filterCard.animate()
                    .translationY(-filterCard.getHeight())
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            filterCard.setVisibility(View.GONE);
                        }
                    });
        }
        noSearchLayout.setVisibility(View.GONE);
        movieRecycler.setVisibility(View.VISIBLE);
        // Views and backing lists are cleared before the request, so old results leave the lists
        // at once; loadFirstPage clears them again when its reply arrives.
        movieRecycler.removeAllViews();
        tvRecycler.removeAllViews();
        movies.clear();
        tvChannels.clear();
        currentPage = 1 ;
        loadFirstPage(currentPage);
    }
    /**
     * The parameter shadows the field, and every caller here passes 1. This method resets
     * noMorePages so paging can resume for a new query, but it does not set loading.
     */
    public void loadFirstPage(int currentPage){
        SharedPrefsHelper shared = new SharedPrefsHelper(getContext());
        noMorePages = false ;
        progressBar.setVisibility(View.VISIBLE);
        // A new SearchApi is created on each call from the Retrofit instance. The request carries
        // the query, page, a fixed all type, max then min year, sortId, genreId, countryId, max
        // then min rating, and the stored user id.
        SearchApi searchApi = RetrofitClient.getRetrofitInstance().create(SearchApi.class);
        Call searchCall = searchApi.getSearchData("YOUR_API_KEY"
                ,searchText.getText().toString() ,currentPage,"all"
                ,Integer.parseInt(yearMaxText.getText().toString()),Integer.parseInt(yearMinText.getText().toString())
                ,sortId ,genreId ,countryId ,Integer.parseInt(ratingMaxText.getText().toString()) ,Integer.parseInt(ratingMinText.getText().toString())
                ,shared.readString("USER_COLUMN_USER_ID"));
        // Retrofit on Android delivers this callback on the main thread, so views can be changed
        // here directly.
        searchCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressBar.setVisibility(View.GONE);
                // The lists are emptied before the status code is checked, so any reply, even an
                // error, drops the earlier results from the backing lists.
                movieRecycler.removeAllViews();
                tvRecycler.removeAllViews();
                movies.clear();
                tvChannels.clear();
                if(response.code() == 200){
                    loading = false ;
                    // The body can be null. Then nothing is added and, on a 200 reply, the
                    // no-result text appears because both lists are empty.
                    SearchModel searchModel = (SearchModel)response.body();
                    if(searchModel != null)
                        movies.addAll(searchModel.getMovie());
                    movieAdapter.notifyDataSetChanged();
                    if(searchModel != null)
                        tvChannels.addAll(searchModel.getTvChannels());
                    // The channel row reflects only this first response; loadNextPage never adds
                    // channels to it.
                    if(tvChannels.size() >0 )
                        tvAdapter.notifyDataSetChanged();
                    if(tvChannels.size() == 0)
                        tvRecycler.setVisibility(View.GONE);
                    else
                        tvRecycler.setVisibility(View.VISIBLE);
                    if(movies.size() == 0 && tvChannels.size() == 0)
                        noResultText.setVisibility(View.VISIBLE);
                    else
                        noResultText.setVisibility(View.GONE);
                }else{
                    loading = false ;
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                loading = false ;
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }
    /**
     * Appends one further page of movies. Unlike loadFirstPage, it keeps earlier results and does
     * not read channels from the response.
     */
    public void loadNextPage(int currentPage){
        SharedPrefsHelper shared = new SharedPrefsHelper(getContext());
        progressBar.setVisibility(View.VISIBLE);
        SearchApi searchApi = RetrofitClient.getRetrofitInstance().create(SearchApi.class);
        Call searchCall = searchApi.getSearchData("YOUR_API_KEY"
                ,searchText.getText().toString() ,currentPage,"all"
                ,Integer.parseInt(yearMaxText.getText().toString()),Integer.parseInt(yearMinText.getText().toString())
                ,sortId ,genreId ,countryId ,Integer.parseInt(ratingMaxText.getText().toString()) ,Integer.parseInt(ratingMinText.getText().toString())
                ,shared.readString("USER_COLUMN_USER_ID"));
        searchCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressBar.setVisibility(View.GONE);
                if(response.code() == 200){
                   loading = false ;
                    SearchModel searchModel = (SearchModel)response.body();
                    // An empty movie page is the only end-of-results signal: if page 4 comes back
                    // empty, noMorePages stops the scroll listener from asking for page 5.
                    if(searchModel != null && searchModel.getMovie().size() == 0)
                        noMorePages = true ;
                    if(searchModel != null)
                        movies.addAll(searchModel.getMovie());
                    movieAdapter.notifyDataSetChanged();
                }else{
                    loading = false ;
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                loading = false ;
                // The parameter shadows the field, so the qualified name is needed to write the
                // field. If page 3 fails, the field returns to 2 and the next bottom scroll
                // requests page 3 again.
                SearchFragment.this.currentPage = currentPage - 1 ;
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onItemClick(CommonModel item) {
        // Items open as movies unless getIsTvseries() is exactly "1". The type and video id go to
        // DetailsActivity as the vType and id extras.
        String vType = "movie";
        if(item.getIsTvseries().equals("1"))
            vType = "tvseries";
        Intent intent =new Intent(getContext(), DetailsActivity.class);
        intent.putExtra("vType" ,vType);
        intent.putExtra("id" , item.getVideosId());
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent ,
                ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left ,R.anim.slide_out_right).toBundle());
    }
}
