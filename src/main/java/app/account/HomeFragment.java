/*
 * Builds the home screen: it wires up the header buttons and the subscription banner, fetches the
 * home payload with Retrofit, and turns it into models for a slider, a horizontal country row and
 * a vertical list of featured genre sections. The list fields are handed to adapters in initViews
 * and filled later by bindHomeContent. initViews must therefore run before any fetch result
 * arrives, and onViewCreated calls the two steps in that order. Pull-to-refresh empties those
 * lists and fetches again. A separate notification request decides whether the bell icon is
 * highlighted. Each load outcome switches between the shimmer placeholder, the error layout and
 * the scrolling content.
 */
package app.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.github.islamkhsh.CardSliderViewPager;
import com.ixravik.app.GenreActivity;
import com.ixravik.app.LoginActivity;
import com.ixravik.app.MainActivity;
import com.ixravik.app.R;
import com.ixravik.app.SubscriptionActivity;
import com.ixravik.app.WebViewActivity;
import com.ixravik.app.models.CommonModels;
import com.ixravik.app.models.GenreModel;
import com.ixravik.app.models.home_content.AllCountry;
import com.ixravik.app.models.home_content.AllGenre;
import com.ixravik.app.models.home_content.FeaturesGenreAndMovie;
import com.ixravik.app.models.home_content.HomeContent;
import com.ixravik.app.models.home_content.Slide;
import com.ixravik.app.models.home_content.Slider;
import com.ixravik.app.models.home_content.Video;
import com.ixravik.app.nav_fragments.CountryFragment;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.HomeContentApi;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.NetworkChecker;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SubscriptionStatus;
import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialogs.PaymentBottomShitDialog;

import app.adapters.GenreAdapter2;
import app.adapters.MovieCardAdapter;
import app.adapters.SliderAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose view comes from fragment_home. mainActivity is captured in onCreateView, and
 * every other view field is bound in initViews.
 */
public class HomeFragment extends Fragment {

    private Button moreCountriesButton;
    private RelativeLayout coordinatorLayout;
    //Recyclerview
    private RecyclerView countryRecyclerView;
    private List sectionItems = new ArrayList();
    private List featureItems = new ArrayList();
    /**
     * Backing list given to countryAdapter when it is built. It is cleared and refilled in place,
     * never reassigned, and notifyDataSetChanged is called after each refill.
     */
    private List countryModels = new ArrayList();
    private View sliderLayout;
    RelativeLayout shimmerLayout;
    private TextView noItemText;
    private RelativeLayout shimmerViewContainer, countryLayout;
    private ArrayList pendingItems = new ArrayList();
    private SwipeRefreshLayout swipeLayout;
    private NestedScrollView scrollView;
    /**
     * Last body returned with status 200. It is null until such a response arrives.
     */
    private HomeContent homeContent = null;
    private ImageView notifButton, updateButton, categoryButton;
    LinearLayout updateLayout;
    CardSliderViewPager sliderViewPager;
    /**
     * Set to true inside the notification callback when the first notification slide's id is found
     * among the stored watched ids.
     */
    boolean notifWatched = false;
    ArrayList notifSlides = new ArrayList();
    /**
     * Assigned in onCreateView. It is read for resources, intents and the layout manager in
     * initViews and the click listeners.
     */
    private MainActivity mainActivity;
    private GenreAdapter2 genreAdapter;
    private RecyclerView genreRecyclerView;
    private MovieCardAdapter countryAdapter;


    /**
     * One GenreModel per featured section, backing genreAdapter. bindHomeContent appends to it and
     * refresh clears it.
     */
    private List genreModels=new ArrayList();

