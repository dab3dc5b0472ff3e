/*
 * Checks ItemMovieActivity listings by country, latest, series and music genre, each opening its
 * first title's details. It also checks paging when a refresh races a page and when a page fails.
 * listing builds the Intent, and openFirst checks the first page's count, adapter class and first
 * name, clicks and returns the DetailsActivity Intent. The paging test reuses ItemTVActivityTest's
 * scroll and refresh helpers together with moreTitles.
 */
package com.ixravik.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapters.MusicAdapter;
import app.adapters.PosterAdapter;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ItemMovieActivityTest {

    @Before
    public void serve() throws Exception {
        TestSupport.serve();
    }

    /**
     * The title extra is always "T"; id and type_load may be null, and then the extra is stored as
     * null.
     */
    private static Intent listing(String id, String type, String typeLoad) {
        return new Intent(TestSupport.app(), ItemMovieActivity.class).putExtra("id", id)
                .putExtra("title", "T").putExtra("type", type).putExtra("type_load", typeLoad);
    }

    /** Opens the listing, waits for its first page and taps its first title. */
    private static Intent openFirst(Intent listing, int count, String firstName, int clickId, Class<?> adapter) {
        ItemMovieActivity screen = Robolectric.buildActivity(ItemMovieActivity.class, listing).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(count, grid.getAdapter().getItemCount());
        // The music listing is expected to use MusicAdapter and every other listing PosterAdapter.
        assertEquals(adapter, grid.getAdapter().getClass());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(firstName, ((TextView) first.findViewById(R.id.name)).getText().toString());
        first.findViewById(clickId).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        return details;
    }

    /** Seventeen more copies of title 1, so that genre 1 fills page 1 and has 5 on page 2. */
    private static void moreTitles() {
        for (int i = 100; i < 117; i++) {
            JsonObject title = StubServer.data.getAsJsonArray("titles").get(0).getAsJsonObject().deepCopy();
            title.addProperty("videos_id", String.valueOf(i));
            StubServer.data.getAsJsonArray("titles").add(title);
        }
    }

    @Test
    public void aRefreshDropsThePageOnItsWayAndAFailedPageComesOnTheNextScroll() throws Exception {
        moreTitles();
        ItemMovieActivity screen = Robolectric.buildActivity(ItemMovieActivity.class, listing("1", "genre", "movie")).setup().get();
        // 15 is the first page's size, out of the 20 titles genre 1 now has.
        TestSupport.idleUntil(() -> screen.items.size() == 15);
        ItemTVActivityTest.settle();
        // The next-page request and the refresh overlap. Once both answer, the list must hold only
        // the first page's 15 titles, not 15 + 5 = 20.
        ItemTVActivityTest.refreshWhileTheNextPageIsOnItsWay(screen.recyclerView, screen.swipeRefreshLayout);
        TestSupport.idleUntil(() -> !screen.loading && screen.items.size() > 0);
        assertEquals(15, screen.items.size());

        ItemTVActivityTest.settle();
        // With the server stopped, the next page fails, and loading must drop back to false so
        // that a later scroll can ask again.
        StubServer.stop();
        ItemTVActivityTest.scrollToTheEnd(screen.recyclerView);
        TestSupport.idleUntil(() -> !screen.loading);
        TestSupport.serve();
        // After serve, the titles are added again before the retry scroll, which must bring page
        // 2's 5 titles for 20 in all.
        moreTitles();
        ItemTVActivityTest.scrollToTheEnd(screen.recyclerView);
        TestSupport.idleUntil(() -> screen.items.size() == 20 && !screen.loading);
    }

    @Test
    public void countryLatestSeriesAndMusicListingsOpenTheirTitles() {
        Intent details = openFirst(listing("2", "country", null), 4, "The Long Road", R.id.click, PosterAdapter.class);
        assertEquals("1", details.getStringExtra("id"));
        assertEquals("movie", details.getStringExtra("vType"));

        // A null id with type movie and an Intent with no extras must both give the same six-title
        // listing.
        openFirst(listing(null, "movie", null), 6, "The Long Road", R.id.click, PosterAdapter.class);
        openFirst(new Intent(TestSupport.app(), ItemMovieActivity.class), 6, "The Long Road", R.id.click, PosterAdapter.class);

        // A series listing opens its title with vType tvseries.
        details = openFirst(listing("0", "series", null), 3, "Home Front", R.id.click, PosterAdapter.class);
        assertEquals("7", details.getStringExtra("id"));
        assertEquals("tvseries", details.getStringExtra("vType"));

        // Music rows take the click on lyt_parent, and the details Intent carries extra=music.
        details = openFirst(listing("5", "genre", "music"), 2, "Morning Song", R.id.lyt_parent, MusicAdapter.class);
        assertEquals("10", details.getStringExtra("id"));
        assertEquals("music", details.getStringExtra("extra"));
    }
}
