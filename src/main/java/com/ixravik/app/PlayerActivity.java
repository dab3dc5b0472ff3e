/*
 * Full-screen video player that plays one stream handed over in the launching intent, or a
 * continue-watching entry, through an ExoPlayer instance kept in a static field. onCreate binds
 * views through bindViews, then loadMedia builds a fresh player and media source and hands off to
 * startPlayback, which prepares, seeks and starts playback, optionally behind an intro clip.
 * playerEventListener tracks resumePosition and duration, clears the continue-watching entry at
 * the end, and on failure either polls connectivity through startConnectionMonitor or switches to
 * a fallback clip. savePosition stores positions in Hawk under category-prefixed keys on pause and
 * release, and loadMedia reads them back to choose a start point. bindViews must run before any
 * handler touches a view, and the speed, aspect and external-player handlers expect loadMedia to
 * have created the player.
 */
package com.ixravik.app;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.FilterDialogBuilder;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SpacingUtils;
import com.ixravik.app.utils.SubscriptionStatus;
import com.orhanobut.hawk.Hawk;

import androidx.appcompat.app.AppCompatActivity;

import history.ClearHistoryViewModel;
import history.ContinueWatchingItem;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;

import com.google.android.exoplayer2.source.MediaSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Many view references and the player state are static, so they are shared with any other code
 * that reaches this class. Each run of bindViews or loadMedia overwrites them.
 */
public class PlayerActivity extends AppCompatActivity {
    /**
     * Container height taken from the layout in onCreate, before enterFullscreen replaces its
     * params with MATCH_PARENT. Each exit from fullscreen restores the container to this height,
     * so it has to be read first.
     */
    private int defaultHeight;
    private AudioManager audioManager;
    /**
     * Upper bound of the brightness slider, set from getBrightnessMax in bindViews.
     * setScreenBrightness divides by it to get the 0..1 window brightness.
     */
    int maxBrightness;
    /**
     * Current speed factor, moved in steps of 0.1 between 0.2 and 3.0 by the plus and minus
     * buttons and shown in speedText.
     */
    double playbackSpeed = 1;
    public int displayMode = 1;
    private DefaultTrackSelector trackSelector;
    private TextView infoLabel;

    //Player
    public static SimpleExoPlayer player;
    public static LinearLayout bottomParentLayout;
    public static LinearLayout shareAppLayout;
    public static LinearLayout playbackSpeedLayout;
    public static LinearLayout externalPlayerLayout;
    public static LinearLayout aspectRatioLayout;
    public static LinearLayout audioLayout;
    LinearLayout volumeLayout;
    LinearLayout brightnessLayout;
    LinearLayout enlargeLayout;
    public static View  playerLayout;
    public static ImageView topBackImage;
    public static RelativeLayout playerContainer;
    private static RelativeLayout exoPlayerLayout; // player window
    public static ImageView fullscreenImage;
    public static RelativeLayout movieBuyLayout;

    LinearLayout seenCountLayout;
    private LinearLayout likesLayout;
    SharedPrefsHelper appConfig;
    public static ImageView backImage;
    public static PlayerView playerView;
    public static ProgressBar loadingProgress;
    public static ProgressBar likeProgress;
    public static ProgressBar favProgress;
    /**
     * Set by playerEventListener when the player is ready and asked to play. onPause reads it to
     * decide whether to pause.
     */
    public static boolean isPlaying;
    /**
     * Set by toggleFullscreen. The no-internet dialog's timer reads it to decide whether to
     * restore the window's fullscreen flag once the network is back.
     */
    public static boolean isFullscreen;
    private ImageView posterImage;
    private ImageButton reportButton;
    private ImageView posterImage2;
    /**
     * Source last built by loadMedia, or the merged video-plus-subtitle source from
     * setSubtitleSource. startPlayback prepares whatever is stored here.
     */
    public static MediaSource mediaSource;
    private String categoryType = "";
    private String playMode = "";
    /**
     * Used in the resume keys, the watched list and the share link. onCreate also passes it to
     * loadMedia as the index, which is then parsed as an integer.
     */
    private String contentId = "123";
    private ImageView shareButton;
    /**
     * Set to the index string by loadMedia on non-trailer loads.
     */
    String selectedServer = "0";
    private LinearLayout topLayout;
    private ImageView desBackImage;
    private ImageView playbackPlus;
    private ImageView playbackNeg;
    private ImageView dislikeButton;
    private ImageView likeButton;
    private ImageView favButton;
    private ImageView thumbImage;
    private Button loginButton;
    public ImageView mxPlayerButton;
    public ImageView vlcButton;
    // server
    private LinearLayout serverLayout;
    ImageView lockOpenButton;
    /**
     * Set when toggleFullscreen enters fullscreen. While it is true, back leaves fullscreen
     * instead of closing the screen.
     */
    private boolean isControlsLocked = false;

    public ImageView downloadButton;
    private ImageView trailerButton;
    private String productName = "";
    private ImageView gradientView;
    private ClearHistoryViewModel viewModel;
    String watchedPercent = "0";
    private TextView storyText;
    CountDownTimer countdownTimer;
    int aspectMode = 2;
    RelativeLayout playbackLayout;
    RelativeLayout controllerScreen;
    private LinearLayout downloadLayout;
    LinearLayout bottomLayout;
    /**
     * playVideo clears it for the web-view types and sets it for streams played here.
     */
    public static boolean useFullWidth = true;
    private RelativeLayout swipeLayout;
    RelativeLayout introLayout;
    private RelativeLayout previewLayout;
    private RelativeLayout descriptionLayout;
    VideoView introVideo;
    Runnable hideRunnable;
    String imageUrl;
    /**
     * 1 means fit and 2 means fill. onAspectRatioClick flips between the two.
     */
    private int scaleMode = 1;
    /**
     * True when the activity is launched with continue_watching_bool. onPlayerError clears it.
     */
    private boolean isContinueWatching = false;

    /**
     * Stops the timers and pending callbacks that could otherwise fire against a destroyed
     * activity: the no-internet dialog timer, the connection monitor, the intro countdown and the
     * handler's hide runnable.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hideRunnable);
        if (dialogTimer!=null) {
            dialogTimer.cancel();
        }
        if (connectionTimer!=null) {
            connectionTimer.cancel();
        }
        if (countdownTimer!=null) {
            countdownTimer.cancel();
        }
        if (handler!=null) {
            handler.removeCallbacks(hideRunnable);
        }
    }
    /**
     * Rebinds all views on each start. The volume and brightness sliders are re-read from the
     * current system values, and click and scroll listeners are set again, replacing the earlier
     * ones.
     */
    @Override
    protected void onStart() {
        super.onStart();
        bindViews();
    }
    /**
     * Counter that gates the intro clip. startPlayback shows the intro only while the value equals
     * 1 and then increments it. loadMedia also increments it on each non-trailer load.
     */
    int introStep = 3;
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Static Timer that showNoInternetDialog replaces each time the dialog opens. Each one cancels
     * itself once the network is back.
     */
    public static Timer dialogTimer = new Timer();
    TextView captionText;
    TextView likeCountText;
    TextView dislikeCountText;
    /**
     * Handler bound to the looper of the thread that constructs the activity. onDestroy removes
     * hideRunnable from it.
     */
    Handler handler = new Handler();
    TextView likedPeopleText;
    private TextView releaseDateText;
    private TextView qualityText;
    private TextView imdbText;
    List watchList = new ArrayList<>();
    private TextView titleText;
    /**
     * Type string of the stream that is loaded now, set by playVideo or from the continue-watching
     * extras. It is reused when the finished item is cleared from history.
     */
    private static String serverType;
    /**
     * Player position in ms. It is seeded from the resume extra and then updated on each state
     * change by playerEventListener. The connection monitor restarts from it, and a value above
     * zero makes onPlayerError wait for the network rather than switch clips.
     */
    private static long resumePosition;
    /**
     * Player duration in ms, recorded next to resumePosition on each state change.
     */
    private static long duration;
    private LinearLayout tvLayout;
    private RelativeLayout shimmerLayout;
    private RecyclerView genreRv;
    private CardView watchNowCard;
    private LinearLayout downloadBtContainer;
    private RecyclerView castRv;
    private RecyclerView companyRv;
    int bufferTimeout = 10000;
    private TextView nameText;
    private TextView showMoreText;
    private TextView showLessText;
    private TextView filmDetailsText;
    private TextView filmDetails2Text;
    private TextView relatedLabel;
    private TextView speedText;

