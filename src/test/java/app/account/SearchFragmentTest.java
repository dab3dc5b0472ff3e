/*
 * Robolectric tests for the search tab. Setup stores the stub configuration's genres and countries
 * in Hawk, opens MainActivity on the search item and keeps the movie and channel lists. Queries
 * are typed into the search field and awaited by watching the item progress bar, then the looper
 * runs one more virtual second. The stub catalogue is extended with copies of its first title so
 * paging and each filter meet known answers.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.ixravik.app.DetailsActivity;
import com.ixravik.app.MainActivity;
import com.ixravik.app.MainActivityTest;
import com.ixravik.app.PlayerActivity;
import com.ixravik.app.R;
import com.ixravik.app.TestSupport;
import com.ixravik.app.models.single_details.Country;
import com.ixravik.app.models.single_details.Genre;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private MainActivity activity;
    private View tab;
    private RecyclerView movies, channels;

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        // the genres and countries of the configuration, as the splash screen stores them
        Hawk.put("GENRE_LIST", new Gson().fromJson(StubServer.data.get("genres"), new TypeToken<List<Genre>>() { }.getType()));
        Hawk.put("COUNTRY_LIST", new Gson().fromJson(StubServer.data.get("countries"), new TypeToken<List<Country>>() { }.getType()));
        activity = MainActivityTest.start();
        // The search fragment's view is read only after its bottom bar item is clicked.
        activity.findViewById(R.id.search_nav).performClick();
        tab = MainActivityTest.fragment(activity, SearchFragment.class).getView();
        movies = tab.findViewById(R.id.movie_rv);
        channels = tab.findViewById(R.id.tv_rv);
    }

    private static void settle() {
        // Runs main-thread work posted up to one virtual second ahead, so delayed posts and list
        // layout finish before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Types a query and waits for its answer. */
    private void type(String query) {
        ((EditText) tab.findViewById(R.id.search_text)).setText(query);
        waitForAnswer();
    }

    private void waitForAnswer() {
        // The progress bar returning to GONE marks the end of a request; settle then lets the
        // lists lay out their new rows.
        TestSupport.idleUntil(() -> tab.findViewById(R.id.item_progress_bar).getVisibility() == View.GONE);
        settle();
    }

    /** Adds a title to the server's catalogue. */
    private static void title(String name, String genre, String country, String release, String rating) {
        // A deep copy of the first title keeps every other field a result row needs, and leaves
        // the original entry unchanged.
        JsonObject title = StubServer.data.getAsJsonArray("titles").get(0).getAsJsonObject().deepCopy();
        title.addProperty("title", name);
        title.addProperty("release", release);
        title.addProperty("imdbrating", rating);
        // Genre and country are arrays holding one value each, so a filter on either matches or
        // misses the title as a whole.
        JsonArray genres = new JsonArray();
        genres.add(new JsonPrimitive(genre));
        title.add("genre", genres);
        JsonArray countries = new JsonArray();
        countries.add(new JsonPrimitive(country));
        title.add("country", countries);
        StubServer.data.getAsJsonArray("titles").add(title);
    }

    private String titleAt(int position) {
        // Needs the row at that position to be laid out; otherwise
        // findViewHolderForAdapterPosition returns null and this call throws.
        return ((TextView) movies.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void typingSearchesAndListsResultsByKindPagedOnScroll() {
        type("Night");
        // One title matches and no channel does, so the channel list is hidden.
        assertEquals(1, movies.getAdapter().getItemCount());
        assertEquals(View.GONE, channels.getVisibility());

        type("News");
        // A query matching only channels empties the movie list but shows both channels and no
        // not-found text.
        assertEquals(0, movies.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, channels.getVisibility());
        assertEquals(2, channels.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.findViewById(R.id.text_nofind).getVisibility());

        type("zzz");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.text_nofind).getVisibility());
        assertEquals(View.GONE, channels.getVisibility());

        // Sixteen matching titles exceed the first page of 15, which leaves one for the next page.
        for (int i = 0; i < 16; i++) title("Extra " + i, "1", "1", "2020-01-01", "7.0");
        type("Extra");
        assertEquals(15, movies.getAdapter().getItemCount());
        // Scrolling to the last loaded row and then by one pixel fires the scroll that asks for
        // the next page: 15 + 1 = 16.
        movies.scrollToPosition(14);
        settle();
        movies.smoothScrollBy(0, 1);
        waitForAnswer();
        assertEquals(16, movies.getAdapter().getItemCount());

        // Clearing the text shows the start-of-search view and hides the movie list.
        type("");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.nosearch).getVisibility());
        assertEquals(View.GONE, movies.getVisibility());
    }

    @Test
    public void anEmptyAnswerAddsNothing() {
        for (int i = 0; i < 16; i++) title("Extra " + i, "1", "1", "2020-01-01", "7.0");
        type("Extra");
        // From here every search answer is JSON null, so the next page adds nothing and the count
        // stays 15.
        StubServer.route("search", r -> JsonNull.INSTANCE);
        movies.scrollToPosition(14);
        settle();
        movies.smoothScrollBy(0, 1);
        waitForAnswer();
        assertEquals(15, movies.getAdapter().getItemCount());

        // With the null route still set, a new query clears the movie list, hides channels and
        // shows the not-found text.
        type("News");
        assertEquals(0, movies.getAdapter().getItemCount());
        assertEquals(View.GONE, channels.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.text_nofind).getVisibility());
    }

    /** Picks an entry of the picker that a click on the field opens. */
    private void pick(int field, int position) {
        // The click opens an AlertDialog list; the item click passes the position both as position
        // and as id.
        tab.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
    }

    /** Drags a range bar's nearest thumb from one end to the given share of its width. */
    private static void drag(View bar, boolean fromLeft, float share) {
        // Events run at half the bar's height; starting at x = 0 or at the full width grabs the
        // thumb nearest that end.
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp, and both the move and the up land at width ×
        // share.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromLeft ? 0 : bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() * share, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() * share, y, 0));
    }

    @Test
    public void thePickersAndRangesSetTheFiltersTheSearchButtonSends() {
        // Each title except the match differs from it in exactly one field (genre, country,
        // release year or rating), so each filter must drop exactly one.
        title("Probe match", "2", "1", "2020-01-01", "8.0");
        title("Probe genre", "1", "1", "2020-01-01", "8.0");
        title("Probe country", "2", "2", "2020-01-01", "8.0");
        title("Probe year", "2", "1", "2000-01-01", "8.0");
        title("Probe rating", "2", "1", "2020-01-01", "3.0");
        type("Probe");
        assertEquals(5, movies.getAdapter().getItemCount());

        tab.findViewById(R.id.filters).performClick();
        settle();
        // Entry 2 of the genre picker and entry 1 of the country picker are the ones whose labels
        // are asserted.
        pick(R.id.genre_spinner, 2);
        assertEquals("Drama", ((TextView) tab.findViewById(R.id.genre_spinner)).getText().toString());
        pick(R.id.country_spinner, 1);
        assertEquals("Iran", ((TextView) tab.findViewById(R.id.country_spinner)).getText().toString());
        // Raising both lower thumbs moves the year and rating minimums off their defaults, which
        // the two inequality checks confirm.
        drag(tab.findViewById(R.id.range_seek_bar), true, 110 / 130f);
        drag(tab.findViewById(R.id.range_seek_bar1), true, 0.5f);
        assertNotEquals("1900", ((TextView) tab.findViewById(R.id.year_min)).getText().toString());
        assertNotEquals("1", ((TextView) tab.findViewById(R.id.year_min1)).getText().toString());

        // Only the title that passes genre, country, year and rating together remains, and the
        // filter panel closes.
        tab.findViewById(R.id.search_btn).performClick();
        waitForAnswer();
        assertEquals(1, movies.getAdapter().getItemCount());
        assertEquals("Probe match", titleAt(0));
        assertEquals(View.GONE, tab.findViewById(R.id.myfilters).getVisibility());

        // with the text cleared, the button searches the filters alone and shows what they find
        type("");
        // An answer for the filters alone makes the movie list visible again after the cleared
        // text hid it.
        tab.findViewById(R.id.search_btn).performClick();
        waitForAnswer();
        assertEquals(View.VISIBLE, movies.getVisibility());
    }

    @Test
    public void aTitleOpensItsDetailsAndAChannelPlays() {
        type("Home");
        // The first result for Home is a series, so its details open with id 7 and vType tvseries.
        movies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lyt_parent).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7", details.getStringExtra("id"));
        assertEquals("tvseries", details.getStringExtra("vType"));

        type("News 24");
        channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        // The started player is read from the application's shadow rather than the activity's.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("News 24", play.getStringExtra("stream_title"));
    }
}
