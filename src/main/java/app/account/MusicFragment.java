/*
 * Loads the music section's home content once, when the fragment first becomes visible, and binds
 * it into a top slider, a horizontal genre row and a vertical list of featured genres with their
 * videos. loadMusicContent stores the response in homeContent and calls bindContent, which clears
 * the model lists given to the adapters, rebuilds them and notifies. A shimmer placeholder covers
 * the content until binding finishes or an error fades it out. Swipe-to-refresh goes through
 * refreshContent, which clears the lists and repeats the request, and offline or failed loads show
 * the empty-state layout and hide the scroll view.
 */
package app.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.islamkhsh.CardSliderViewPager;
import com.ixravik.app.MainActivity;
import com.ixravik.app.R;
import app.adapters.GenreAdapter2;
import app.adapters.GenreRowAdapter;
import app.adapters.SliderAdapter;
import com.ixravik.app.models.CommonModels;
import com.ixravik.app.models.GenreModel;
import com.ixravik.app.models.home_content.AllGenre;
import com.ixravik.app.models.home_content.FeaturesGenreAndMovie;
import com.ixravik.app.models.home_content.HomeContent;
import com.ixravik.app.models.home_content.Slider;
import com.ixravik.app.models.home_content.Video;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.HomeContentApi;
import com.ixravik.app.utils.NetworkChecker;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicFragment extends Fragment {

    CardSliderViewPager sliderPager;
    private RecyclerView recyclerByGenre, genreRecycler;
    private MainActivity activity;
    private GenreAdapter2 musicAdapter;
    private GenreRowAdapter genreAdapter;
    private SwipeRefreshLayout swipeLayout;
    private RelativeLayout coordinatorLayout;
    RelativeLayout shimmerLayout;
    private NestedScrollView scrollView;

    /**
     * Holds the last 200 response body and stays null until one arrives; while it is null,
     * bindContent shows the shimmer instead of content.
     */
    private HomeContent homeContent = null;
    private View sliderLayout;
    private TextView noItemText;
    /**
     * Makes the automatic first load run once per instance; after that, loads come only from
     * swipe-to-refresh.
     */
    private boolean isDataRequested = false;

    ArrayList genreItems = new ArrayList();

    /**
     * genreModels feeds GenreRowAdapter and movieModels feeds GenreAdapter2; both lists are passed
     * at construction and afterwards only cleared and refilled in place.
     */
    List genreModels = new ArrayList();
    List movieModels = new ArrayList();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            if (!isDataRequested) {
                isDataRequested = true;
                if (new NetworkChecker(getContext()).isNetworkAvailable()) {
                    loadMusicContent();
                } else {
                    noItemText.setText("لطفا اتصال اینترنت خود را بررسی کنید");
                    swipeLayout.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);

                    // Fades the placeholder over 600 ms and then sets it GONE, so it no longer
                    // takes layout space, which alpha 0 alone would not do.
                    shimmerLayout.animate()
                            .alpha(0f)
                            .setDuration(600)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    shimmerLayout.setVisibility(View.GONE);
                                }
                            });
                }
            }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noItemText = view.findViewById(R.id.tv_noitem);
        // The initial empty-state text comes from Hawk; the offline paths overwrite it with their
        // own message.
        noItemText.setText((CharSequence) Hawk.get("no_item_found"));
        coordinatorLayout = view.findViewById(R.id.coordinator_lyt);
        swipeLayout = view.findViewById(R.id.swipe_layout);
        scrollView = view.findViewById(R.id.scrollView);
        sliderLayout = view.findViewById(R.id.slider_layout);
        genreRecycler = view.findViewById(R.id.genre_rv);

        sliderPager = view.findViewById(R.id.c_viewPager);

        shimmerLayout = view.findViewById(R.id.shimmer);
        // Slider height follows width at a 1.7 ratio. In landscape the slider is narrowed to 80%
        // of the screen width; in portrait only the height is set, and the screen width is used to
        // compute it. Example: a 1080 px portrait screen gives 1080 / 1.7 = 635.29, stored as 635;
        // a 2000 px landscape screen gives width 1600 and height 941.
        double width;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = (float) (metrics.widthPixels * 0.8);
            sliderLayout.getLayoutParams().width = (int) width;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
        }
        double ratio = 1.7;
        double height = width / ratio;
        sliderLayout.getLayoutParams().height = (int) (float) height;

        genreRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        genreRecycler.setHasFixedSize(true);
        genreRecycler.setNestedScrollingEnabled(false);
        genreAdapter = new GenreRowAdapter(getContext(), genreModels, "genre", "home", "music");
        genreRecycler.setAdapter(genreAdapter);

        recyclerByGenre = (RecyclerView) view.findViewById(R.id.recyclerView_by_genre);
        recyclerByGenre.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerByGenre.setHasFixedSize(true);
        recyclerByGenre.setNestedScrollingEnabled(false);
        musicAdapter = new GenreAdapter2(getContext(), movieModels, "music");
        recyclerByGenre.setAdapter(musicAdapter);


        //for refresh swipe
        swipeLayout.setOnRefreshListener(this::refreshContent);

    }

    /**
     * Clears the rows and model lists before reloading so refreshed content is not appended to the
     * old content. In the offline branch the lists stay empty and the empty-state layout is shown.
     */
    private void refreshContent() {
        recyclerByGenre.removeAllViews();
        genreRecycler.removeAllViews();

        genreModels.clear();
        genreItems.clear();
        movieModels.clear();

        if (new NetworkChecker(getContext()).isNetworkAvailable()) {
            loadMusicContent();
        } else {
            noItemText.setText("لطفا اتصال اینترنت خود را بررسی کنید");
            swipeLayout.setRefreshing(false);
            coordinatorLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            shimmerLayout.animate()
                    .alpha(0f)
                    .setDuration(600)
                    .setListener(new ShimmerHideListener(this));
        }

    }

    /**
     * Rebuilds every section from homeContent and is called only after a 200 reply. A null body
     * takes the first branch, which keeps the shimmer visible and leaves the refresh indicator
     * untouched.
     */
    private void bindContent() {
        if (homeContent == null) {
            shimmerLayout.setVisibility(View.VISIBLE);
            return;
        }

        swipeLayout.setRefreshing(false);
        scrollView.setVisibility(View.VISIBLE);
        coordinatorLayout.setVisibility(View.GONE);
        recyclerByGenre.removeAllViews();
        genreRecycler.removeAllViews();

        // Clearing here makes a repeated bind replace the sections instead of duplicating them.
        genreModels.clear();
        genreItems.clear();
        movieModels.clear();

        //=====slider bind===========
        Slider slider = homeContent.getSlider();
        // A slider type of "disable", in any letter case, hides the slider block, but the adapter
        // is still built from the slide list.
        if (slider.getSliderType().equalsIgnoreCase("disable")) {
            sliderLayout.setVisibility(View.GONE);
        }
        SliderAdapter sliderAdapter = new SliderAdapter(slider.getSlideArrayList(), "music", getContext());
        sliderPager.setAdapter(sliderAdapter);
        sliderAdapter.notifyDataSetChanged();

        //===========genre bind==============
        for (int i = 0; i < homeContent.getAllGenre().size(); i++) {
            AllGenre allGenre = (AllGenre) homeContent.getAllGenre().get(i);
            CommonModels commonModels = new CommonModels();
            commonModels.setId(allGenre.getGenreId());
            commonModels.setTitle(allGenre.getName());
            commonModels.setImageUrl(allGenre.getImageUrl());
            genreModels.add(commonModels);
        }
        genreAdapter.notifyDataSetChanged();

        //===========genre & movie===========
        for (int i = 0; i < homeContent.getFeaturesGenreAndMovie().size(); i++) {
            FeaturesGenreAndMovie featuresGenreAndMovie = (FeaturesGenreAndMovie) homeContent.getFeaturesGenreAndMovie().get(i);
            GenreModel genreModel = new GenreModel();
            genreModel.setName(featuresGenreAndMovie.getName());
            genreModel.setimage(featuresGenreAndMovie.getimage_url());
            genreModel.setdescription(featuresGenreAndMovie.getDescription());
            genreModel.setId(featuresGenreAndMovie.getGenreId());

            List<CommonModels> videoModels = new ArrayList<>();
            for (int k = 0; k < featuresGenreAndMovie.getVideos().size(); k++) {
                Video movie = (Video) featuresGenreAndMovie.getVideos().get(k);
                CommonModels commonModels = new CommonModels();
                commonModels.setId(movie.getVideosId());
                commonModels.setTitle(movie.getTitle());
                commonModels.setIsPaid(movie.getIsPaid());
                // An isTvseries value of "0" marks a movie; any other value marks a TV series.
                commonModels.setVideoType(movie.getIsTvseries().equals("0") ? "movie" : "tvseries");
                commonModels.setReleaseDate(movie.getRelease());
                commonModels.setQuality(movie.getimdbrating());
                commonModels.setisPersian(movie.getisPersian());
                commonModels.setImageUrl(movie.getThumbnailUrl());
                videoModels.add(commonModels);
            }
            genreModel.setList(videoModels);
            movieModels.add(genreModel);
            musicAdapter.notifyDataSetChanged();
        }

        // The fade lasts 700 ms here and 600 ms on the offline and error paths; in both cases the
        // layout is set GONE once it ends.
        shimmerLayout.animate()
                .alpha(0f)
                .setDuration(700)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        shimmerLayout.setVisibility(View.GONE);
                    }
                });



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires MainActivity as host; onViewCreated later uses this reference to read
        // the window's display metrics.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_music, null);
    }

    /**
     * The request is asynchronous. A 200 reply with a body is tagged with content id 1 before
     * bindContent runs.
     */
    private void loadMusicContent() {
        HomeContentApi homeContentApi = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        homeContentApi.getmusicContent("YOUR_API_KEY")
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.code() == 200) {
                            homeContent = (HomeContent) response.body();
                            if (homeContent != null)
                                homeContent.setHomeContentId(1);
                            bindContent();

                        } else {
                            // A non-200 reply leaves the previous homeContent unchanged but hides
                            // the scroll view and shows the empty-state layout.
                            swipeLayout.setRefreshing(false);
                            coordinatorLayout.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);

                            shimmerLayout.animate()
                                    .alpha(0f)
                                    .setDuration(600)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            shimmerLayout.setVisibility(View.GONE);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable error) {
                        // A failed request takes the same empty-state path and hides the shimmer
                        // through ShimmerHideListener.
                        swipeLayout.setRefreshing(false);
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        shimmerLayout.animate()
                                .alpha(0f)
                                .setDuration(600)
                                .setListener(new ShimmerHideListener(MusicFragment.this));
                    }
                });

    }

}
