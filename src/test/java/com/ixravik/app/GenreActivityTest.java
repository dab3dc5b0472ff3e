/*
 * Checks GenreActivity and the ItemMovieActivity it opens, and checks that a refresh racing the
 * first load on GenreActivity and LiveTvActivity lists each entry once. It also checks that four
 * list screens show their empty state when StubServer is stopped. Paging is forced by adding
 * titles to StubServer.data in place. scrollToEnd drives paging with a smooth scroll followed by
 * three seconds of main-looper time. CountryFragment is built with buildActivity like the other
 * screens.
 */
package com.ixravik.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.ixravik.app.nav_fragments.CountryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GenreActivityTest {

    @Before
    public void serve() throws Exception {
        TestSupport.serve();
    }

    /** Scrolls list to its end, which asks for the next page. */
    static void scrollToEnd(RecyclerView list) {
        // smoothScrollToPosition only moves while the looper runs, so idling three seconds lets
        // the scroll finish and the next-page request go out.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void genresAreListedAndAGenreOpensItsTitlesPagedOnScroll() {
        // Copies of the first title get ids 100 to 116, which gives genre 1 twenty titles: 15 on
        // the first page and 5 on the next.
        for (int i = 100; i < 117; i++) {
            JsonObject title = StubServer.data.getAsJsonArray("titles").get(0).getAsJsonObject().deepCopy();
            title.addProperty("videos_id", String.valueOf(i));
            StubServer.data.getAsJsonArray("titles").add(title);
        }
        GenreActivity genres = Robolectric.buildActivity(GenreActivity.class).setup().get();
        RecyclerView list = genres.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Action", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.genre_name_tv)).getText().toString());

        // The genre row's backcolors view is the one that takes the click.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.backcolors).performClick();
        Intent open = shadowOf(genres).getNextStartedActivity();
        assertEquals(ItemMovieActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("id"));
        assertEquals("Action", open.getStringExtra("title"));
        assertEquals("genre", open.getStringExtra("type"));
        assertEquals("movie", open.getStringExtra("type_load"));

        ItemMovieActivity titles = Robolectric.buildActivity(ItemMovieActivity.class, open).setup().get();
        RecyclerView grid = titles.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 15);
        scrollToEnd(grid);
        // genre 1: titles 1, 2, 8 and the 17 copies
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 20);
        assertEquals("Action", titles.getSupportActionBar().getTitle());
    }

    /** Opens screen and pulls to refresh before its first answer came; counts its list once both came. */
    private static int countAfterAnEarlyRefresh(Class<? extends Activity> screen) throws InterruptedException {
        // Only create() runs, so the refresh fires while the first request is still pending.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create();
        // mListener is SwipeRefreshLayout's private listener field; reading it by reflection calls
        // onRefresh without a swipe gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(controller.get().findViewById(R.id.swipe_layout), "mListener").onRefresh();
        RecyclerView list = controller.start().resume().visible().get().findViewById(R.id.recyclerView);
        // The sleep gives both replies real time to arrive; idleUntil then runs their main-thread
        // callbacks.
        Thread.sleep(500);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void aRefreshWhileTheFirstListIsOnItsWayShowsEachEntryOnce() throws Exception {
        // Six genres and three live categories are what the server holds; a larger count would
        // mean both replies were appended.
        assertEquals(6, countAfterAnEarlyRefresh(GenreActivity.class));
        assertEquals(3, countAfterAnEarlyRefresh(LiveTvActivity.class));
    }

    @Test
    public void listsShowTheirEmptyStateWhenTheServerCannotBeReached() {
        // With the server stopped, every request fails. Each screen must then show coordinator_lyt
        // and an empty adapter, and the last toast is the fetch error.
        StubServer.stop();
        Intent country = new Intent(TestSupport.app(), ItemMovieActivity.class).putExtra("id", "2").putExtra("type", "country");
        Activity[] screens = {
                Robolectric.buildActivity(GenreActivity.class).setup().get(),
                Robolectric.buildActivity(ItemMovieActivity.class, country).setup().get(),
                Robolectric.buildActivity(BlogActivity.class).setup().get(),
                Robolectric.buildActivity(CountryFragment.class).setup().get()};
        for (Activity screen : screens) {
            TestSupport.idleUntil(() -> screen.findViewById(R.id.coordinator_lyt).getVisibility() == View.VISIBLE);
            assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        }
        assertEquals(TestSupport.app().getString(R.string.fetch_error), ShadowToast.getTextOfLatestToast());
    }
}
