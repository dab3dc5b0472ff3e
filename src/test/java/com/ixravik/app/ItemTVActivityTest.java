/*
 * Checks LiveTvActivity's category list and ItemTVActivity's paged channel list, including paging,
 * refresh races, failed pages and the offline state. The static helpers settle, liveTvCategories,
 * scrollToTheEnd and refreshWhileTheNextPageIsOnItsWay are reused by ItemMovieActivityTest.
 * moreNews adds 15 copies of the first channel, so the News category has 2 + 15 = 17 channels: a
 * page of 15, then a page of 2.
 */
package com.ixravik.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixravik.app.network.model.Channel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ItemTVActivityTest {

    @Before
    public void setUp() throws IOException {
        TestSupport.serve();
    }

    /** Lets layout passes and animations run. */
    static void settle() {
        // idleFor advances the main looper's clock by one second, running posted layout and
        // animation work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** LiveTvActivity with its categories listed. */
    static LiveTvActivity liveTvCategories() {
        LiveTvActivity activity = Robolectric.buildActivity(LiveTvActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        settle();
        return activity;
    }

    /** Scrolls a list to its last item, as the user's fling ends there. */
    static void scrollToTheEnd(RecyclerView list) {
        // Jumps to the last item, then nudges by one pixel so that a scroll happens while the list
        // is at its end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        list.smoothScrollBy(0, 1);
        settle();
    }

    /** Asks for the next page at the list's end and pulls to refresh before its answer came. */
    static void refreshWhileTheNextPageIsOnItsWay(RecyclerView list, SwipeRefreshLayout swipe) throws InterruptedException {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        list.smoothScrollBy(0, 1);
        // The refresh is called right after the nudge, with no settle, so the page request is
        // still pending when the refresh starts.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Thread.sleep(500); // both answers come
    }

    /** Fifteen more News channels, so that the category fills page 1 and starts page 2. */
    private static void moreNews() {
        JsonArray channels = StubServer.data.getAsJsonArray("channels");
        for (int i = 0; i < 15; i++) {
            JsonObject channel = channels.get(0).getAsJsonObject().deepCopy();
            // Copies are named "News 0" to "News 14" so the later pages can be told apart.
            channel.addProperty("tv_name", "News " + i);
            channels.add(channel);
        }
    }

    @Test
    public void liveTvActivityListsTheCategoriesWithTheirChannels() {
        LiveTvActivity activity = liveTvCategories();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Three categories. The first row, News, holds a nested list of its 2 channels.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("News", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView channels = row.findViewById(R.id.recyclerView);
        assertEquals(2, channels.getAdapter().getItemCount());
        assertEquals("News 24", ((TextView) channels.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progress).getVisibility());
    }

    @Test
    public void moreOpensTheCategorysChannelsPagedOnScroll() {
        moreNews();
        ((RecyclerView) liveTvCategories().findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.btn_more).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ItemTVActivity.class.getName(), intent.getComponent().getClassName());

        ItemTVActivity activity = Robolectric.buildActivity(ItemTVActivity.class, intent).setup().get();
        assertEquals("News", activity.getSupportActionBar().getTitle());
        // The first page holds 15 channels, and the shimmer is gone once they are shown.
        TestSupport.idleUntil(() -> activity.items.size() == 15);
        settle();
        assertEquals(View.GONE, activity.shimmerContainer.getVisibility());

        scrollToTheEnd(activity.recyclerView);
        // Page 2 adds 2 channels for 17. With the 2 originals first, page 1 ends at "News 12", so
        // index 16 is "News 14".
        TestSupport.idleUntil(() -> activity.items.size() == 17 && !activity.loading);
        assertEquals(2, activity.page);
        assertEquals("News 14", ((Channel) activity.items.get(16)).getTvName());

        scrollToTheEnd(activity.recyclerView);
        // The third page is empty and sets lastPageReached. A further scroll asks for nothing, so
        // page stays 3 and the count stays 17.
        TestSupport.idleUntil(() -> activity.lastPageReached && !activity.loading);
        scrollToTheEnd(activity.recyclerView);
        assertEquals(3, activity.page);
        assertEquals(17, activity.items.size());
    }

    @Test
    public void aRefreshDropsThePageOnItsWayAndAFailedPageComesOnTheNextScroll() throws Exception {
        moreNews();
        Intent intent = new Intent(TestSupport.app(), ItemTVActivity.class).putExtra("id", "1").putExtra("title", "News");
        ItemTVActivity activity = Robolectric.buildActivity(ItemTVActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> activity.items.size() == 15);
        settle();
        refreshWhileTheNextPageIsOnItsWay(activity.recyclerView, activity.swipeRefreshLayout);
        TestSupport.idleUntil(() -> !activity.loading && activity.items.size() > 0);
        assertEquals(15, activity.items.size());

        settle();
        StubServer.stop();
        scrollToTheEnd(activity.recyclerView);
        TestSupport.idleUntil(() -> !activity.loading);
        TestSupport.serve();
        moreNews();
        scrollToTheEnd(activity.recyclerView);
        TestSupport.idleUntil(() -> activity.items.size() == 17 && !activity.loading);
    }

    @Test
    public void offlineTheListsShowTheNoInternetState() {
        // With no active network, both screens go to their empty state: LiveTvActivity shows the
        // no_internet string and ItemTVActivity shows its own literal text.
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LiveTvActivity live = Robolectric.buildActivity(LiveTvActivity.class).setup().get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.coordinator_lyt).getVisibility());
        assertEquals(TestSupport.app().getString(R.string.no_internet), ((TextView) live.findViewById(R.id.tv_noitem)).getText().toString());

        Intent intent = new Intent(TestSupport.app(), ItemTVActivity.class).putExtra("id", "1").putExtra("title", "News");
        ItemTVActivity channels = Robolectric.buildActivity(ItemTVActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, channels.emptyLayout.getVisibility());
        assertEquals("به اینترنت متصل نیستید", channels.noItemText.getText().toString());
    }
}
