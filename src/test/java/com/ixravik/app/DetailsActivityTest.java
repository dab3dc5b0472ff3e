/*
 * Drives DetailsActivity under Robolectric with the data StubServer serves, covering a movie, a
 * series, a live item, a web link and an unknown id. The public static helpers do the shared work.
 * open builds the screen from an Intent carrying id and vType and blocks until its genres or
 * servers list fills. row waits until a RecyclerView has laid out a position, and nextStarted
 * takes the next Intent the application started. Tests click rows and then check the started
 * Intent, DownloadManager requests, toasts, dialogs and views. rebind reuses a laid-out row for
 * another position to check how a recycled row is bound.
 */
package com.ixravik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    /**
     * Runs before each test so that every screen opened here finds the server answering.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
    }

    /** Starts the screen as its callers do, and waits for the title's details. */
    public static DetailsActivity open(String id, String vType, String extraName, String extraValue) {
        // id and vType are always set, and extraName adds a third extra only when it is not null.
        // For example, open("10", "movie", "extra", "music") adds extra=music, which the genre
        // chip later passes on as type_load.
        Intent intent = new Intent(MyAppClass.getAppContext(), DetailsActivity.class)
                .putExtra("id", id).putExtra("vType", vType);
        if (extraName != null) intent.putExtra(extraName, extraValue);
        // setup() runs create, start, resume and visible, so the lists exist before the wait. The
        // wait accepts either list, so a title whose details fill servers but not genres still
        // returns.
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> count(activity, R.id.details_genres) > 0 || count(activity, R.id.details_servers) > 0);
        return activity;
    }

    /**
     * Gives 0 while the list has no adapter yet, so it can be polled before the reply arrives; on
     * a fetch error the servers adapter stays null.
     */
    public static int count(DetailsActivity activity, int listId) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(listId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row at position of the list, laid out. */
    public static View row(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        // A position has a ViewHolder only after layout; asking at once could return null, and
        // itemView would then throw NullPointerException.
        TestSupport.idleUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View root, int id) {
        // id must name a TextView under root; any other view type fails the cast.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static Intent nextStarted() {
        // getNextStartedActivity removes the Intent it returns, so each call yields the following
        // start and null once none are left. The live test relies on that null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void movieShowsItsDetailsAndAServerRowPlaysItsStream() {
        DetailsActivity activity = open("1", "movie", null, null);

        assertEquals("The Long Road", text(activity.getWindow().getDecorView(), R.id.details_title));
        assertEquals("Action", text(row(activity.findViewById(R.id.details_genres), 0), R.id.text_view_item_genre_title));
        assertEquals("Drama", text(row(activity.findViewById(R.id.details_genres), 1), R.id.text_view_item_genre_title));
        assertEquals("USA", text(row(activity.findViewById(R.id.details_countries), 0), R.id.text_view_item_genre_title));
        assertEquals("John Miller", text(row(activity.findViewById(R.id.details_cast), 0), R.id.crew_name_tv));
        assertEquals(3, count(activity, R.id.details_servers));
        assertTrue(count(activity, R.id.details_related) > 0);

        // Position 1 is the second of the three servers. Its click starts PlayerActivity with
        // continue_watching_bool set and writes that server's label into details_counts.
        View server = row(activity.findViewById(R.id.details_servers), 1);
        server.findViewById(R.id.card_view_home).performClick();

        Intent play = nextStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("continue_watching_bool", false));
        assertEquals("1", play.getStringExtra("content_id"));
        assertEquals("The Long Road", play.getStringExtra("title"));
        assertEquals("movie", play.getStringExtra("category_type"));
        assertEquals("mp4", play.getStringExtra("server_type"));
        assertTrue(play.getStringExtra("stream_url").endsWith("uploads/sample.mp4"));
        assertEquals("سرور دوم", text(activity.getWindow().getDecorView(), R.id.details_counts));
        // the details panel gives way to the loading image while the stream starts
        TestSupport.idleUntil(() -> activity.findViewById(R.id.details_loading_image).getVisibility() == View.VISIBLE);
        // Checked only after the loading image is visible, since the panel is hidden in the same
        // change.
        assertEquals(View.GONE, activity.findViewById(R.id.details_panel).getVisibility());
    }

    @Test
    public void seriesSeasonsExpandPageAndPlayAnEpisode() {
        DetailsActivity activity = open("7", "tvseries", null, null);
        // open returns once genres or servers fill, which can be before the seasons list has both
        // rows, so this wait comes first.
        TestSupport.idleUntil(() -> count(activity, R.id.details_seasons) == 2);
        View first = row(activity.findViewById(R.id.details_seasons), 0);
        View second = row(activity.findViewById(R.id.details_seasons), 1);
        assertEquals("فصل 1", text(first, R.id.tv_name));
        // Only the first season starts expanded.
        assertEquals(View.VISIBLE, first.findViewById(R.id.sesonepisodes).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.sesonepisodes).getVisibility());

        // the second season has 55 episodes: two pages of at most 50
        second.findViewById(R.id.more).performClick();
        TestSupport.idleUntil(() -> second.findViewById(R.id.sesonepisodes).getVisibility() == View.VISIBLE);
        RecyclerView episodes = second.findViewById(R.id.recyclerView);
        RecyclerView pages = second.findViewById(R.id.recyclerViewpages);
        assertEquals(View.VISIBLE, pages.getVisibility());
        // 55 episodes at 50 per page gives 2 pages: page 1 shows 50 and page 2 shows 55 - 50 = 5.
        // Clicking page row 1 swaps the same episode adapter to those 5, the first being episode
        // 51.
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals(50, episodes.getAdapter().getItemCount());
        row(pages, 1).performClick();
        assertEquals(5, episodes.getAdapter().getItemCount());
        assertEquals("قسمت 51", text(row(episodes, 0), R.id.name));

        // The first season's first episode has id 7101. That id becomes content_id and
        // getPlayingId, and its row switches to the playing status.
        View episode = row(first.findViewById(R.id.recyclerView), 0);
        episode.findViewById(R.id.play_episode).performClick();
        Intent play = nextStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("7101", play.getStringExtra("content_id"));
        assertEquals("tvseries", play.getStringExtra("category_type"));
        assertEquals(7101, activity.getPlayingId());
        assertEquals("درحال پخش", text(episode, R.id.play_status_tv));
        assertEquals("فصل 1 - قسمت 1", text(activity.getWindow().getDecorView(), R.id.details_counts));
    }

    /** Rebinds the row shown at from to the item at position, as a recycled row is. */
    private static View rebind(View list, int from, int position) {
        RecyclerView recycler = (RecyclerView) list;
        View row = row(recycler, from);
        // Binding the holder of a row already on screen to another position repeats what recycling
        // does. The same View now shows the new item, so the checks see whether every field is
        // redrawn from that item.
        recycler.getAdapter().bindViewHolder(recycler.getChildViewHolder(row), position);
        return row;
    }

    @Test
    public void reboundEpisodeRowShowsWhetherItsOwnEpisodePlays() {
        DetailsActivity activity = open("7", "tvseries", null, null);
        TestSupport.idleUntil(() -> count(activity, R.id.details_seasons) == 2);
        RecyclerView episodes = row(activity.findViewById(R.id.details_seasons), 0).findViewById(R.id.recyclerView);
        row(episodes, 0).findViewById(R.id.play_episode).performClick();

        // Row 0's view bound to episode 1, which is not playing, must show the play button. Bound
        // back to episode 0, it must show the playing status again.
        View episode = rebind(episodes, 0, 1);
        assertEquals(View.GONE, episode.findViewById(R.id.play_status_tv).getVisibility());
        assertEquals(View.VISIBLE, episode.findViewById(R.id.play_episode).getVisibility());
        rebind(episodes, 0, 0);
        assertEquals(View.VISIBLE, episode.findViewById(R.id.play_status_tv).getVisibility());
        assertEquals(View.GONE, episode.findViewById(R.id.play_episode).getVisibility());
    }

    @Test
    public void seasonRowsKeepTheirOwnHeightPagesAndList() {
        DetailsActivity activity = open("7", "tvseries", null, null);
        TestSupport.idleUntil(() -> count(activity, R.id.details_seasons) == 2);
        View first = row(activity.findViewById(R.id.details_seasons), 0);
        View second = row(activity.findViewById(R.id.details_seasons), 1);
        // the paged second season opens, then the short first one again: back to 155dp
        second.findViewById(R.id.more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.findViewById(R.id.more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(155, first.findViewById(R.id.sesonepisodes).getLayoutParams().height);

        // the collapsed paged row, bound to the open short first season
        rebind(activity.findViewById(R.id.details_seasons), 1, 0);
        assertEquals(View.GONE, second.findViewById(R.id.recyclerViewpages).getVisibility());
        // Bound to the expanded first season, the row must drop the pages strip and the zero
        // height left from the collapsed paged season.
        assertTrue(second.findViewById(R.id.sesonepisodes).getLayoutParams().height != 0);

        // another title's details leave this one's seasons alone
        open("1", "movie", null, null);
        // open builds a separate DetailsActivity, so this count still reads the first activity's
        // seasons.
        assertEquals(2, count(activity, R.id.details_seasons));
    }

    @Test
    public void freeEpisodeDownloadsAndPaidOneIsRefusedWhileUnpaid() {
        // The preference is set before the screen opens, so it applies to both clicks. Episode 0
        // is expected to download and episode 1 to be refused.
        new SharedPrefsHelper(MyAppClass.getAppContext()).saveString("IS_DOWNLOAD_FREE", "0");
        DetailsActivity activity = open("7", "tvseries", null, null);
        TestSupport.idleUntil(() -> count(activity, R.id.details_seasons) == 2);
        RecyclerView episodes = row(activity.findViewById(R.id.details_seasons), 0).findViewById(R.id.recyclerView);
        // The shadow DownloadManager records each enqueued request, so its count shows whether a
        // click queued a download.
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        row(episodes, 0).findViewById(R.id.episode_download).performClick();
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("uploads/sample.mp4"));

        row(episodes, 1).findViewById(R.id.episode_download).performClick();
        // The refused click queues nothing, starts SubscriptionActivity and shows a toast, so the
        // count stays at 1.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("برای دانلود محتوا باید اشتراک خریداری کنید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actorOpensTheDialogWithTheActorsTitles() {
        DetailsActivity activity = open("1", "movie", null, null);
        row(activity.findViewById(R.id.details_cast), 0).findViewById(R.id.cast_crew_layout).performClick();

        // The latest dialog is the one the cast row's click just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("John Miller", text(dialog.getWindow().getDecorView(), R.id.actor_name));
        // John Miller plays in four titles, one page
        TestSupport.idleUntil(() -> activity.actorMoviesAdapter.getItemCount() == 4);
        assertEquals("The Long Road", text(row(dialog.findViewById(R.id.actor_movies), 0), R.id.name));
        // With all four titles on one page, isLastPage is already true.
        assertTrue(activity.isLastPage);
    }

    @Test
    public void commentsAndACommentsRepliesAreListed() {
        DetailsActivity activity = open("1", "movie", null, null);
        // Comments load after the details, so the two rows are awaited here.
        TestSupport.idleUntil(() -> count(activity, R.id.details_comments) == 2);
        View comment = row(activity.findViewById(R.id.details_comments), 0);
        assertEquals("Sara Ahmadi", text(comment, R.id.name));
        assertEquals("2 پاسخ ", text(comment, R.id.tv_replay));
        // The second comment is a spoiler, so its spoil cover is visible.
        assertEquals(View.VISIBLE, row(activity.findViewById(R.id.details_comments), 1)
                .findViewById(R.id.spoil).getVisibility());

        // tv_replay opens a dialog whose reply_list gets an adapter only when the replies arrive,
        // hence the wait before counting.
        comment.findViewById(R.id.tv_replay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView replies = dialog.findViewById(R.id.reply_list);
        TestSupport.idleUntil(() -> replies.getAdapter() != null);
        assertEquals(2, replies.getAdapter().getItemCount());
        assertEquals("Test User", text(row(replies, 0), R.id.name));
        assertEquals(View.VISIBLE, row(replies, 1).findViewById(R.id.verified).getVisibility());
    }

    @Test
    public void aRevealedSpoilerIsCoveredWhenItsRowIsBoundAgain() {
        DetailsActivity activity = open("1", "movie", null, null);
        TestSupport.idleUntil(() -> count(activity, R.id.details_comments) == 2);
        View spoiler = row(activity.findViewById(R.id.details_comments), 1);
        // idleFor lets any delayed or animated work started by the reveal finish before the row is
        // rebound.
        spoiler.findViewById(R.id.show).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Binding the same position again must restore the cover fully: visible, with alpha
        // exactly 1 (delta 0).
        rebind(activity.findViewById(R.id.details_comments), 1, 1);
        assertEquals(View.VISIBLE, spoiler.findViewById(R.id.spoil).getVisibility());
        assertEquals(1f, spoiler.findViewById(R.id.spoil).getAlpha(), 0f);
    }

    @Test
    public void genreAndCountryChipsOpenTheirTitlesAndBackFromSplashGoesHome() {
        // The extra named extra with value music becomes type_load on the genre chip's Intent. The
        // country chip's Intent carries type country and the country's id.
        DetailsActivity activity = open("10", "movie", "extra", "music");
        row(activity.findViewById(R.id.details_genres), 0).performClick();
        Intent genre = nextStarted();
        assertEquals(ItemMovieActivity.class.getName(), genre.getComponent().getClassName());
        assertEquals("genre", genre.getStringExtra("type"));
        assertEquals("music", genre.getStringExtra("type_load"));
        row(activity.findViewById(R.id.details_countries), 0).performClick();
        Intent country = nextStarted();
        assertEquals("country", country.getStringExtra("type"));
        assertEquals("1", country.getStringExtra("id"));

        // With from set to splash, back starts MainActivity and finishes the details screen.
        DetailsActivity fromSplash = open("1", "movie", "from", "splash");
        fromSplash.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(fromSplash.isFinishing());
    }

    @Test
    public void liveItemPlaysItsFirstSourceAndALinkOpensTheWebView() {
        // A tv item starts PlayerActivity as soon as it opens, with no click.
        DetailsActivity live = open("1", "tv", null, null);
        Intent play = nextStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("tv", play.getStringExtra("category_type"));
        assertEquals("News 24", play.getStringExtra("title"));
        // binding the first source's row again does not start it again
        rebind(live.findViewById(R.id.details_servers), 0, 0);
        assertNull(nextStarted());

        Intent link = new Intent(MyAppClass.getAppContext(), DetailsActivity.class)
                .putExtra("id", "https://example.com/page").putExtra("vType", "web");
        // Only create() runs. For vType web, the id is used as a URL and sent to WebViewActivity,
        // and the screen finishes during onCreate.
        DetailsActivity web = Robolectric.buildActivity(DetailsActivity.class, link).create().get();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/page", page.getStringExtra("url"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void embedServerOpensTheWebViewAndCannotBeDownloaded() {
        DetailsActivity activity = open("1", "movie", null, null);
        // Server position 2 is an embed page, which goes to WebViewActivity instead of the player.
        row(activity.findViewById(R.id.details_servers), 2).findViewById(R.id.card_view_home).performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("uploads/embed.html"));

        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Download row 1 is refused with a toast and queues nothing. Row 0 queues one request,
        // titled with the movie title, an underscore and the quality label.
        row(activity.findViewById(R.id.details_downloads), 1).findViewById(R.id.card_view_home).performClick();
        assertEquals("این فایل قابل دانلود نیست.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(downloads).getRequestCount());
        row(activity.findViewById(R.id.details_downloads), 0).findViewById(R.id.card_view_home).performClick();
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("The Long Road_کیفیت 720", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());
    }

    @Test
    public void unknownTitleShowsTheFetchError() {
        // open is not used here: with no list ever filled, its wait would not end. id 999 has no
        // title in the served data.
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(MyAppClass.getAppContext(), DetailsActivity.class)
                        .putExtra("id", "999").putExtra("vType", "movie")).setup().get();
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.fetch_error), ShadowToast.getTextOfLatestToast());
        // On the error, servers gets no adapter and the screen stays open.
        assertNull(((RecyclerView) activity.findViewById(R.id.details_servers)).getAdapter());
        assertFalse(activity.isFinishing());
    }
}