    /**
     * Resets the shimmer to full opacity first, because every earlier outcome faded it to alpha 0.
     * Without this it would be visible but transparent. The request is asynchronous, and Retrofit
     * on Android delivers both callbacks on the main thread, so views can be touched there
     * directly.
     */
    private void loadHomeContent() {
        shimmerLayout.setAlpha(1.0f);
        shimmerLayout.setVisibility(View.VISIBLE);
        HomeContentApi api = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        api.getHomeContent("YOUR_API_KEY").enqueue(new Callback() {
            @Override
            public void onResponse(Call apiCall, Response response) {

                // Only an exact 200 is treated as success; any other status, including other 2xx
                // codes, takes the error branch.
                if (response.code() == 200) {
                    homeContent = (HomeContent) response.body();
                    // Every loaded home payload is tagged with id 1, so all fetches share a single
                    // id. An empty body leaves homeContent null, which bindHomeContent handles.
                    if (homeContent != null)
                        homeContent.setHomeContentId(1);
                    // The visibility changes after binding repeat part of what bindHomeContent
                    // does. They also run when the body was null, leaving the error layout hidden
                    // even though bindHomeContent has shown the shimmer.
                    bindHomeContent();
                    coordinatorLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setRefreshing(false);
                } else {
                    // Server error: the refresh spinner stops and the error layout replaces the
                    // scroll view. The shimmer fades over 600 ms and becomes GONE only when the
                    // fade ends, so it keeps its space until then.
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setVisibility(View.VISIBLE);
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
            public void onFailure(Call apiCall, Throwable e) {
                // Called for network or conversion failures. Unlike the non-200 branch, it leaves
                // swipeLayout's visibility unchanged.
                swipeLayout.setRefreshing(false);
                shimmerLayout.animate()
                        .alpha(0f)
                        .setDuration(600)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                shimmerLayout.setVisibility(View.GONE);
                            }
                        });
                scrollView.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Binds the views, sets listeners and adapters, and starts the notification request. It must
     * precede loadHomeContent because the load callbacks read these fields.
     */
    private void initViews(View v) {
        notifButton = v.findViewById(R.id.notif_btn);
        updateButton = v.findViewById(R.id.update_btn);
        categoryButton = v.findViewById(R.id.category_btn);
        updateLayout = v.findViewById(R.id.update_layout);
        moreCountriesButton = v.findViewById(R.id.more_countrys);
        shimmerViewContainer = v.findViewById(R.id.shimmer_view_container);
        shimmerLayout = v.findViewById(R.id.shimmer);
        noItemText = v.findViewById(R.id.tv_noitem);
        coordinatorLayout = (RelativeLayout) v.findViewById(R.id.coordinator_lyt);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        scrollView = (NestedScrollView) v.findViewById(R.id.scrollView);
        sliderLayout = v.findViewById(R.id.slider_layout);
        countryRecyclerView = v.findViewById(R.id.country_rv);
        countryLayout = (RelativeLayout) v.findViewById(R.id.country_layout);
        sliderViewPager=v.findViewById(R.id.c_viewPager_home);

        // The country row is shown only when the stored flag equals the string "true". Otherwise
        // it keeps the visibility set in the layout.
        if (Hawk.get("COUNTRY_VISIBLE").equals("true")) {
            countryLayout.setVisibility(View.VISIBLE);
        }

        // Opens the payment bottom sheet and resets the bell to its outlined black icon, undoing
        // any highlight set by the notification callback.
        notifButton.setOnClickListener(v1 -> {

            PaymentBottomShitDialog bottomShitDialog = new PaymentBottomShitDialog();
            bottomShitDialog.show(getParentFragmentManager(), "PaymentBottomShitDialog");

            notifButton.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.ic_baseline_notifications_none_24));
            notifButton.setColorFilter(mainActivity.getResources().getColor(R.color.black));

        });
        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(getContext());
        // The server's version code is stored as a string in shared preferences, and the update
        // banner appears only when it is greater than the installed version code.
        if (isUpdateRequired(sharedPrefsHelper.readString("VERSION_CODE"))) {
            updateLayout.setVisibility(View.VISIBLE);
        }
        categoryButton.setOnClickListener(v12 -> {
            // Opens the genre screen with the same slide-in/slide-out transition used by the other
            // navigation buttons.
            Intent intent = new Intent(getContext(), GenreActivity.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        });

        updateButton.setOnClickListener(v13 -> {
            // The update link comes from Hawk storage and is opened with ACTION_VIEW, so the
            // system picks the handler.
            String updateLink = (String) Hawk.get("UPDATE_LINK");
            Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
            startActivity(updateIntent);
        });

        moreCountriesButton.setOnClickListener(v14 -> {
            // The intent targets CountryFragment as its component and carries an empty title
            // extra.
            Intent i = new Intent(getContext(), CountryFragment.class);
            i.putExtra("title", "");
            getActivity().startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        });



        TextView subscribeDateText = v.findViewById(R.id.subscribe_date);
        ImageView subscribeButton = v.findViewById(R.id.subscriber_btn);
        LinearLayout subscribeButtonLay = v.findViewById(R.id.subscriber_btn_lay);
        ImageView supportButton = v.findViewById(R.id.support_btn);


        // With an active subscription, the expiry date stored as dd-MM-yyyy is compared with the
        // current time, and the remaining days are shown. The purchase button is then hidden.
        if (SubscriptionStatus.isSubscriptionActive((Activity) getContext())) {
            String expire_date = sharedPrefsHelper.readString("SUBS_COLUMN_EXPIRE_DATE");

            Date expire_d = null, c = null;
            try {
                expire_d = new SimpleDateFormat("dd-MM-yyyy").parse(expire_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            c = Calendar.getInstance().getTime();

            // The difference is absolute, so a date in the past counts the same as one the same
            // distance in the future. While the expiry date is ahead, 1 is added after truncating
            // to whole days, so 10 days and 3 hours show as 11; on the expiry day itself it is 0.
            long timeDiff = Math.abs(expire_d.getTime() - c.getTime());
            long diffDays = TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS) + (expire_d.after(c) ? 1 : 0);

            // A parse failure leaves expire_d null, and the subtraction above then throws before
            // this point.
            if (diffDays == 0) {
                // A zero count means the expiry date's midnight has already passed within the last
                // 24 hours. For example, an expiry of today checked at 15:00 gives a 15-hour
                // difference, truncated to 0, with nothing added.
                subscribeDateText.setText("روز پایان اشتراک");
            } else if (diffDays > 1200) {
                // Counts above 1200 days get a separate fixed label instead of a number. An expiry
                // about four years ahead, for instance, lands here.
                subscribeDateText.setText("اشتراک نامحدود");
            } else {
                // Any count from 1 to 1200 is shown after a fixed prefix, followed by a fixed unit
                // suffix.
                subscribeDateText.setText("اشتراک باقی مانده : " + String.valueOf(diffDays) + " روز");
            }
            subscribeButtonLay.setVisibility(View.GONE);

        } else {
            // Without an active subscription, a fixed label is shown and the purchase button
            // layout is made visible.
            subscribeDateText.setText("بدون اشتراک");
            subscribeButtonLay.setVisibility(View.VISIBLE);

        }


        supportButton.setOnClickListener(view -> {
            Intent intent;
            // Support type "inapp" loads SUPPORT_LINK in WebViewActivity through the "url" extra;
            // any other value hands the link to an external ACTION_VIEW handler.
            if (Hawk.get("SUPPORT_TYPE").equals("inapp")) {
                intent = new Intent(mainActivity, WebViewActivity.class);
                intent.putExtra("url", (String) Hawk.get("SUPPORT_LINK"));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) Hawk.get("SUPPORT_LINK")));
            }
            // NEW_TASK plus CLEAR_TOP replaces any flags set earlier, and the same flags apply to
            // both branches.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle animationBundle = ActivityOptions.makeCustomAnimation(mainActivity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            startActivity(intent, animationBundle);
        });
        subscribeButton.setOnClickListener(view -> {
            // Users who are not logged in are sent to the login screen, and a login_first message
            // is shown. Logged-in users go to SubscriptionActivity with the slide animation.
            if (!sharedPrefsHelper.readBoolean("LOGGED")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                AlertHelper alert = new AlertHelper(getActivity());
                alert.showMessage(getString(R.string.login_first));
            } else {
                Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                Bundle animationBundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                startActivity(intent, animationBundle);
            }
        });

        //set data and list adapter
        countryRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        countryRecyclerView.setHasFixedSize(true);
        countryRecyclerView.setNestedScrollingEnabled(false);
        // The "home" string is passed as the card adapter's mode argument, and the adapter reads
        // from countryModels.
        countryAdapter = new MovieCardAdapter(getActivity(), countryModels,"home");
        countryRecyclerView.setAdapter(countryAdapter);

        genreRecyclerView = v.findViewById(R.id.recyclerView_by_genre);
        // A vertical list of genre sections inside the nested scroll view; nested scrolling is off
        // so the outer scroll view handles the scrolling.
        genreRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        genreRecyclerView.setHasFixedSize(true);
        genreRecyclerView.setNestedScrollingEnabled(false);
        // The "movie" string is passed as the genre adapter's mode argument, and the adapter reads
        // from genreModels.
        genreAdapter = new GenreAdapter2(getContext(), genreModels, "movie");
        genreRecyclerView.setAdapter(genreAdapter);

        /*
         * Manage SwipeRefreshLayout
         * */
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Everything is cleared before reloading because bindHomeContent only appends.
                // Skipping this would duplicate every country and genre section after each pull.
                genreRecyclerView.removeAllViews();
                countryRecyclerView.removeAllViews();
                countryModels.clear();
                sectionItems.clear();
                featureItems.clear();
                pendingItems.clear();
                genreModels.clear();
                // When offline, no request is made; the no_internet text and the error layout are
                // shown, and the shimmer fades out the same way as after a failed load.
                NetworkChecker networkChecker = new NetworkChecker(getContext());
                if (networkChecker.isConnected()) {
                    loadHomeContent();
                } else {
                    noItemText.setText(getString(R.string.no_internet));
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
        });


