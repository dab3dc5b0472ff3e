/*
 * Robolectric tests of the video player screen. Each test starts PlayerActivity through start,
 * with an intent built like those sent by other screens, then drives its controls. It checks the
 * static PlayerActivity.player, mediaSource and playerView, values stored in Hawk and
 * SharedPrefsHelper, and the file names StubServer.FETCHED recorded. Because the player is static,
 * tearDown destroys the last activity and releases and clears the player. Helpers idle the main
 * looper after each action, and waitFor also moves the clock, so handlers and timed player work
 * run before assertions.
 */
package com.ixravik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.ixravik.app.utils.FilterDialogBuilder;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import history.ClearHistoryViewModel;
import history.ContinueWatchingItem;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Toast text expected when an external player is refused to a user without a subscription; it
     * is compared exactly as written.
     */
    private static final String REFUSED = "این قابلیت نیازمند خرید اشتراک است.";
    /**
     * Built on the application context, so values saved here are read by the activity as well.
     */
    private final SharedPrefsHelper prefs = new SharedPrefsHelper(MyAppClass.getAppContext());
    /**
     * Kept so that tearDown can pause, stop and destroy the last activity a test started.
     */
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;
    // where onCreate started the player, read before the player's answers reach the main looper
    // (this host's audio output takes a clip at once, so it soon stands at the clip's end)
    private long startedAt;

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        // Cleared so that each test only sees the files requested during that test.
        StubServer.FETCHED.clear();
        // Set before any activity starts, so every test begins with the same SHARE_VISIBLE,
        // COUNTING_VISIBLE and EXTERNAL_PLAYER values.
        Hawk.put("SHARE_VISIBLE", "true");
        Hawk.put("COUNTING_VISIBLE", "false");
        Hawk.put("EXTERNAL_PLAYER", "true");
    }

    @After
    public void tearDown() {
        // The controller is still null when a test failed before calling start.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The static player outlives the activity, so it is released and set to null. The next
        // start then reads a player made by the next onCreate, not one left over from this test.
        if (PlayerActivity.player != null) {
            PlayerActivity.player.release();
            PlayerActivity.player = null;
        }
    }

    /** Starts the player as LiveTvAdapter does. */
    private void startStream(String file, String type) {
        Intent intent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
        // The URL points into StubServer's uploads folder, so fetching it adds the file name to
        // FETCHED.
        intent.putExtra("stream_url", StubServer.url() + "uploads/" + file);
        intent.putExtra("stream_Type", type);
        intent.putExtra("stream_title", "News 24");
        start(intent);
    }

    /** Starts the player as DetailsActivity does to continue watching. */
    private void startContinueWatching(String contentId) {
        Intent intent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
        // With this flag, playback is expected to resume from a position stored in Hawk under "m_"
        // plus content_id, not from the position extra. The resume test below shows this: the
        // extra is 0 but the player starts at 125000.
        intent.putExtra("continue_watching_bool", true);
        intent.putExtra("content_id", contentId);
        intent.putExtra("title", "Night Train");
        intent.putExtra("image_url", StubServer.url() + "uploads/poster.png");
        intent.putExtra("category_type", "movie");
        intent.putExtra("server_type", "mp4");
        intent.putExtra("stream_url", StubServer.url() + "uploads/sample.mp4");
        intent.putExtra("position", 0L);
        intent.putExtra("stream_Type", "mp4");
        intent.putExtra("stream_title", "Night Train");
        intent.putExtra("subtitles", new ArrayList<>());
        start(intent);
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).create();
        // Read between create and the remaining lifecycle steps. onCreate must already have set
        // PlayerActivity.player, or this throws a NullPointerException.
        startedAt = PlayerActivity.player.getCurrentPosition();
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        activity = controller.get();
    }

    /** Like TestSupport.idleUntil, but lets the clock run too: the player's own thread is timed by it. */
    private static void waitFor(BooleanSupplier condition) {
        // Each poll moves the main looper's clock on by 100 ms before testing the condition.
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private void click(int id) {
        // performClick returns false when the view has no click listener, so this assert fails on
        // a button that is not wired. The 600 ms idle lets delayed UI changes run.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the given button of the newest AlertDialog, then runs whatever the click posted.
     */
    private static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void streamStartPreparesTheRightSourceAndReachesTheServer() {
        startStream("tone.wav", "mp4");
        // Stream type "mp4" must give a progressive source; "m3u8" below must give an HLS source.
        assertTrue(PlayerActivity.mediaSource instanceof ProgressiveMediaSource);
        assertTrue(PlayerActivity.player.getPlaybackState() != Player.STATE_IDLE);
        assertEquals("News 24", text(R.id.filmname));
        waitFor(() -> StubServer.FETCHED.contains("tone.wav"));
        waitFor(() -> PlayerActivity.player.getPlaybackState() >= Player.STATE_READY); // the short clip may already have ended
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // The first activity is destroyed before the second start, so one PlayerActivity is live
        // at a time.
        controller.pause().stop().destroy();
        startStream("live.m3u8", "m3u8");
        assertTrue(PlayerActivity.mediaSource instanceof HlsMediaSource);
        waitFor(() -> StubServer.FETCHED.contains("live.m3u8"));
    }

    @Test
    public void continueWatchingRecordsHistoryAndResumesAtTheStoredPosition() {
        // A movie's stored position is kept in Hawk under "m_" plus its id, in milliseconds:
        // 125000 here is 125 s.
        Hawk.put("m_7", 125000L);
        startContinueWatching("7");
        assertEquals("Night Train", text(R.id.filmname));
        assertTrue(PlayerActivity.mediaSource instanceof ProgressiveMediaSource);
        // startedAt is read straight after create, so the stored position must be applied inside
        // onCreate.
        assertEquals(125000L, startedAt);
        // The last entry in the history model and the "poster_watch" list in Hawk must both be
        // this title.
        List history = new ClearHistoryViewModel().getHistory().getValue();
        assertEquals("7", ((ContinueWatchingItem) history.get(history.size() - 1)).getId());
        assertTrue(((List) Hawk.get("poster_watch")).contains("7"));
        waitFor(() -> StubServer.FETCHED.contains("sample.mp4"));

        controller.pause().stop().destroy();
        // With VIDEO_RESUME saved as 2, the stored 125000 is ignored and playback starts at 0.
        prefs.saveInt("VIDEO_RESUME", 2);
        startContinueWatching("7");
        assertEquals(0L, startedAt);
    }

    @Test
    public void leavingThePlayerStoresWhereItStoppedForResumeAndTheSeenIcon() {
        startContinueWatching("7");
        // img_audio turning visible is taken as the sign that the player is ready.
        waitFor(() -> activity.findViewById(R.id.img_audio).getVisibility() == View.VISIBLE); // ready
        PlayerActivity.player.seekTo(20000);
        activity.onBackPressed(); // back
        // Back must store the current position under m_7 as a Long.
        assertEquals(20000L, (long) (Long) Hawk.get("m_7"));

        // The second half plays the first episode of the series' first season and leaves it with
        // pause alone.
        DetailsActivity details = DetailsActivityTest.open("7", "tvseries", null, null);
        TestSupport.idleUntil(() -> DetailsActivityTest.count(details, R.id.details_seasons) == 2);
        View season = DetailsActivityTest.row(details.findViewById(R.id.details_seasons), 0);
        DetailsActivityTest.row(season.findViewById(R.id.recyclerView), 0).findViewById(R.id.play_episode).performClick();
        start(DetailsActivityTest.nextStarted());
        waitFor(() -> activity.findViewById(R.id.img_audio).getVisibility() == View.VISIBLE); // ready
        PlayerActivity.player.seekTo(15000);
        controller.pause(); // home
        // Pause by itself must store the episode's position, under the key s_7101 for the episode
        // just played.
        assertEquals(15000L, (long) (Long) Hawk.get("s_7101"));
        DetailsActivity again = DetailsActivityTest.open("7", "tvseries", null, null);
        TestSupport.idleUntil(() -> DetailsActivityTest.count(again, R.id.details_seasons) == 2);
        View episode = DetailsActivityTest.row(DetailsActivityTest.row(again.findViewById(R.id.details_seasons), 0).findViewById(R.id.recyclerView), 0);
        // The seen icon on the episode row must show once a position has been stored for it.
        assertEquals(View.VISIBLE, episode.findViewById(R.id.seen).getVisibility());
    }

    @Test
    public void aTitlePlayedFromItsDetailsGetsReadyAndPlaysAPickedSubtitle() {
        DetailsActivity details = DetailsActivityTest.open("1", "movie", null, null);
        // Clicking the first server row starts PlayerActivity. nextStarted hands over that intent,
        // so start runs it under this test's controller.
        DetailsActivityTest.row(details.findViewById(R.id.details_servers), 0).findViewById(R.id.card_view_home).performClick();
        start(DetailsActivityTest.nextStarted());
        waitFor(() -> activity.findViewById(R.id.img_audio).getVisibility() == View.VISIBLE); // ready
        assertTrue(StubServer.FETCHED.contains("sample.mp4"));
        // error.mp4 is the clip fetched after a playback error (see the last test), so its absence
        // shows the title's own stream worked.
        assertFalse(StubServer.FETCHED.contains("error.mp4")); // the title's own stream got ready

        // The audio button opens a FilterDialogBuilder, read as the activity's first fragment.
        click(R.id.img_audio);
        FilterDialogBuilder dialog = (FilterDialogBuilder) activity.getSupportFragmentManager().getFragments().get(0);
        View subtitle = DetailsActivityTest.row(dialog.getView().findViewById(R.id.recyclerView_subs), 0);
        assertEquals("فارسی", DetailsActivityTest.text(subtitle, R.id.name));
        subtitle.findViewById(R.id.lyt_parent).performClick();
        // Picking a subtitle rebuilds the source as a MergingMediaSource, and the subtitle file is
        // then fetched from the server.
        assertTrue(PlayerActivity.mediaSource instanceof MergingMediaSource);
        waitFor(() -> StubServer.FETCHED.contains("long-road.fa.vtt"));
    }

    @Test
    public void speedAspectFullscreenAndLock() {
        startStream("tone.wav", "mp4");
        click(R.id.playbackspeed);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playback).getVisibility());
        // More presses than the range needs are made in each direction. The speed must stop at 3.0
        // at the top and 0.2 at the bottom, with the label and the player agreeing.
        for (int i = 0; i < 25; i++) {
            click(R.id.playbackplus);
        }
        assertEquals("3.0", text(R.id.playbacktext));
        assertEquals(3.0f, PlayerActivity.player.getPlaybackParameters().speed, 0.001f);
        for (int i = 0; i < 35; i++) {
            click(R.id.playbackneg);
        }
        assertEquals("0.2", text(R.id.playbacktext));
        assertEquals(0.2f, PlayerActivity.player.getPlaybackParameters().speed, 0.001f);

        // In ExoPlayer's AspectRatioFrameLayout, 3 is RESIZE_MODE_FILL and 0 is RESIZE_MODE_FIT,
        // so two presses return to fit.
        click(R.id.aspect_ratio_iv);
        assertEquals(3, PlayerActivity.playerView.getResizeMode());
        click(R.id.aspect_ratio_iv);
        assertEquals(0, PlayerActivity.playerView.getResizeMode());

        // bozorg toggles the static isFullscreen flag, and the brightness slider shows only in
        // fullscreen.
        click(R.id.bozorg);
        assertTrue(PlayerActivity.isFullscreen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.brightnessLayout).getVisibility());
        click(R.id.bozorg);
        assertTrue(!PlayerActivity.isFullscreen);
        assertEquals(View.GONE, activity.findViewById(R.id.brightnessLayout).getVisibility());

        // Locking hides the controls and shows only the unlock button; unlocking reverses both.
        click(R.id.screen_lock_btn);
        assertEquals(View.GONE, activity.findViewById(R.id.controller_xcreen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_open).getVisibility());
        click(R.id.lock_open);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller_xcreen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lock_open).getVisibility());
    }

    private static void drag(BoxedVertical slider, float fromTop) {
        // y is measured from the slider's top: fromTop 0.5 on a 400 px slider gives y = 200. Down
        // and up come at the same point and time, with x = 5 inside the slider.
        float y = slider.getHeight() * fromTop;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void slidersChangeVolumeAndBrightness() {
        startStream("tone.wav", "mp4");
        waitFor(() -> activity.findViewById(R.id.volume).getHeight() > 0);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        drag(activity.findViewById(R.id.volume), 0.5f);
        // Halfway down gives half the maximum volume, rounded; for example, a maximum of 15 gives
        // 7.5, which rounds to 8.
        assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(activity.findViewById(R.id.brightness), 0f);
        // Brightness is 1 minus fromTop: the top edge gives 1.0, and 0.75 down gives 0.25.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        drag(activity.findViewById(R.id.brightness), 0.75f);
        assertEquals(0.25f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void subtitleStyleFromSettingsAndTrackDialogAppliesAChoice() {
        // Saved before start so that onCreate applies them. The _CODE keys hold the list index of
        // the chosen colour, as the 4 saved after picking item 4 shows.
        prefs.saveInt("TXT_SIZE", 24);
        prefs.saveInt("TXT_COLOR", Color.YELLOW);
        prefs.saveInt("BG_COLOR", Color.BLACK);
        prefs.saveInt("txt_COLOR_CODE", 6);
        prefs.saveInt("BG_COLOR_CODE", 1);
        startStream("tone.wav", "mp4");
        Object subtitles = PlayerActivity.playerView.getSubtitleView();
        // SubtitleView keeps the text size and style in private fields, so they are read by
        // reflection.
        assertEquals(24f, (float) ReflectionHelpers.getField(subtitles, "defaultTextSize"), 0f);
        assertEquals(Color.YELLOW, ((CaptionStyleCompat) ReflectionHelpers.getField(subtitles, "style")).foregroundColor);
        assertEquals(Color.BLACK, ((CaptionStyleCompat) ReflectionHelpers.getField(subtitles, "style")).backgroundColor);

        waitFor(() -> activity.findViewById(R.id.img_audio).getVisibility() == View.VISIBLE);
        click(R.id.img_audio);
        FilterDialogBuilder dialog = (FilterDialogBuilder) activity.getSupportFragmentManager().getFragments().get(0);
        View view = dialog.getView();
        // Size plus raises 24 to 25, and item 4 of the text colour list is red. OK applies both to
        // the subtitle view, saves them and closes the dialog, leaving no fragments.
        view.findViewById(R.id.size_plus).performClick();
        view.findViewById(R.id.txt_color_spinner).performClick();
        AlertDialog colors = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(colors.getListView()).performItemClick(4);
        view.findViewById(R.id.track_selection_dialog_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25f, (float) ReflectionHelpers.getField(subtitles, "defaultTextSize"), 0f);
        assertEquals(Color.RED, ((CaptionStyleCompat) ReflectionHelpers.getField(subtitles, "style")).foregroundColor);
        assertEquals(25, prefs.readInt("TXT_SIZE"));
        assertEquals(4, prefs.readInt("txt_COLOR_CODE"));
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void externalPlayersAreRefusedUnpaidAndHandedOffWhenPaid() {
        startStream("tone.wav", "mp4");
        String url = StubServer.url() + "uploads/tone.wav";
        // Both packages are installed in Robolectric's package manager so the hand-off buttons
        // find the apps.
        for (String pkg : new String[] {"com.mxtech.videoplayer.ad", "org.videolan.vlc"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        // Without a subscription, confirming the dialog gives the refusal toast and starts no
        // activity.
        click(R.id.mxplayer);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a paid subscription, set by the test alone
        prefs.saveString("SUBS_COLUMN_STATUS", "active");
        // The expiry is saved as the first 9 digits of a 13-digit millisecond time one day ahead,
        // which is that time divided by 10000. For example, 1700086400000 becomes 170008640.
        prefs.saveInt("SUBS_COLUMN_EXPIRE_TIME_INT", Integer.parseInt(String.valueOf(System.currentTimeMillis() + 86400000L).substring(0, 9)));
        click(R.id.mxplayer);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // With the subscription, each button sends an intent addressed to its package, with the
        // stream URL as data.
        Intent mx = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mxtech.videoplayer.ad", mx.getPackage());
        assertEquals(url, mx.getDataString());
        click(R.id.vlcplayer);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent vlc = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.videolan.vlc", vlc.getPackage());
        assertEquals(url, vlc.getDataString());
    }

    @Test
    public void shareSendsTheTitlesShareText() {
        startContinueWatching("7");
        // The share intent is wrapped in a chooser. The inner text must contain the title and end
        // with a path built from category type and content id.
        click(R.id.share_iv2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Night Train"));
        assertTrue(text, text.endsWith("/share/movie/7.html"));
    }

    @Test
    public void playbackErrorPlaysTheErrorClipAndLostNetworkShowsItsNotice() {
        // The missing file makes playback fail, and the activity then requests error.mp4.
        startStream("missing.mp4", "mp4");
        waitFor(() -> StubServer.FETCHED.contains("error.mp4"));

        controller.pause().stop().destroy();
        ConnectivityManager connectivity = (ConnectivityManager) MyAppClass.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, start must show the no_internet toast at once, then a dialog
        // whose close_app button finishes the activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startStream("missing.mp4", "mp4");
        assertEquals(MyAppClass.getAppContext().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.close_app).performClick();
        assertTrue(activity.isFinishing());
    }
}
