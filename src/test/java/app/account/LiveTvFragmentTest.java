/*
 * Robolectric tests for the live TV tab of MainActivity. Each test starts the activity through
 * MainActivityTest, reads the LiveTvFragment view and drives it with clicks or a simulated pull.
 * It then checks what the tab shows against the stub server's data. Server data, routes and
 * running state are changed in place between steps, so each assertion depends on the edits just
 * above it. Subscription values are written to SharedPrefsHelper or Hawk before the tab is built.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravik.app.LoginActivity;
import com.ixravik.app.MainActivity;
import com.ixravik.app.MainActivityTest;
import com.ixravik.app.R;
import com.ixravik.app.SubscriptionActivity;
import com.ixravik.app.TestSupport;
import com.ixravik.app.WebViewActivity;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTvFragmentTest {

    /**
     * Set by every call to tab, so a test that calls it twice keeps only the latest activity for
     * later clicks and started-activity checks.
     */
    private MainActivity activity;

    /** The LiveTv tab's view, in MainActivity, before and after its bottom bar item is chosen. */
    private View tab(boolean chosen) throws Exception {
        // Starts a fresh MainActivity on every call, so a view returned by an earlier call belongs
        // to a different activity.
        activity = MainActivityTest.start();
        // Clicking the bottom bar item is what starts the tab's load; without it the view comes
        // back in its unchosen state.
        if (chosen) activity.findViewById(R.id.clapperboard).performClick();
        return MainActivityTest.fragment(activity, LiveTvFragment.class).getView();
    }

    /** Pulls the list down, as the user does. */
    private static void refresh(View tab) {
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipe_layout);
        // setRefreshing(true) only shows the spinner and does not notify the listener, so the
        // listener held in the private mListener field is fetched by reflection and called
        // directly, as a real pull would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private static String inTenDays() {
        // Ten days are 10 × 86,400,000 ms = 864,000,000 ms from now, formatted day-month-year as
        // the expiry preferences below are written.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + 10 * 86400000L));
    }

    @Test
    public void tabLoadsItsCategoriesWhenShownAndPullToRefreshReloadsThem() throws Exception {
        // A tab that was never chosen has not started loading, so its progress bar stays hidden.
        assertEquals(View.GONE, tab(false).findViewById(R.id.loading_progress).getVisibility());
        View tab = tab(true);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.loading_progress).getVisibility());
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // Waits for the stub's three categories; once they are listed the shimmer placeholder must
        // be gone.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, tab.findViewById(R.id.shimmer_view_container).getVisibility());

        // Dropping the third category means a refresh that really reloads must end with two rows.
        StubServer.data.getAsJsonArray("live_tv_categories").remove(2);
        refresh(tab);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(((SwipeRefreshLayout) tab.findViewById(R.id.swipe_layout)).isRefreshing());
    }

    @Test
    public void failedLoadsStopTheSpinnerAlsoAfterTheTabIsGone() throws Exception {
        // The tab is built before the server stops, so only the load started by the click fails.
        View tab = tab(false);
        StubServer.stop();
        activity.findViewById(R.id.clapperboard).performClick();
        TestSupport.idleUntil(() -> tab.findViewById(R.id.coordinator_lyt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.loading_progress).getVisibility());

        // Restarting the server with a throwing categories route gives a server error rather than
        // a refused connection.
        TestSupport.serve();
        StubServer.route("live_tv_categories", r -> {
            throw new IllegalStateException();
        });
        refresh(tab);
        // The fragment is removed at once, before the failing answer arrives, so the checks below
        // show the answer still updates the detached view.
        activity.getSupportFragmentManager().beginTransaction().remove(MainActivityTest.fragment(activity, LiveTvFragment.class)).commitNow();
        TestSupport.idleUntil(() -> tab.findViewById(R.id.coordinator_lyt).getVisibility() == View.VISIBLE);
        assertEquals(TestSupport.app().getString(R.string.something_went_text), text(tab, R.id.tv_noitem));
    }

    @Test
    public void offlineTheTabAndItsRefreshShowTheNoInternetState() throws Exception {
        // With no active network info the app sees the device as offline before the tab is built.
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View tab = tab(true);
        String noInternet = TestSupport.app().getString(R.string.no_internet);
        // The no-internet state is checked without idling the looper, and the shimmer must already
        // be hidden.
        assertEquals(noInternet, text(tab, R.id.tv_noitem));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.coordinator_lyt).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.shimmer_view_container).getVisibility());

        // A pull while still offline keeps the same state and must clear the spinner it set.
        refresh(tab);
        assertEquals(noInternet, text(tab, R.id.tv_noitem));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.coordinator_lyt).getVisibility());
        assertFalse(((SwipeRefreshLayout) tab.findViewById(R.id.swipe_layout)).isRefreshing());
    }

    @Test
    public void withoutALiveTvPlanTheTabOffersSubscribingAfterLoginAndSupport() throws Exception {
        // a paid films and series plan, set by the test alone, does not count for live TV
        SharedPrefsHelper prefs = new SharedPrefsHelper(TestSupport.app());
        // These keys lack the LIVETV suffix that the next test writes, so the tab must ignore
        // them.
        prefs.saveString("SUBS_COLUMN_STATUS", "active");
        prefs.saveString("SUBS_COLUMN_EXPIRE_DATE", inTenDays());
        View tab = tab(true);
        assertEquals("بدون اشتراک", text(tab, R.id.subscribe_date));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.subscriber_btn_lay).getVisibility());

        // Before login the button starts LoginActivity and shows the login_first toast; after
        // login as user 1 it opens SubscriptionActivity.
        tab.findViewById(R.id.subscriber_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(TestSupport.app().getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        TestSupport.login("1", "Sara", "sara@example.com");
        tab.findViewById(R.id.subscriber_btn).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An inapp support type makes the support button open WebViewActivity with the stored link
        // as its url extra.
        Hawk.put("SUPPORT_TYPE", "inapp");
        Hawk.put("SUPPORT_LINK", StubServer.url() + "uploads/support.html");
        tab.findViewById(R.id.support_btn).performClick();
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), support.getComponent().getClassName());
        assertEquals(StubServer.url() + "uploads/support.html", support.getStringExtra("url"));
    }

    @Test
    public void aLiveTvPlanShowsItsDaysLeftInsteadOfTheSubscribeButton() throws Exception {
        // a paid live TV plan ending in ten days, set by the test alone
        SharedPrefsHelper prefs = new SharedPrefsHelper(TestSupport.app());
        prefs.saveString("SUBS_COLUMN_STATUS_LIVETV", "active");
        prefs.saveString("SUBS_COLUMN_EXPIRE_DATE_LIVETV", inTenDays());
        View tab = tab(true);
        // An expiry ten days ahead appears as a count of 10 in the label, and the subscribe row is
        // hidden.
        assertEquals("اشتراک باقی مانده : 10 روز", text(tab, R.id.subscribe_date));
        assertEquals(View.GONE, tab.findViewById(R.id.subscriber_btn_lay).getVisibility());
    }
}
