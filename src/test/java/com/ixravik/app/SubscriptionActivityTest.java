/*
 * Checks the subscription screen against the stub server, with user 1 logged in. open builds the
 * screen and waits until swipe_layout is shown, which happens once loading ends. The tests cover
 * both a successful and a failed history request. Tests then read the active and past plan lists,
 * or the buy link.
 */
package com.ixravik.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixravik.app.utils.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        TestSupport.login("1", "Test User", "test@example.com");
    }

    private SubscriptionActivity open() {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().visible().get();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.swipe_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void pastPlansAreListedAndTheBuyLinkCarriesTheUser() {
        // Stored before the screen opens, so the buy button uses it; user id 1 is appended to it.
        new SharedPrefsHelper(TestSupport.app()).saveString("SUB_LINK", "https://pay.example/buy?user=");
        SubscriptionActivity activity = open();

        // Billing answers unpaid: no active plan, the two past plans listed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_history_tv_active).getVisibility());
        RecyclerView past = activity.findViewById(R.id.inactive_sub_rv);
        // The stub has two past plans; row 1 is the live TV plan.
        assertEquals(2, past.getAdapter().getItemCount());
        TestSupport.idleUntil(() -> past.findViewHolderForAdapterPosition(1) != null);
        View row = past.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Live TV, one month", ((TextView) row.findViewById(R.id.plan_tv)).getText().toString());
        assertEquals("تلویزیون", ((TextView) row.findViewById(R.id.purchase_date_tv)).getText().toString());

        activity.findViewById(R.id.upgrade_bt).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("https://pay.example/buy?user=1", buy.getDataString());
    }

    /** A history request lost to a network failure ends the loading state as an answer does. */
    @Test
    public void aFailedHistoryRequestEndsTheLoadingState() {
        // With no server the history request fails. open returning at all shows the screen still
        // reached its loaded layout, and the shimmer must be hidden.
        StubServer.stop();
        SubscriptionActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void cancellingAnActivePlanReachesTheServer() {
        // Only a test sets a subscription to paid.
        JsonObject paid = new JsonObject();
        paid.addProperty("subscription_id", "9");
        paid.addProperty("user_id", "1");
        paid.addProperty("plan_title", "One year");
        paid.addProperty("subscription_type", "1");
        paid.addProperty("start_date", "01-01-2024");
        paid.addProperty("expire_date", "01-01-2099");
        paid.addProperty("status", "active");
        // Added to the stub data before the screen opens, so the first request already lists a
        // paid plan among the active ones.
        StubServer.data.getAsJsonArray("subscriptions").add(paid);
        SubscriptionActivity activity = open();
        RecyclerView active = activity.findViewById(R.id.inactive_sub_rv_active);
        TestSupport.idleUntil(() -> active.findViewHolderForAdapterPosition(0) != null);

        // The action button asks for confirmation first; the positive answer sends the cancel
        // request.
        active.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_bt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> "اشتراک با موفقیت لغو شد".equals(ShadowToast.getTextOfLatestToast()));
        // The stub updates the same JsonObject added above, so the new status is read from it
        // directly.
        assertEquals("cancelled", paid.get("status").getAsString());
    }
}