        // Highlight the bell unless the latest notification is already marked as watched
        HomeContentApi homeContentApi = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        // This request runs once per initViews call, not on pull-to-refresh, so the bell state is
        // set only when the view is created.
        homeContentApi.getnotifContent("YOUR_API_KEY").enqueue(new Callback() {
            @Override
            public void onResponse(Call apiCall, Response response) {

                if (response.code() == 200 && response.body() != null) {
                    // An empty slide list leaves the bell as it is. Otherwise, only the first
                    // slide's id is checked against the watched ids.
                    if (((HomeContent) response.body()).getSlider().getSlideArrayList().size() > 0) {


                        notifSlides = ((HomeContent) response.body()).getSlider().getSlideArrayList();
                        // Watched notification ids are stored in Hawk as a list of strings under
                        // this key. The loop does not stop at a match, but any single match sets
                        // notifWatched.
                        List watchedNotif = ((List) Hawk.get("notofocation_watch"));
                        if (watchedNotif != null) {
                            for (int i = 0; i < watchedNotif.size(); i++) {
                                if (((String) watchedNotif.get(i)).equals(((Slide) notifSlides.get(0)).getId())) {
                                    notifWatched = true;

                                }
                            }
                            // A match returns early, so the bell keeps its layout-defined icon.
                            if (notifWatched) {
                                return;
                            }
                        }

                        // Reached when no watched list exists or the first id was not found; the
                        // bell switches to the active icon tinted red_top.
                        notifButton.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.ic_baseline_notifications_active_24));
                        notifButton.setColorFilter(mainActivity.getResources().getColor(R.color.red_top));
                    }



                }

            }

