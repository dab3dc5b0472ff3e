/*
 * Checks FavoriteFragment in two states. With a user stored by TestSupport.login, it lists that
 * user's favourites from the stub server, and a tap opens DetailsActivity. With no stored user, it
 * shows the sign-in message and an empty list.
 */
package com.ixravik.app.nav_fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.DetailsActivity;
import com.ixravik.app.R;
import com.ixravik.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    @Before
    public void serve() throws Exception {
        TestSupport.serve();
    }

    @Test
    public void theUsersFavouritesAreListedAndOpenTheirDetails() {
        // User id 1 is the one whose favourites the served data holds: two titles, the second of
        // them a series.
        TestSupport.login("1", "Test User", "test@example.com");
        FavoriteFragment screen = Robolectric.buildActivity(FavoriteFragment.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Home Front", ((TextView) second.findViewById(R.id.name)).getText().toString());

        // The tap goes to the row's click view rather than the whole item; the intent carries the
        // title's id and its vType.
        second.findViewById(R.id.click).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7", details.getStringExtra("id"));
        assertEquals("tvseries", details.getStringExtra("vType"));
    }

    @Test
    public void loggedOutTheScreenAsksToLogIn() {
        // No login happens here, and Robolectric gives each test a fresh application, so no user
        // is stored from the other test.
        FavoriteFragment screen = Robolectric.buildActivity(FavoriteFragment.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.coordinator_lyt).getVisibility());
        assertEquals(screen.getString(R.string.please_login_first_to_see_favorite_list),
                ((TextView) screen.findViewById(R.id.tv_noitem)).getText().toString());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
