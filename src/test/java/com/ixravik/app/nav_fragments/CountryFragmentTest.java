/*
 * Checks that CountryFragment lists the countries served by the stub server. It also checks that a
 * pull to refresh picks up a country added to StubServer.data, and that tapping a row opens
 * ItemMovieActivity for that country. The @Before method restarts the server, so each test starts
 * from fresh data.
 */
package com.ixravik.app.nav_fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.ixravik.app.ItemMovieActivity;
import com.ixravik.app.R;
import com.ixravik.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CountryFragmentTest {

    @Before
    public void serve() throws Exception {
        TestSupport.serve();
    }

    /** What a pull on the list does: the listener the screen gave the SwipeRefreshLayout runs. */
    static void pull(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        // Sets refreshing by hand, as a real swipe would, then calls the listener the screen
        // stored in SwipeRefreshLayout's private mListener field, read by reflection; this relies
        // on that field's name.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.genre_name_tv)).getText().toString();
    }

    @Test
    public void countriesAreListedRefreshedAndOpenTheirTitles() {
        CountryFragment screen = Robolectric.buildActivity(CountryFragment.class, new Intent().putExtra("title", "")).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(3) != null);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Iran", name(list, 0));

        JsonObject added = new JsonObject();
        added.addProperty("country_id", "9");
        added.addProperty("name", "Japan");
        added.addProperty("image_url", "");
        // The served data is changed in place, so only a new request sees Japan. With four
        // countries already served, Japan lands at position 4 and the count becomes 5.
        StubServer.data.getAsJsonArray("countries").add(added);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_layout);
        pull(swipe);
        // Waits for the spinner to stop as well as for the new row, so the assertions run only
        // after the refresh has finished.
        TestSupport.idleUntil(() -> !swipe.isRefreshing() && list.findViewHolderForAdapterPosition(4) != null);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Japan", name(list, 4));
        assertEquals(View.GONE, screen.findViewById(R.id.coordinator_lyt).getVisibility());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ItemMovieActivity.class.getName(), open.getComponent().getClassName());
        // Row 1 is USA with id 2 in the served data; the extras pass that id as text, together
        // with type country.
        assertEquals("2", open.getStringExtra("id"));
        assertEquals("USA", open.getStringExtra("title"));
        assertEquals("country", open.getStringExtra("type"));
    }
}