            // Failures are ignored, leaving the bell icon unchanged.
            @Override
            public void onFailure(Call apiCall, Throwable e) {

            }
        });



    }





    /**
     * Returns true only when the server code is strictly greater than the installed one. For
     * example, "42" against installed 40 gives true, while "40" gives false. If the package lookup
     * fails, the installed code is taken as 1. Integer.parseInt throws NumberFormatException for a
     * null or non-numeric string.
     */
    private boolean isUpdateRequired(String versionServer) {
        int versionCodeCurrent = 1;
        try {
            versionCodeCurrent = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (Integer.parseInt(versionServer) > versionCodeCurrent) {
            return true;
        }
        return false;
    }


    /**
     * Turns homeContent into adapter data. A null payload hides the refresh layout, shows the
     * shimmer and stops there.
     */
    private void bindHomeContent() {
        if (homeContent == null) {
            swipeLayout.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);
            return;
        }

        swipeLayout.setRefreshing(false);
        scrollView.setVisibility(View.VISIBLE);
        coordinatorLayout.setVisibility(View.GONE);


        // A slider type of "disable", compared without regard to case, hides the slider section,
        // but its adapter is still built and attached.
        Slider slider= homeContent.getSlider();
        if (slider.getSliderType().equalsIgnoreCase("disable")) {
            sliderLayout.setVisibility(View.GONE);
        }
        PagerAdapter sliderAdapter= new SliderAdapter(slider.getSlideArrayList(), "movie", getContext());
        sliderViewPager.setAdapter(sliderAdapter);
        sliderAdapter.notifyDataSetChanged();


        // The second slider is consulted only for its type. If either slider is disabled, the same
        // sliderLayout is hidden.
        Slider slider2= homeContent.getslidersecond();
        if (slider2.getSliderType().equalsIgnoreCase("disable")) {
            sliderLayout.setVisibility(View.GONE);
        }
        for (int genreCount = 0; genreCount < homeContent.getAllGenre().size(); genreCount++) {
            AllGenre genre = (AllGenre) homeContent.getAllGenre().get(genreCount);
            CommonModels commonModels = new CommonModels();
            commonModels.setId(genre.getGenreId());
            commonModels.setTitle(genre.getName());
            commonModels.setImageUrl(genre.getImageUrl());
            commonModels.setBrief(genre.getDescription());

        }

        // Countries are appended to the list countryAdapter already holds, and a single notify
        // after the loop refreshes the row.
        for (int countryCount = 0; countryCount < homeContent.getAllCountry().size(); countryCount++) {
            AllCountry allCountry = (AllCountry) homeContent.getAllCountry().get(countryCount);
            CommonModels commonModels = new CommonModels();
            commonModels.setId(allCountry.getCountryId());
            commonModels.setTitle(allCountry.getName());
            commonModels.setImageUrl(allCountry.getImageUrl());
            countryModels.add(commonModels);
        }
        countryAdapter.notifyDataSetChanged();


        // Each featured section becomes one GenreModel whose list holds a CommonModels entry for
        // every video in that section.
        for (int i = 0; i < homeContent.getFeaturesGenreAndMovie().size(); i++) {
           FeaturesGenreAndMovie sectionContentItem = (FeaturesGenreAndMovie) homeContent.getFeaturesGenreAndMovie().get(i);

            GenreModel genreModel=new GenreModel();
            genreModel.setName(sectionContentItem.getName());
            genreModel.setId(sectionContentItem.getGenreId());
            genreModel.setimage(sectionContentItem.getimage_url());
            genreModel.setdescription(sectionContentItem.getDescription());

            List videoModels= new ArrayList<CommonModels>();
            for (int i2=0 ;i2< sectionContentItem.getVideos().size() ;i2++){

                Video video=(Video) sectionContentItem.getVideos().get(i2);
                CommonModels homeContentItem = new CommonModels();
                homeContentItem.setId(video.getVideosId());
                homeContentItem.setTitle(video.getTitle());
                homeContentItem.setIsPaid(video.getIsPaid());
                String type="movie";
                // An is-TV-series value of exactly "0" gives type "movie", and any other value
                // gives "tvseries".
                if (video.getIsTvseries().equals("0")){
                    type="movie";
                }else {
                    type="tvseries";
                }
                homeContentItem.setVideoType(type);
                homeContentItem.setReleaseDate(video.getRelease());
                homeContentItem.setimdb(video.getimdbrating());
                homeContentItem.setslug(video.getSlug());
                homeContentItem.setQuality(video.getVideoQuality());
                homeContentItem.setImageUrl(video.getThumbnailUrl());
                homeContentItem.setPosterUrl(video.getPosterUrl());
                homeContentItem.setruntime(video.getRuntime());
                homeContentItem.settotal_view(video.gettotal_view());
                homeContentItem.setisPersian(video.getisPersian());
                homeContentItem.setdescription(video.getDescription());
                videoModels.add(homeContentItem);

            }
            genreModel.setList(videoModels);
            genreModels.add(genreModel);

            // The notify call runs inside the loop, once for each section appended.
            genreAdapter.notifyDataSetChanged();

        }
        // The content becomes visible while the shimmer fades out over 600 ms and is removed from
        // the layout when the fade ends.
        swipeLayout.setVisibility(View.VISIBLE);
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


    /**
     * initViews runs before loadHomeContent, so every view and adapter field is set before the
     * fetch callbacks can use it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadHomeContent();
    }

    /**
     * mainActivity is captured here for later use in initViews. Inflating with a null root means
     * the root element's layout parameters are not resolved against the container.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_home, null);
    }

}
