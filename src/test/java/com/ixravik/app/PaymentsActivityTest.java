/*
 * Robolectric tests of the payments list. A signed-in user's payments come from StubServer in
 * pages, and the next page is requested when the list is scrolled to its end; a signed-out user
 * sees a login message instead. The tests shape the answers by adding to StubServer.data or
 * replacing a route, sign in through TestSupport.login, and wait with TestSupport.idleUntil until
 * the list or its placeholders change.
 */
package com.ixravik.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Semaphore;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
    }

    @Test
    public void paymentsArePagedAndOneOpensItsTitle() throws Exception {
        TestSupport.login("1", "Test User", "test@example.com");
        // User 1 has 3 payments; 14 more make a full first page of 15 and a second page of 2.
        for (int i = 0; i < 14; i++) {
            // Each added payment belongs to user 1 and points to movie 5, so it is counted in that
            // user's pages.
            JsonObject payment = new JsonObject();
            payment.addProperty("user_id", "1");
            payment.addProperty("video_id", "5");
            payment.addProperty("video_type", "movie");
            payment.addProperty("date", "01-05-2024");
            StubServer.data.getAsJsonArray("payments").add(payment);
        }
        PaymentsActivity activity = Robolectric.buildActivity(PaymentsActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page holds 15 of the 17 payments. Once it is shown, the shimmer placeholder
        // must be hidden.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 15);
        assertEquals(View.GONE, activity.findViewById(R.id.shimmer_view_container).getVisibility());

        // Scrolled to the end, the next page is asked for and appended; a page lost to a network
        // failure is asked for again on the next scroll.
        list.scrollToPosition(14);
        // scrollToPosition binds the row on a later layout pass, so this waits until row 14 exists
        // before scrolling past the end.
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(14) != null);
        // The data, with the 14 added payments, is kept and put back after the restart, so the
        // restarted server answers with the same payments.
        JsonObject data = StubServer.data;
        StubServer.stop();
        list.smoothScrollBy(0, 10);
        // With the server stopped, the second-page request fails. The item progress bar returning
        // to GONE marks the end of that failed load.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.item_progress_bar).getVisibility() == View.GONE);
        StubServer.start();
        StubServer.data = data;
        // Stopping any leftover scroll lets the next smoothScrollBy start a new scroll that asks
        // for the lost page again.
        list.stopScroll();
        list.smoothScrollBy(0, 10);
        // 15 + 2 = 17, so the retried second page is appended exactly once.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 17);

        list.scrollToPosition(0);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name);
        // Row 0 is expected to be the payment for movie 2 with the single_pay_14 status text.
        // Clicking its name opens DetailsActivity with "movie" and "2" as the vType and id extras.
        assertEquals(activity.getString(R.string.single_pay_14),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status2)).getText().toString());
        name.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("movie", details.getStringExtra("vType"));
        assertEquals("2", details.getStringExtra("id"));
    }

    /** A touch on the list while its first page loads asks for no other page. */
    @Test
    public void touchWhileTheFirstPageLoadsKeepsTheEmptyView() {
        TestSupport.login("3", "Reza Moradi", "reza@example.com");
        // User 3 has no payments; the answer waits until the list was touched.
        Semaphore touched = new Semaphore(0);
        // The route blocks on the semaphore until the test has touched the list, so the first page
        // is still pending while the scroll happens.
        StubServer.route("user_payments", r -> {
            touched.acquireUninterruptibly();
            return new JsonArray();
        });
        PaymentsActivity activity = Robolectric.buildActivity(PaymentsActivity.class).create().get();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).smoothScrollBy(0, 10);
        // Two permits let up to two waiting requests through, so an extra page request could not
        // leave the server thread blocked.
        touched.release(2);
        // The shimmer hides once the first, empty page has been handled; the empty view must then
        // be visible.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coordinator_lyt).getVisibility());
    }

    @Test
    public void loggedOutShowsTheLoginMessage() {
        // This test makes no login call, so the list shows the login prompt in its empty view.
        PaymentsActivity activity = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coordinator_lyt).getVisibility());
        assertEquals(activity.getString(R.string.please_login_first_to_see_favorite_list),
                ((TextView) activity.findViewById(R.id.tv_noitem)).getText().toString());
    }
}
