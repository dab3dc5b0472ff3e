/*
 * Checks the report list and the loading states of the account screens against the stub server,
 * with user 1 logged in. Lists are read only once a ViewHolder exists at position 1. That means
 * the response has arrived and the RecyclerView has laid out both stub reports.
 */
package com.ixravik.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.utils.SharedPrefsHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        TestSupport.login("1", "Test User", "test@example.com");
    }

    /**
     * Looks up the view inside one list row rather than in the activity, because every row carries
     * its own views with these ids.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void reportsAreListedWithRepliesAndOneOpensItsTitle() {
        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The stub holds two reports: position 0 is pending, and position 1 has a support reply.
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);

        // A pending report hides the reply view and shows status. A resolved report shows the
        // reply and status2 instead.
        View pending = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("متن درخواست : The sound is out of sync.", text(pending, R.id.message));
        assertEquals(View.GONE, pending.findViewById(R.id.admin_reply).getVisibility());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.status).getVisibility());
        View resolved = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("پاسخ پشتیبانی : Fixed, thank you.", text(resolved, R.id.admin_reply));
        assertEquals(View.VISIBLE, resolved.findViewById(R.id.status2).getVisibility());

        // Tapping the title opens DetailsActivity for the reported content, here series 8, passed
        // as the vType and id extras.
        resolved.findViewById(R.id.name).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("tvseries", details.getStringExtra("vType"));
        assertEquals("8", details.getStringExtra("id"));
    }

    /** An answer other than 200 ends the loading state of each account screen instead of leaving it up. */
    @Test
    public void nonOkAnswersEndTheLoadingState() {
        // Points every request at a path under the stub that gives a non-200 answer, so all four
        // screens take their failure path.
        new SharedPrefsHelper(TestSupport.app()).saveString("SERVER_URL", StubServer.url() + "missing/");
        PaymentsActivity payments = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        Hawk.put("SHARE_VISIBLE", "false");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // Polls until every loading indicator is gone; any indicator left visible makes this wait
        // time out.
        TestSupport.idleUntil(() -> payments.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE
                && reports.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE
                && subscription.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE
                && invite.findViewById(R.id.progress_get_code).getVisibility() == View.GONE
                && invite.findViewById(R.id.progress_enter_code).getVisibility() == View.GONE);
        // On failure the subscription screen also swaps its progress bar for the content layout.
        assertEquals(View.VISIBLE, subscription.findViewById(R.id.swipe_layout).getVisibility());
        assertEquals(View.GONE, subscription.findViewById(R.id.progress_bar).getVisibility());

        // The "please wait" dialog of a submitted invite code closes again.
        ((EditText) invite.findViewById(R.id.enter_invite_code)).setText("TEST01");
        invite.findViewById(R.id.use).performClick();
        // Right after the tap, the latest dialog is the wait dialog; the test then waits for it to
        // close.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !wait.isShowing());
    }

    @Test
    public void aRowBoundToAnotherReportShowsItsReplyAndMessage() {
        // Emptying the first report's message sets up a row whose first binding has no message
        // text.
        StubServer.data.getAsJsonArray("reports").get(0).getAsJsonObject().addProperty("message", "");
        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Rebinding the row of position 0 to position 1 mimics recycling. Both views must be
        // visible afterwards, so a view hidden for one report may not stay hidden when the row
        // shows another.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.admin_reply).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.message).getVisibility());
    }
}