    /**
     * Saves the position first, so it is stored even if the activity is not resumed. It then
     * pauses only when playback was running. The player is not released here, so the same instance
     * stays for when the user returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        savePosition();
        if (isPlaying) {
            if (player!=null) {
                player.setPlayWhenReady(false);
            }
        }
    }

    String defaultValue="0";
    private ImageView floatingButton;
    private String posterTag = "";

    /**
     * Position in ms from the continue-watching extra. loadMedia seeks to it only in trailer mode;
     * other modes resume from the Hawk value.
     */
    private long resumeTime = 0;
    /**
     * Scrolling up brings the floating button back and scrolling down slides it away. Equal
     * vertical positions, as in a purely horizontal scroll, leave it unchanged.
     */
    private void onScrollChanged(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY < oldScrollY) {
            toggleFabOffset(false);
        }
        if (scrollY > oldScrollY) {
            toggleFabOffset(true);
        }
    }
    /**
     * Whether the floating button is currently slid out of view, kept so toggleFabOffset can skip
     * repeat requests.
     */
    boolean isFabHidden = false;

    /**
     * Ignores a request that matches the current state, so a burst of scroll events does not
     * restart the animation each time. Hiding moves the button down by twice its height, e.g. a 56
     * px button goes to translationY 112. Showing returns it to 0. Both run after a 100 ms delay
     * with a 300 ms slide.
     */
    private void toggleFabOffset(boolean isOffset) {
        if ((isFabHidden && isOffset) || (!isFabHidden && !isOffset)) {
            return;
        }
        isFabHidden = isOffset;
        int y = isOffset ? floatingButton.getHeight() * 2 : 0;
        floatingButton
                .animate()
                .translationY(y)
                .setStartDelay(100)
                .setDuration(300)
                .start();
    }

    List genreList = new ArrayList<>();
    List castList = new ArrayList<>();
    List companyList = new ArrayList<>();
    List episodeList = new ArrayList<>();
    public final List playlist = new ArrayList<>();
    final List recommendList = new ArrayList<>();
    final List trailerList = new ArrayList<>();
    final List seasonItems = new ArrayList<>();

    int statusBarHeight;
    String pendingUrl = "";
    String pendingSource = "";
    String pendingTag = "";
    String pendingLabel = "";
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * turned into false. The GET_ACTIVITIES flag only widens what is fetched; it does not change
     * whether the call succeeds.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Result of the watched-list lookup in loadMedia: true when contentId is already in the
     * poster_watch list.
     */
    Boolean isWatched;
    private final List pendingItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the inflated layout
        // picks it up.
        setTheme(R.style.DetailsActivityDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Keeps the screen on while this window is visible, so the display does not time out
        // during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stream extras are read before bindViews. The unconditional load at the end of onCreate
        // plays these.
        streamType = getIntent().getStringExtra("stream_Type");
        streamUrl = getIntent().getStringExtra("stream_url");
        streamTitle = getIntent().getStringExtra("stream_title");
        // bindViews has to precede every line below that touches a view field, since those fields
        // are null until it runs.
        bindViews();

        statusBarHeight = 0;
        // Looks up the platform's status bar height resource by name. When it is absent the id is
        // 0 and the padding below falls back to 10 px; a 72 px bar gives a top padding of 82.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        findViewById(R.id.top_bar_add).setPadding(0, statusBarHeight + 10, 0, 0);

        topLayout.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        gradientView.setBackground(getResources().getDrawable(R.drawable.gradient_black_transparent));


        // Captured while the container still has its layout height; enterFullscreen later in this
        // method replaces it.
        defaultHeight = playerContainer.getLayoutParams().height;
        loadingProgress.setMax(100);
        loadingProgress.setProgress(50);

        backImage.setOnClickListener(this::onBackClick);
        topBackImage.setOnClickListener(this::onCloseButtonClick);
        introLayout = findViewById(R.id.playerlay);
        isContinueWatching = getIntent().getBooleanExtra("continue_watching_bool", false);
        if (isContinueWatching) {
            // A NullPointerException anywhere in this block, such as a missing subtitles extra
            // handed to addAll, skips the remaining steps but keeps the fields already assigned.
            try {
                contentId = getIntent().getStringExtra("content_id");
                contentTitle = getIntent().getStringExtra("title");
                imageUrl = getIntent().getStringExtra("image_url");
                categoryType = getIntent().getStringExtra("category_type");
                serverType = getIntent().getStringExtra("server_type");
                externalStreamUrl = getIntent().getStringExtra("stream_url");
                resumeTime = getIntent().getLongExtra("position", 0);
                // Seeds resumePosition from the extra. Until playerEventListener overwrites it, a
                // playback error then waits for the network instead of switching to the fallback
                // clip.
                resumePosition = resumeTime;
                titleText.setText(contentTitle);
                dialogItems.addAll((List) getIntent().getSerializableExtra("subtitles"));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        introVideo = findViewById(R.id.preview);
        previewLayout = findViewById(R.id.previewlayout);
        introVideo.setDrawingCacheEnabled(true);
        userId = appConfig.readString("USER_COLUMN_USER_ID");

        enlargeLayout.setOnClickListener(this::onFullscreenButtonClick);
        audioLayout.setOnClickListener(this::onDownloadClick);

        // Only warns when offline; loading still continues below.
        if (!isNetworkConnected()) {
            AlertHelper alertHelper = new AlertHelper(PlayerActivity.this);
            alertHelper.show(getString(R.string.no_internet));
        }
        // For a continue-watching launch, the stream from the extras is loaded straight away in
        // fullscreen with its stored server type. A NullPointerException here falls through to the
        // empty noopSetup.
        try {
            if (isContinueWatching) {
                releasePlayer();
                // Playing video
                enterFullscreen();
                loadingProgress.setVisibility(View.VISIBLE);
                swipeLayout.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
                fullscreenImage.setVisibility(View.GONE);
                enlargeLayout.setVisibility(View.GONE);
                serverLayout.setVisibility(View.GONE);
                loadMedia(externalStreamUrl, PlayerActivity.this, serverType, contentId);
            } else {
                noopSetup();
            }
        } catch (NullPointerException e) {
              noopSetup();
        }

        aspectRatioLayout.setOnClickListener(this::onAspectRatioClick);

        // Each flag is compared with the string "true", so only that exact stored value shows the
        // share row or the view counter.
        if (Hawk.get("SHARE_VISIBLE").equals("true")) {
            shareAppLayout.setVisibility(View.VISIBLE);
        }
        if (Hawk.get("COUNTING_VISIBLE").equals("true")) {
            seenCountLayout.setVisibility(View.VISIBLE);
        }
        // playback speed
        playbackSpeedLayout.setOnClickListener(this::onPlaybackSpeedClick);
        speedText.setText(Double.toString(playbackSpeed));
        playbackPlus.setOnClickListener(this::onSpeedIncrease);
        playbackNeg.setOnClickListener(this::onSpeedDecrease);
        // Only the exact string "false" hides the external-player row; any other stored value
        // leaves it visible.
        if (Hawk.get("EXTERNAL_PLAYER").equals("false")) {
            externalPlayerLayout.setVisibility(View.GONE);
        }
        mxPlayerButton.setOnClickListener(this::onOpenInMxPlayerClick);
        vlcButton.setOnClickListener(this::onOpenInVlcClick);
        shareButton.setOnClickListener(this::onShareClick);
        // Makes the back button and side controls follow the player controller; see
        // onControllerVisibilityChanged.
        playerView.setControllerVisibilityListener(this::onControllerVisibilityChanged);

        desBackImage.setOnClickListener(this::onRootBackClick);

        // Runs on each onCreate, after the continue-watching branch. Any player is released, the
        // screen goes fullscreen, and the intent's stream_url is loaded with stream_Type, passing
        // contentId as the index.
        releasePlayer();
        enterFullscreen();
        loadingProgress.setVisibility(View.VISIBLE);
        swipeLayout.setVisibility(View.GONE);
        playerContainer.setVisibility(View.VISIBLE);
        fullscreenImage.setVisibility(View.GONE);
        enlargeLayout.setVisibility(View.GONE);
        serverLayout.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.GONE);
        // The external-player buttons read this field, so it is set to the same URL that the
        // built-in player loads.
        externalStreamUrl = streamUrl;
        loadMedia(streamUrl, PlayerActivity.this, streamType, contentId);
        titleText.setText(streamTitle);
    }

    /**
     * Looks up every view, wires click, scroll and slider listeners, reapplies the saved subtitle
     * style, and syncs both sliders with the system. It is called from onCreate and again from
     * onStart, so it must stay safe to repeat.
     */
    public void bindViews() {
        floatingButton = findViewById(R.id.floating_action_button_activity_movie_comment);
        ((NestedScrollView) findViewById(R.id.nested_content))
                .setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        appConfig = new SharedPrefsHelper(getApplicationContext());
        // ViewModelProviders returns the instance scoped to this activity, so repeated calls from
        // onStart reuse the same history model.
        viewModel = ViewModelProviders.of(this).get(ClearHistoryViewModel.class);
        topBackImage = findViewById(R.id.img_back1);
        storyText = findViewById(R.id.tv_details);
        nameText = findViewById(R.id.text_name);
        swipeLayout = findViewById(R.id.swipe_layout);
        bottomLayout = findViewById(R.id.llbottom);
        showMoreText = findViewById(R.id.tv_detai45ls);
        showLessText = findViewById(R.id.tv_detai45ls2);
        favButton = findViewById(R.id.add_fav);
        favProgress = findViewById(R.id.add_fav_progress);
        genreRv = findViewById(R.id.recycle_view_activity_movie_genres);
        companyRv = findViewById(R.id.recycle_view_activity_movie_company);
        downloadLayout = findViewById(R.id.downloadlayout);
        backImage = findViewById(R.id.img_back);
        lockOpenButton = findViewById(R.id.lock_open);
        LinearLayout screenLockButton = findViewById(R.id.screen_lock_btn);
        controllerScreen = findViewById(R.id.controller_xcreen);
        loadingProgress = findViewById(R.id.progressBar);
        bottomParentLayout = findViewById(R.id.llbottomparent);
        playerContainer = findViewById(R.id.play);
        relatedLabel = findViewById(R.id.tv_related);
        qualityText = findViewById(R.id.qualityvideo);
        releaseDateText = findViewById(R.id.releasdate);
        imdbText = findViewById(R.id.imdbrating);
        playerView = findViewById(R.id.video_view);
        exoPlayerLayout = findViewById(R.id.exoPlayerLayout);
        playerLayout = findViewById(R.id.player_layout);
        fullscreenImage = findViewById(R.id.img_full_scr);
        enlargeLayout = findViewById(R.id.bozorg);
        aspectRatioLayout = findViewById(R.id.aspect_ratio_iv);
        shareAppLayout = findViewById(R.id.share_applicarion);
        playbackSpeedLayout = findViewById(R.id.playbackspeed);
        playbackLayout = findViewById(R.id.playback);
        playbackNeg = findViewById(R.id.playbackneg);
        speedText = findViewById(R.id.playbacktext);
        playbackPlus = findViewById(R.id.playbackplus);
        mxPlayerButton = findViewById(R.id.mxplayer);
        externalPlayerLayout = findViewById(R.id.external_player_move);
        vlcButton = findViewById(R.id.vlcplayer);
        shimmerLayout = findViewById(R.id.shimmerlayout);
        movieBuyLayout = findViewById(R.id.movie_buy);
        captionText = findViewById(R.id.neveshte1);
        likedPeopleText = findViewById(R.id.pepol_liked);
        likeCountText = findViewById(R.id.user_like_count);
        dislikeCountText = findViewById(R.id.user_dislike_count);
        dislikeCountText = findViewById(R.id.user_dislike_count);
        dislikeButton = findViewById(R.id.user_dislike);
        likeButton = findViewById(R.id.user_like);
        loginButton = findViewById(R.id.gologin1);
        castRv = findViewById(R.id.cast_rv);
        audioLayout = findViewById(R.id.img_audio);
        // The track button stays disabled and hidden until playerEventListener sees the player
        // reach READY.
        audioLayout.setEnabled(false);
        audioLayout.setVisibility(View.GONE);
        tvLayout = findViewById(R.id.tv_layout);
        seenCountLayout = findViewById(R.id.seen_count);
        likesLayout = findViewById(R.id.likes);
        likeProgress = findViewById(R.id.like_progress);
        topLayout = findViewById(R.id.tv_top_layout);
        // subtitle appearance from the saved settings
        SubtitleView subtitleView = playerView.getSubtitleView();
        // Fails at once with a NullPointerException if the player view has no subtitle view,
        // before the style calls below dereference it.
        Objects.requireNonNull(subtitleView);
        // Embedded sizes and styles are ignored, so the saved size and colours below override
        // those in the subtitle file.
        subtitleView.setApplyEmbeddedFontSizes(false);
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        // TXT_SIZE is read as a size in sp and applied as a fixed text size.
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, appConfig.readInt("TXT_SIZE"));
        // Foreground and background colours come from settings. Window colour 0 is transparent,
        // edge type 0 means no edge, and a null typeface uses the default one.
        playerView.getSubtitleView().setStyle(new com.google.android.exoplayer2.ui.CaptionStyleCompat(appConfig.readInt("TXT_COLOR"),
                appConfig.readInt("BG_COLOR"), 0, 0, 0, null));
        desBackImage = findViewById(R.id.des_back_iv);
        descriptionLayout = findViewById(R.id.description_layout);
        gradientView = findViewById(R.id.lyt_parent);
        watchNowCard = findViewById(R.id.watch_now_bt);
        downloadButton = findViewById(R.id.download_bt);
        trailerButton = findViewById(R.id.trailer_bt);
        downloadBtContainer = findViewById(R.id.downloadBt_container);
        posterImage = findViewById(R.id.poster_iv);
        posterImage2 = findViewById(R.id.poster_iv2);
        volumeLayout = findViewById(R.id.volumeLayout);
        brightnessLayout = findViewById(R.id.brightnessLayout);
        thumbImage = findViewById(R.id.image_thumb);
        serverLayout = findViewById(R.id.img_server);
        shareButton = findViewById(R.id.share_iv2);
        reportButton = findViewById(R.id.report_iv);
        titleText = findViewById(R.id.filmname);
        filmDetailsText = findViewById(R.id.film_details);
        filmDetails2Text = findViewById(R.id.film_details2);
        infoLabel = findViewById(R.id.textView19);
        screenLockButton.setOnClickListener(this::hideScreenLock);
        lockOpenButton.setOnClickListener(this::showScreenLock);
        showMoreText.setOnClickListener(this::showFullDescription);
        showLessText.setOnClickListener(this::collapseDescription);

        // volume bar works in tenths of a volume step
        BoxedVertical volumeBar = findViewById(R.id.volume);
        // Volume is changed on the music stream, which is the stream media playback uses.
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The bar works in tenths of a step: a maximum of 15 steps gives a range of 0..150,
            // and a current volume of 7 shows as 70.
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10);
            volumeBar.setValue(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10);
        }
        volumeBar.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onStartTrackingTouch(BoxedVertical vertical) {
            }

            @Override
            public void onPointsChanged(BoxedVertical vertical, int points) {
                // Converts back to whole steps by rounding, e.g. 73 gives round(7.3) = 7 and 75
                // gives 8. Flags 0 means no system volume panel appears.
                int volume = Math.round(points / 10.0F);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical vertical) {
            }
        });

        BoxedVertical brightnessBar = findViewById(R.id.brightness);
        // The slider's range is the device maximum from getBrightnessMax, which falls back to 255.
        // The window override is started at the current system brightness, so the screen does not
        // jump when the slider is first moved.
        brightnessBar.setMax(maxBrightness = getBrightnessMax(this));
        brightnessBar.setValue(getScreenBrightness(this));
        setScreenBrightness(getScreenBrightness(this));
        brightnessBar.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onStartTrackingTouch(BoxedVertical vertical) {
            }

            @Override
            public void onPointsChanged(BoxedVertical vertical, int points) {
                // Takes the slider's own value rather than the points argument.
                // setScreenBrightness scales it into the 0..1 window range.
                setScreenBrightness(vertical.getValue());
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical vertical) {
            }
        });
    }

    private void onFullscreenButtonClick(View view) {
        toggleFullscreen();
    }

    /**
     * Opens the track filter dialog with dialogItems and the track selector from the latest
     * loadMedia. The button is enabled only once the player is ready, so the selector exists by
     * then.
     */
    private void onDownloadClick(View view) {
        FilterDialogBuilder.newInstance(dialogItems, trackSelector, PlayerActivity::onEmptyDialogCancel).show(getSupportFragmentManager(), null);
    }
    /**
     * Cancel callback for the filter dialog; nothing needs undoing.
     */
    private static void onEmptyDialogCancel(DialogInterface dialogInterface) {
    }
    private void noopSetup() {
    }

    int serverIndex = 0;

    /**
     * Resume position read from Hawk in loadMedia; null means nothing is stored. Outside trailer
     * mode it is re-read on every load, while in trailer mode it keeps its previous value.
     */
    Long savedPosition = null;

    /**
     * Mirrors the player controller. When the controls show, the back button shows with them.
     * Series get the fullscreen toggles, which are hidden for trailers, and other content gets the
     * volume and brightness sliders. The server button follows only while the description panel is
     * open. When the controls hide, only the back button is hidden.
     */
    private void onControllerVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            backImage.setVisibility(View.VISIBLE);
            if (categoryType.equals("tvseries")) {
                fullscreenImage.setVisibility(View.VISIBLE);
                if (playMode.equals("trailer")) {
                    enlargeLayout.setVisibility(View.GONE);
                } else {
                    enlargeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                fullscreenImage.setVisibility(View.GONE);
                enlargeLayout.setVisibility(View.GONE);
                volumeLayout.setVisibility(View.VISIBLE);
                brightnessLayout.setVisibility(View.VISIBLE);
            }
            if (isDescriptionOpen) {
                if (!playMode.equals("trailer")) {
                    serverLayout.setVisibility(View.VISIBLE);
                } else {
                    serverLayout.setVisibility(View.GONE);
                }
            }

        } else {
            backImage.setVisibility(View.GONE);
        }
    }


    /**
     * Routes the on-screen back control through onBackPressed, so it follows the same description
     * and fullscreen stages.
     */
    private void onRootBackClick(View view) {
        onBackPressed();
    }

    /**
     * Negative button of the confirmation dialog. It closes the dialog and resumes the playback
     * that was paused when the dialog opened, unless the activity is finishing.
     */
    private void onDialogDismiss(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        if (!isFinishing()) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Title shown for the content. It is passed as the title extra to external players and heads
     * the share text.
     */
    private String contentTitle = "";
    /**
     * Does nothing until externalStreamUrl is known. Otherwise it pauses playback and asks for
     * confirmation: the positive button hands the stream over and the negative one resumes.
     */
    private void onOpenInMxPlayerClick(View view) {
        if (externalStreamUrl != null) {
            player.setPlayWhenReady(false);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(PlayerActivity.this);
            builder.setMessage("\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u062a\u0635\u0648\u06cc\u0631 \u0631\u0627 \u0628\u0647 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 MX Player \u0627\u0646\u062a\u0642\u0627\u0644 \u062f\u0647\u06cc\u062f\u061f")
                    .setPositiveButton("\u0628\u0644\u0647", this::onMxPlayerDialogConfirm)
                    .setNegativeButton("\u062e\u06cc\u0631", this::onDialogDismiss);
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    /**
     * Both subscription checks must pass: the stored status must be "active" and
     * SubscriptionStatus must also accept it. Either failure shows the same fixed message via
     * AlertHelper. With a valid subscription, an installed player gets an ACTION_VIEW intent
     * limited to its package, typed as an HLS playlist and carrying the title. Otherwise a short
     * fixed toast appears and the store page opens, falling back to the web listing when no app
     * handles the market: URI.
     */
    private void onMxPlayerDialogConfirm(DialogInterface dialogInterface, int i) {
        boolean packageInstalled = isPackageInstalled("com.mxtech.videoplayer.ad");
        if (isSubscribed()) {
            if (SubscriptionStatus.isSubscriptionValid(PlayerActivity.this)) {
                if (packageInstalled) {
                    Intent intent;
                    String fileType;
                    fileType = "application/x-mpegURL";
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(String.valueOf(Uri.parse(externalStreamUrl))), fileType);
                    intent.putExtra("title", contentTitle);
                    intent.setPackage("com.mxtech.videoplayer.ad");
                    startActivity(intent);
                } else {
                    Toast.makeText(PlayerActivity.this, "\u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 MX Player \u200c\u0646\u0635\u0628 \u0646\u06cc\u0633\u062a.", Toast.LENGTH_SHORT).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.mxtech.videoplayer.ad")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mxtech.videoplayer.ad")));
                    }
                }
            } else {
                AlertHelper alertHelper = new AlertHelper(MyAppClass.getAppContext());
                alertHelper.show("\u0627\u06cc\u0646 \u0642\u0627\u0628\u0644\u06cc\u062a \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0627\u0633\u062a.");
            }
        } else {
            AlertHelper alertHelper = new AlertHelper(MyAppClass.getAppContext());
            alertHelper.show("\u0627\u06cc\u0646 \u0642\u0627\u0628\u0644\u06cc\u062a \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0627\u0633\u062a.");
        }
    }

    /**
     * Same flow as the other external-player button: only with a known URL, pause first, then
     * confirm. The negative button resumes.
     */
    private void onOpenInVlcClick(View view) {
        if (externalStreamUrl != null) {
            player.setPlayWhenReady(false);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(PlayerActivity.this);
            builder.setMessage("\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u062a\u0635\u0648\u06cc\u0631 \u0631\u0627 \u0628\u0647 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 VLC \u0627\u0646\u062a\u0642\u0627\u0644 \u062f\u0647\u06cc\u062f\u061f")
                    .setPositiveButton("\u0628\u0644\u0647", this::launchVlcPlayer)
                    .setNegativeButton("\u062e\u06cc\u0631", this::onVlcDialogDismiss);
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    /**
     * Uses the same subscription and install checks as the other external player. The intent goes
     * through setDataAndTypeAndNormalize, which lower-cases the URI scheme and MIME type. It uses
     * a wildcard video type and is started for a result with request code 42.
     */
    private void launchVlcPlayer(DialogInterface dialogInterface, int i) {
        boolean packageInstalled = isPackageInstalled("org.videolan.vlc");
        if (isSubscribed()) {
            if (SubscriptionStatus.isSubscriptionValid(PlayerActivity.this)) {
                if (packageInstalled) {
                    Uri path = Uri.parse(String.valueOf(Uri.parse(externalStreamUrl)));
                    Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
                    vlcIntent.setPackage("org.videolan.vlc");
                    vlcIntent.putExtra("title", contentTitle);
                    vlcIntent.setDataAndTypeAndNormalize(path, "video/*");
                    vlcIntent.putExtra("from_start", false);
                    startActivityForResult(vlcIntent, 42);
                } else {
                    Toast.makeText(PlayerActivity.this, "\u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 VLC \u200c\u0646\u0635\u0628 \u0646\u06cc\u0633\u062a.", Toast.LENGTH_SHORT).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "org.videolan.vlc")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "org.videolan.vlc")));
                    }
                }
            } else {
                AlertHelper alertHelper = new AlertHelper(MyAppClass.getAppContext());
                alertHelper.show("\u0627\u06cc\u0646 \u0642\u0627\u0628\u0644\u06cc\u062a \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0627\u0633\u062a.");
            }
        } else {
            AlertHelper alertHelper = new AlertHelper(MyAppClass.getAppContext());
            alertHelper.show("\u0627\u06cc\u0646 \u0642\u0627\u0628\u0644\u06cc\u062a \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0627\u0633\u062a.");
        }
    }

    /**
     * Closes the dialog and resumes playback unless the activity is finishing.
     */
    private void onVlcDialogDismiss(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        if (!isFinishing()) {
            player.setPlayWhenReady(true);
        }
    }

    private void onShareClick(View view) {
        String reportText;
        if (contentTitle == null) {
            AlertHelper alertHelper = new AlertHelper(PlayerActivity.this);
            alertHelper.show("\u0639\u0646\u0648\u0627\u0646 \u0646\u0628\u0627\u06cc\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f");
            return;
        } else {
            if (categoryType.equals("movie")) {
                reportText = "\u0646\u0627\u0645 \u0641\u06cc\u0644\u0645 : " + contentTitle + "\n" +
                        "\u0633\u0627\u0644 \u0633\u0627\u062e\u062a : " + releaseDateText.getText().toString() + "\n" +
                        "\u0627\u0645\u062a\u06cc\u0627\u0632 IMDB : " + imdbText.getText().toString() + "\n" +
                        "\u0645\u062f\u062a \u0632\u0645\u0627\u0646 : " + qualityText.getText().toString() + "\n" +
                        "\u0645\u062d\u0635\u0648\u0644 : " + productName + "\n" +
                        "\u0698\u0627\u0646\u0631 : " + posterTag + "\n" +
                        "\u062f\u0631\u0628\u0627\u0631\u0647 \u0641\u06cc\u0644\u0645 : " + storyText.getText().toString() + "\n" +
                        "\u0645\u0634\u0627\u0647\u062f\u0647 \u0641\u06cc\u0644\u0645 : https://" + getString(R.string.share_url) + "/share/movie/" + contentId + ".html";
            } else {
                reportText = "\u0646\u0627\u0645 \u0641\u06cc\u0644\u0645 : " + contentTitle + "\n" +
                        "\u0633\u0627\u0644 \u0633\u0627\u062e\u062a : " + releaseDateText.getText().toString() + "\n" +
                        "\u0627\u0645\u062a\u06cc\u0627\u0632 IMDB : " + imdbText.getText().toString() + "\n" +
                        "\u0645\u062f\u062a \u0632\u0645\u0627\u0646 \u0647\u0631 \u0642\u0633\u0645\u062a : " + qualityText.getText().toString() + "\n" +
                        "\u0645\u062d\u0635\u0648\u0644 : " + productName + "\n" +
                        "\u0698\u0627\u0646\u0631 : " + posterTag + "\n" +
                        "\u062f\u0631\u0628\u0627\u0631\u0647 \u0641\u06cc\u0644\u0645 : " + storyText.getText().toString() + "\n" +
                        "\u0645\u0634\u0627\u0647\u062f\u0647 \u0641\u06cc\u0644\u0645 : https://" + getString(R.string.share_url) + "/share/series/" + contentId + ".html";
            }
            SpacingUtils.share(PlayerActivity.this, reportText);


        }

    }
    /**
     * Handles every type other than m3u8 and hls: a progressive single-file source over HTTP, with
     * the user agent string "exoplayer".
     */
    private MediaSource buildDefaultSource(Uri uri) {
        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer"));
        return factory.createMediaSource(uri);
    }
    /**
     * For HLS playlists: the data source factory uses a user agent built by Util.getUserAgent from
     * "oxoo". The bandwidth meter is attached as its transfer listener, so it observes the segment
     * downloads.
     */
    private MediaSource buildHlsSource(Uri uri, Context context) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory httpDataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "oxoo"), bandwidthMeter);
        HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(httpDataSourceFactory);
        return hlsFactory.createMediaSource(uri);
    }

    // plays the subtitle at subtitleUrl merged with the given source, from the current position
    public void setSubtitleSource(MediaSource source, String subtitleUrl, Context context) {
        // The file type is chosen from the URL ending, ignoring case: "subs.SRT" is read as
        // SubRip, and any other ending, such as ".vtt" or ".ass", as WebVTT.
        String mimeType = subtitleUrl.toLowerCase().endsWith(".srt") ? MimeTypes.APPLICATION_SUBRIP : MimeTypes.TEXT_VTT;
        // The default selection flag lets the text track be picked without a user choice. No
        // language is given.
        MediaItem.Subtitle subtitle = new MediaItem.Subtitle(Uri.parse(subtitleUrl), mimeType, null, C.SELECTION_FLAG_DEFAULT);
        MediaSource subtitleSource = new SingleSampleMediaSource.Factory(new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "oxoo"))).createMediaSource(subtitle, C.TIME_UNSET);
        // The player reads video and subtitle from one merged source, and the static mediaSource
        // now points at it. Both the player and the video source must already exist.
        mediaSource = new MergingMediaSource(source, subtitleSource);
        player.prepare(mediaSource, false, false);
        // Starts playing whether or not the player was paused before the subtitle switch.
        player.setPlayWhenReady(true);
    }

    /**
     * Starts WebViewActivity from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * set. CLEAR_TOP reuses an existing instance in that task by closing the activities above it.
     * The slide animation travels as ActivityOptions.
     */
    private void openInWebView(String url) {
        Intent intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left,
                R.anim.slide_out_right).toBundle();
        MyAppClass.getAppContext().startActivity(intent, bundle);
    }

    /**
     * Steps down by 0.1 while the speed is above 0.2, so 0.2 is the floor. Rounding to one decimal
     * removes floating-point drift: 0.3 - 0.1 is 0.19999999999999998, times 10 rounds to 2, giving
     * exactly 0.2, and the next press fails the test. The one-argument PlaybackParameters keeps
     * pitch at 1.
     */
    private void onSpeedDecrease(View view) {
        if (playbackSpeed>0.2) {
            playbackSpeed = Math.round((playbackSpeed - .1) * 10) / 10.0;
            speedText.setText(Double.toString(playbackSpeed));
            PlaybackParameters playbackParameters = new PlaybackParameters((float)playbackSpeed);
            player.setPlaybackParameters(playbackParameters);
        }

    }

    /**
     * Steps up by 0.1 while below 3.0, with the same rounding: 2.9 becomes round(30.0) / 10 = 3.0,
     * and the next press fails the test. Needs a live player.
     */
    private void onSpeedIncrease(View view) {
        if (playbackSpeed<3.0) {
            playbackSpeed = Math.round((playbackSpeed + .1) * 10) / 10.0;
            speedText.setText(Double.toString(playbackSpeed));
            PlaybackParameters playbackParameters = new PlaybackParameters((float)playbackSpeed);
            player.setPlaybackParameters(playbackParameters);
        }

    }

    /**
     * Fades the speed panel in or out over 500 ms. The show branch also sets a listener because
     * the view's animator keeps its last listener; without this, the old hide listener would set
     * the panel GONE at the end of the fade-in. An INVISIBLE panel matches neither branch and is
     * left as is.
     */
    private void onPlaybackSpeedClick(View view) {
        if (playbackLayout.getVisibility() == View.VISIBLE) {
            playbackLayout.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            playbackLayout.setVisibility(View.GONE);
                        }
                    });
        } else if (playbackLayout.getVisibility() == View.GONE) {
            playbackLayout.setVisibility(View.VISIBLE);
            playbackLayout.animate()
                    .alpha(1f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // animation finished
                        }
                    });
        }
    }

    // switches between the two resize modes, fill and fit
    private void onAspectRatioClick(View view) {
        // Starting from 1 (fit), a click switches to FILL, which stretches the video to the view's
        // bounds, and records 2. The next click returns to FIT. Needs a live player.
        if (scaleMode == 1) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            scaleMode = 2;
        } else if (scaleMode == 2) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            scaleMode = 1;
        }
    }

    private void onCloseButtonClick(View view) {
        onBackPressed();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * While true, back stops playback and returns to the description panel instead of going
     * through the later stages.
     */
    private boolean isDescriptionOpen;
    /**
     * Back is handled in three stages, checked in order. An open description panel stops playback
     * and shows the panel again. A fullscreen state entered through toggleFullscreen returns to
     * portrait at the original container height. Otherwise the screen closes: via MainActivity in
     * a new task when returnTarget is set, or by releasing the player first and finishing
     * normally.
     */
    @Override
    public void onBackPressed() {
        if (isDescriptionOpen) {
            // stop keeps the player instance, unlike releasePlayer, so the same player can be
            // prepared again.
            if (player!=null) {
                player.setPlayWhenReady(false);
                player.stop();
            }
            exitFullscreen();
            showDescriptionPanel();
            isDescriptionOpen = false;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);


        } else if (isControlsLocked) {
            isControlsLocked = false;
            isFullscreen = false;
            floatingButton.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Forcing portrait first rotates the screen back; the later UNSPECIFIED request
            // releases the lock so the device may rotate freely again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (useFullWidth) {
                playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, defaultHeight));
            } else {
                playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, defaultHeight));
            }
            volumeLayout.setVisibility(View.GONE);
            brightnessLayout.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fullscreenImage.setImageDrawable(getDrawable(R.drawable.ic_full));
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // In portrait the container is padded by the status bar height so the video sits below
            // the bar; entering fullscreen sets this back to 0.
            playerContainer.setPadding(0, statusBarHeight, 0, 0);
        } else {
            if (returnTarget != null) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            } else {
                // Releasing before super.onBackPressed saves the position and frees the decoder
                // while the activity is still alive.
                releasePlayer();
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }
    }
    // where playback stopped, under the key that loadMedia and EpisodeAdapter read to resume
    private void savePosition() {
        // Only movies and series are saved; any other categoryType stores nothing. The value is in
        // ms, e.g. 754000 for 12:34, stored under "m_" + contentId for a movie.
        if (player != null && categoryType.equals("movie")) {
            Hawk.put("m_" + contentId, player.getCurrentPosition());
        } else if (player != null && categoryType.equals("tvseries")) {
            Hawk.put("s_" + contentId, player.getCurrentPosition());
        }
    }

    // Stop player
    public void releasePlayer() {
        // Order matters: the position is saved while the player still exists, then playback stops
        // and resources are freed. Nulling the static field makes a second call do nothing and
        // marks that no player is live. The view is detached so it does not hold the released
        // instance.
        if (player != null) {
            savePosition();
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player = null;
            playerView.setPlayer(null);
        }
    }


    /**
     * Overrides brightness for this window only; the system setting is unchanged. The value is
     * scaled by the maximum, e.g. 128 of 255 gives about 0.50.
     */
    public void setScreenBrightness(int brightness) {
        WindowManager.LayoutParams layoutParams = getWindow()
                .getAttributes();
        layoutParams.screenBrightness = brightness / ((float) maxBrightness);
        getWindow().setAttributes(layoutParams);
    }
    /**
     * Hides the page chrome, sets the window fullscreen flag, locks to landscape with the sensor
     * choosing either side, and stretches the container to fill its parent. Unlike
     * toggleFullscreen, it leaves isFullscreen and isControlsLocked unchanged and does not hide
     * the navigation bar.
     */
    public void enterFullscreen() {
        swipeLayout.setVisibility(View.GONE);
        floatingButton.setVisibility(View.GONE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (useFullWidth) {
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }


    }
    /**
     * Restores portrait and defaultHeight but also hides the player container, so it fits a return
     * to the description page rather than further watching in portrait.
     */
    public void exitFullscreen() {
        swipeLayout.setVisibility(View.VISIBLE);
        floatingButton.setVisibility(View.VISIBLE);
        playerContainer.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (useFullWidth) {
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, defaultHeight));
        } else {
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, defaultHeight));
        }
    }
    /**
     * Slides the description back to translationY 0 over 300 ms, hides the player, and makes the
     * panel visible if it was GONE. The listener only forwards to super.
     */
    public void showDescriptionPanel() {
        descriptionLayout.
                animate().
                translationY(0).
                setDuration(300).
                setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                    }
                });
        playerContainer.setVisibility(View.GONE);
        if (descriptionLayout.getVisibility() == View.GONE) {
            descriptionLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Polls every second on a background Timer thread, starting at once, and posts UI work through
     * runOnUiThread. Losing the network while no dialog is up pauses playback and shows the
     * dialog, guarded by isNoNetwork so it appears once. After a playback error, a live network
     * restarts playback from resumePosition and cancels this timer. Each call replaces the timer
     * field.
     */
    public void startConnectionMonitor() {
        connectionTimer = new Timer();
        connectionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isNoNetwork && !isNetworkConnected()) {
                    runOnUiThread(this::onNoNetwork);
                }
                if (isPlaybackError && isNetworkConnected()) {
                    runOnUiThread(this::resumePlayback);
                }
            }

            // Marks the outage first, so the next tick does not open a second dialog. The dialog
            // and pause are skipped while the activity is finishing.
            private void onNoNetwork() {
                isNoNetwork = true;
                if (!isFinishing()) {
                    showNoInternetDialog(PlayerActivity.this);
                    player.setPlayWhenReady(false); // pause the player when no internet
                }
            }

            private void resumePlayback() {
                // retry the current playback state by preparing the media source again
                isPlaybackError = false;
                // Prepares again from the last recorded position, then leaves the player paused
                // until the user resumes. Cancelling ends the polling once the retry is done.
                startPlayback(resumePosition);
                player.setPlayWhenReady(false);
                connectionTimer.cancel();
            }
        }, 0, 1000);
    }

    /**
     * Entering sets isControlsLocked and isFullscreen, removes the top padding, and uses immersive
     * sticky flags that hide the status and navigation bars, which reappear briefly on a swipe. It
     * shows the sliders, switches the icon, fills the parent and locks to sensor landscape.
     * Leaving mirrors the fullscreen stage of onBackPressed.
     */
    public void toggleFullscreen() {
        if (isFullscreen) {
            isControlsLocked = false;
            isFullscreen = false;
            floatingButton.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (useFullWidth) {
                playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, defaultHeight));
            } else {
                playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, defaultHeight));
            }
            volumeLayout.setVisibility(View.GONE);
            brightnessLayout.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fullscreenImage.setImageDrawable(getDrawable(R.drawable.ic_full));
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            playerContainer.setPadding(0, statusBarHeight, 0, 0);
        } else {
            isControlsLocked = true;
            isFullscreen = true;
            playerContainer.setPadding(0, 0, 0, 0);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            volumeLayout.setVisibility(View.VISIBLE);
            brightnessLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fullscreenImage.setImageDrawable(getDrawable(R.drawable.ic_baseline_fullscreen_exit_24));
            }
            swipeLayout.setVisibility(View.GONE);
            floatingButton.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Looks up a field named BRIGHTNESS_ON among PowerManager's declared fields by reflection and
     * returns its int value. It returns 255 when the service is missing, no such field exists, or
     * the field cannot be read.
     */
    int getBrightnessMax(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            Class<?> clazz = pm.getClass();
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().equals("BRIGHTNESS_ON")) {
                    field.setAccessible(true);
                    try {
                        return (int) field.get(pm);
                    } catch (IllegalAccessException ignored) {
                        return 255;
                    }
                }
            }
        }
        return 255;
    }
    /**
     * Reads the system brightness setting and returns 0 when the setting does not exist. The
     * method only reads the setting.
     */
    public static int getScreenBrightness(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        int defaultBrightness;
        try {
            defaultBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            defaultBrightness = 0;
        }
        return defaultBrightness;
    }

    // play video function

    public void playVideo(String url, String type, Context context, String index) {
        // serverIndex is reset here and set again by loadMedia from index. The three types checked
        // first open in WebViewActivity with useFullWidth cleared; every other type, including hls
        // and m3u8, goes to loadMedia with useFullWidth set. type must not be null.
        serverIndex =0;
        serverType = type;
        // WebView Content
        if (type.equals("embed")) {
            useFullWidth = false;
            openInWebView(url);
        } else if (type.equals("vimeo")) {
            useFullWidth = false;
            openInWebView(url);
        } // Embed
        // WebView Content
        else if (type.equals("gdrive")) {
            useFullWidth = false;
            openInWebView(url);
        } // Embed
        else {
            useFullWidth = true;
            loadMedia(url, context, type, index);
        }
    }

    /**
     * Tears down any previous player, builds a new one for url and type, and decides where to
     * start. Non-trailer loads also record a continue-watching entry and mark contentId as
     * watched. index must be a decimal integer string: it becomes serverIndex and selectedServer
     * and forms the resume key with the category prefix. The youtube types get a player but no
     * prepared source. The event listener is attached last.
     */
    public void loadMedia(String url, Context context, String type, String index) {
        loadingProgress.setVisibility(View.VISIBLE);


        // A non-numeric index throws NumberFormatException here, before any player work.
        serverIndex = Integer.parseInt(index);

        if (!playMode.equals("trailer")) {

            // Save the continue-watching entry
            ContinueWatchingItem itemToSave = new ContinueWatchingItem(
                    contentId,
                    contentTitle,
                    imageUrl,
                    0f,               // watched fraction
                    0L,                // position in ms
                    url,
                    categoryType,
                    type
            );
            // The history entry is saved at the start of each non-trailer load, with the watched
            // fraction and position both at zero.
            viewModel.save(itemToSave);
            // When the key is absent, a list holding only "0" is stored first; the check below
            // then finds contentId missing and appends it, so a first load of "77" leaves ["0",
            // "77"]. A later load of "77" finds it and appends nothing. Entries are cast to
            // String.
            List watchedIds = Hawk.get("poster_watch");
            isWatched = false;
            if (watchedIds!=null) {
                for (int k = 0; k< watchedIds.size(); k++) {
                    String watchedId = (String) watchedIds.get(k);
                    if (watchedId.equals(contentId)){
                        isWatched = true;
                    }
                }
            }else {
                pendingList.add("0");
                Hawk.put("poster_watch", pendingList);
            }
            if (!isWatched) {
                watchList = Hawk.get("poster_watch");
                watchList.add(contentId);
                Hawk.put("poster_watch", watchList);
            }
        }
        // The old player is stopped and released before the field is overwritten, so its decoder
        // and network use are freed.
        if (player != null) {
            player.stop();
            player.release();
        }
        playerLayout.setVisibility(View.VISIBLE);
        exoPlayerLayout.setVisibility(View.VISIBLE);
        swipeLayout.setVisibility(View.VISIBLE);
        // A new selector is made for each load; onDownloadClick's dialog uses whichever one is
        // current.
        trackSelector = new DefaultTrackSelector(getApplicationContext());
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        // With PREFER, extension decoders are tried before the platform's own decoders when both
        // can play a format.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        player = new SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .build();
        Uri uri;

        // A null url plays the server's error clip at SERVER_URL + "uploads/error.mp4".
        if (url!=null) {
            uri = Uri.parse(url);
        }else {
            uri = Uri.parse(appConfig.readString("SERVER_URL")
                    + "uploads/" + "error.mp4");
        }

        // m3u8 and hls use the HLS source; any other type, including mp4, uses the progressive
        // source. A null type would throw in this switch.
        switch (type) {
            case "m3u8":
            case "hls":
                mediaSource = buildHlsSource(uri, context);
                break;
            default:
                mediaSource = buildDefaultSource(uri);
                break;
        }

        // The youtube types skip resume handling and preparation entirely.
        if (!type.equalsIgnoreCase("youtube") && !type.equalsIgnoreCase("youtube_live")) {
            try {
                if (!playMode.equals("trailer")) {
                    selectedServer = index;
                    // Video Resume Option
                    if (categoryType.equals("movie")) {
                        // The key is built from index, e.g. "m_123" for a movie; it matches
                        // savePosition's key when index equals contentId, as in the call from
                        // onCreate.
                        savedPosition = Hawk.get("m_" + index);
                    } else if (categoryType.equals("tvseries")) {
                        savedPosition = Hawk.get("s_" + index);
                    }
                    // Advances the intro counter for each non-trailer load.
                    introStep = introStep + 1;
                }
                // With nothing stored, playback is prepared from position 0.
                if (savedPosition == null) {
                    player.setPlayWhenReady(false);
                    startPlayback(0);
                }else {
                    // Trailers with a stored value seek to resumeTime from the intent extras and
                    // play.
                    if (playMode.equals("trailer")) {
                        player.seekTo(resumeTime);
                        if (!isFinishing()) {
                            player.setPlayWhenReady(true);
                        }
                    }else {
                        // Resumes only from one minute on, using long division: 59999 / 1000 / 60
                        // is 0, so playback restarts from 0, while 125000 gives 2 and resumes at
                        // 125000.
                        if (savedPosition / 1000L / 60L > 0) {
                            // VIDEO_RESUME 1 resumes at the saved position and 2 restarts from
                            // zero. Any other value pauses first and then prepares at the saved
                            // position.
                            int resumeMode = appConfig.readInt("VIDEO_RESUME");
                            if (resumeMode == 1) {
                                startPlayback(savedPosition);
                            } else if (resumeMode != 2) {
                                player.setPlayWhenReady(false);
                                startPlayback(savedPosition);
                            } else {
                                startPlayback(0);
                            }
                        }else {
                            player.setPlayWhenReady(false);
                            startPlayback(0);
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception while choosing the start point is printed and swallowed; the
                // listener is still attached below.
                e.printStackTrace();
            }
        }

        if (player != null) {
            player.addListener(playerEventListener);
        }
    }

    /**
     * Prepares mediaSource with the position reset and starts at savedPosition, in ms. While
     * introStep is 1, the main video is prepared and seeked but not yet attached to the view, and
     * the INTRO_VIDEO clip plays in the preview layout. The player is attached and started when
     * the clip completes, or when the countdown ends if the clip is no longer playing. Otherwise
     * the player is attached and started directly.
     */
    private void startPlayback(long savedPosition) {
        if (introStep == 1) {
            player.prepare(mediaSource, true, false);
            player.seekTo(savedPosition);
            // Show the intro preview
            introLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            introVideo.animate().alpha(1f);
            introVideo.setVideoURI(Uri.parse(appConfig.readString("INTRO_VIDEO")));
            introVideo.start();
            introVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Handover after the intro: the player layout returns, the controller stays
                    // hidden, and the intro slides down by its own height while fading out. The
                    // preview is removed when the slide ends.
                    introLayout.setVisibility(View.VISIBLE);
                    playerView.hideController();
                    playerView.setPlayer(player);
                    // Animate the intro video from top to bottom
                    introVideo.animate()
                            .translationY(introVideo.getHeight())
                            .alpha(0f)
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    previewLayout.setVisibility(View.GONE);
                                }
                            });
                    if (!isFinishing()) {
                        player.setPlayWhenReady(true);
                    }
                }
            });
            // Set a CountDownTimer to hide the intro video after 5 seconds
            countdownTimer = new CountDownTimer(5000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {

                    if (!introVideo.isPlaying()) {
                        playerView.setPlayer(player);
                        introLayout.setVisibility(View.VISIBLE);
                        // Animate the intro video from top to bottom
                        introVideo.animate()
                                .translationY(introVideo.getHeight())
                                .alpha(0f)
                                .setDuration(500)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        previewLayout.setVisibility(View.GONE);
                                    }
                                });
                        if (!isFinishing()) {
                            player.setPlayWhenReady(true);
                        }
                    }

                }
            };

            countdownTimer.start();
            // Moves the counter past 1, so the next call takes the direct branch.
            introStep = introStep +1;
        } else {
            introLayout.setVisibility(View.VISIBLE);
            player.prepare(mediaSource, true, false);
            playerView.setPlayer(player);
            if (!isFinishing()) {
                player.setPlayWhenReady(true);
            }
            playerView.hideController();
            // Position 0 needs no seek, because prepare with the position reset already starts at
            // the beginning.
            if (savedPosition > 0) {
                player.seekTo(savedPosition);
                if (!isFinishing()) {
                    player.setPlayWhenReady(true);
                }
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; having no active
     * network counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
    /**
     * True while the no-internet dialog is up. It stops startConnectionMonitor from opening
     * another, and the dialog's own timer clears it.
     */
    public boolean isNoNetwork = false;
    /**
     * Set by onPlayerError and cleared when the connection monitor retries playback.
     */
    public boolean isPlaybackError = false;
    /**
     * Replaced by startConnectionMonitor, cancelled after a retry and in onDestroy.
     */
    Timer connectionTimer = new Timer();
    /**
     * URL handed to the external players. onPlayerError replaces it with the error clip's URL when
     * it falls back to that clip.
     */
    private String externalStreamUrl;
    // Alert Dialog for no internet connection
    public void showNoInternetDialog(Context context) {
        // context has to be a PlayerActivity, because it is cast directly.
        final PlayerActivity a = (PlayerActivity) context;
        Dialog d = new Dialog(a, R.style.Dialogplayerror);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot dismiss the dialog; it closes only through its button or when the timer sees
        // the network again.
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = d.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        a.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Fullscreen is dropped on the activity window while the dialog shows; the timer restores
        // it on reconnect if isFullscreen is set.
        a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        a.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        d.setContentView(R.layout.dialog_internet_not_connected);
        Button exitApp = d.findViewById(R.id.close_app);

        // The close button leaves the player entirely through exitPlayer.
        exitApp.setOnClickListener(this::exitPlayer);
        // Timer to check network connectivity

        dialogTimer = new Timer();
        // Polls every second from 0. On reconnect it cancels itself and clears isNoNetwork, so the
        // monitor can report the next outage before the dialog closes.
        dialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (a.isNetworkConnected()) {
                    if (isFullscreen) {
                        // Show the full-screen layout
                        a.runOnUiThread(()-> a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN));
                    }
                    dialogTimer.cancel();
                    a.isNoNetwork = false;
                    // Dismiss the dialog
                    d.dismiss();
                }
            }
        }, 0, 1000);
        d.show();
    }

    /**
     * Clears both flags so onBackPressed skips the description and fullscreen stages and goes
     * straight to closing the screen.
     */
    private void exitPlayer(View view) {
            isDescriptionOpen = false;
            isControlsLocked = false;
            onBackPressed();
    }

    private String streamUrl ="";
    private String streamType ="";
    private String streamTitle ="";

    /**
     * Static, so it can be called without an instance; it reads through the application context. A
     * missing status counts the same as any value other than "active": not subscribed.
     */
    public static boolean isSubscribed() {
        SharedPrefsHelper appConfig = new SharedPrefsHelper(MyAppClass.getAppContext());
        String status = appConfig.readString("SUBS_COLUMN_STATUS");
        if (status != null) {
            return status.equals("active");
        } else {
            // Handle the case when "SUBS_COLUMN_STATUS" value is null
            return false;
        }
    }

    private boolean isLoaded = false;
    private String userId;
    private String returnTarget = null;
    /**
     * Holds the "0" placeholder written when the poster_watch key does not exist yet.
     */
    List pendingList = new ArrayList<>();

    String lastKnownTime = "0";
    /**
     * Locks the controls by fading the whole control overlay out over 500 ms, then removing it and
     * showing the single unlock button.
     */
    private void hideScreenLock(View v) {
        controllerScreen.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        controllerScreen.setVisibility(View.GONE);
                        lockOpenButton.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Unlocks by hiding the unlock button and fading the overlay back in. Setting a listener here
     * replaces the hide listener on the overlay's animator, which would otherwise remove the
     * overlay again at the end of the fade.
     */
    private void showScreenLock(View v) {
        lockOpenButton.setVisibility(View.GONE);
        controllerScreen.setVisibility(View.VISIBLE);
        controllerScreen.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // animation finished
                    }
                });
    }

    /**
     * Expands the story to at most 100 lines and swaps the more link for the less link.
     */
    private void showFullDescription(View v) {
        storyText.setMaxLines(100);
        showLessText.setVisibility(View.VISIBLE);
        showMoreText.setVisibility(View.GONE);
    }

    /**
     * Collapses the story back to 3 lines and swaps the links back.
     */
    private void collapseDescription(View v) {
        storyText.setMaxLines(3);
        showLessText.setVisibility(View.GONE);
        showMoreText.setVisibility(View.VISIBLE);
    }

    /**
     * Track and subtitle entries handed to the filter dialog, filled from the continue-watching
     * subtitles extra.
     */
    List dialogItems = new ArrayList<>();

    /**
     * One listener instance is added to each new player in loadMedia.
     */
    private final Player.EventListener playerEventListener = new Player.EventListener() {


        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Ready while asked to play means playback is running: the spinner hides and the track
            // button becomes usable. Ready while paused does the same but clears isPlaying.
            // Buffering shows the spinner and disables the button.
            if (playWhenReady && playbackState == Player.STATE_READY) {
                isPlaying = true;
                loadingProgress.setVisibility(View.GONE);
                audioLayout.setEnabled(true);
                audioLayout.setVisibility(View.VISIBLE);
            } else if (playbackState == Player.STATE_READY) {
                loadingProgress.setVisibility(View.GONE);
                audioLayout.setEnabled(true);
                audioLayout.setVisibility(View.VISIBLE);
                isPlaying = false;
            } else if (playbackState == Player.STATE_BUFFERING) {
                isPlaying = false;
                loadingProgress.setVisibility(View.VISIBLE);
                audioLayout.setEnabled(false);
            } else if (playbackState == Player.STATE_ENDED) {
                // At the end of non-trailer content, its continue-watching entry is cleared from
                // history.
                if (!playMode.equals("trailer")) {
                    ContinueWatchingItem watch = new ContinueWatchingItem(contentId, contentTitle, imageUrl, 0.0F, 0L, externalStreamUrl, categoryType, serverType);
                    viewModel.clear(watch);
                }
            } else {
                isPlaying = false;
            }
            // Recorded on each state change, including the end. resumePosition decides how a later
            // error is handled.
            resumePosition = player.getCurrentPosition();
            duration = player.getDuration();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            player.setPlayWhenReady(false);
            isPlaybackError = true;
            isPlaying = false;
            loadingProgress.setVisibility(View.VISIBLE);
            isContinueWatching = false;
            if (resumePosition>0 || !isNetworkConnected()) {
                startConnectionMonitor();
            }else {
                playVideo(appConfig.readString("SERVER_URL") + "uploads/" + "error.mp4", "mp4", PlayerActivity.this, contentId);
                externalStreamUrl = appConfig.readString("SERVER_URL") + "uploads/" + "error.mp4";
            }
            playerContainer.setVisibility(View.VISIBLE);
            playerView.hideController();
        }
    };

}
