/*
 * Robolectric tests of the home tab's feed, country row, update banner, pull-to-refresh,
 * notification bell and slider, run against the stub server. loadedHome waits until the genre
 * sections are filled, pull fires the refresh listener directly, and row idles the main looper
 * before fetching a laid-out list item. The counts and ids asserted here come from the stub
 * server's data, so changing that data means changing these numbers.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ixravik.app.DetailsActivity;
import com.ixravik.app.ItemMovieActivity;
import com.ixravik.app.LoginActivity;
import com.ixravik.app.MainActivity;
import com.ixravik.app.MainActivityTest;
import com.ixravik.app.R;
import com.ixravik.app.TestSupport;
import com.ixravik.app.WebViewActivity;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The sections list filling up is taken as the signal that the feed request has answered, and
     * the other lists are read only after it.
     */
    private static View loadedHome(MainActivity activity) {
        View home = MainActivityTest.fragment(activity, HomeFragment.class).getView();
        RecyclerView sections = home.findViewById(R.id.recyclerView_by_genre);
        TestSupport.idleUntil(() -> sections.getAdapter().getItemCount() > 0);
        return home;
    }

    /** Pulls the list down: runs the listener the swipe layout calls at the end of a pull. */
    static void pull(View screen) throws Exception {
        // Reads the private mListener field of the androidx SwipeRefreshLayout, so
        // getDeclaredField throws if the library renames it; calling onRefresh directly skips the
        // gesture and its animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipe_layout))).onRefresh();
    }

    static View row(RecyclerView list, int position) {
        // The idle lets pending layout run; findViewHolderForAdapterPosition returns null for an
        // item that is not laid out, and itemView would then throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void feedShowsSliderCountriesAndSectionsAndCardsOpenTheirScreens() throws Exception {
        MainActivity activity = MainActivityTest.start();
        View home = loadedHome(activity);
        ViewPager slider = home.findViewById(R.id.c_viewPager_home);
        RecyclerView countries = home.findViewById(R.id.country_rv);
        RecyclerView sections = home.findViewById(R.id.recyclerView_by_genre);
        // Three slides and four countries are the stub's current data.
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.country_layout).getVisibility());
        assertEquals(4, countries.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.update_layout).getVisibility());
        View first = row(sections, 0);
        assertEquals("Action", ((TextView) first.findViewById(R.id.section_title)).getText().toString());

        // Taps the first card inside the first section's own nested list; cards send id and vType
        // to DetailsActivity.
        row(first.findViewById(R.id.section_rv), 0).findViewById(R.id.click).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));
        assertEquals("movie", details.getStringExtra("vType"));

        row(countries, 0).performClick();
        Intent country = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemMovieActivity.class.getName(), country.getComponent().getClassName());
        assertEquals("1", country.getStringExtra("id"));
        assertEquals("country", country.getStringExtra("type"));
    }

    @Test
    public void countryFlagOffHidesTheRowAndANewerServerVersionShowsTheBanner() throws Exception {
        // The flag is stored as the text false, not as a boolean, and all three values are written
        // before the activity is built, so the home reads them when it loads.
        Hawk.put("COUNTRY_VISIBLE", "false");
        new SharedPrefsHelper(TestSupport.app()).saveString("VERSION_CODE", "2");
        Hawk.put("UPDATE_LINK", "http://127.0.0.1/app.apk");
        TestSupport.serve();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = loadedHome(activity);
        assertEquals(View.GONE, home.findViewById(R.id.country_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.update_layout).getVisibility());
        home.findViewById(R.id.update_btn).performClick();
        // The update button hands the stored UPDATE_LINK over as intent data.
        assertEquals("http://127.0.0.1/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pullReloadsAndOfflineShowsTheNoInternetState() throws Exception {
        MainActivity activity = MainActivityTest.start();
        View home = loadedHome(activity);
        RecyclerView countries = home.findViewById(R.id.country_rv);
        JsonObject added = new JsonObject();
        added.addProperty("country_id", "5");
        added.addProperty("name", "Italy");
        added.addProperty("image_url", "");
        // Adding a fifth country to the stub data means only a real reload can raise the count to
        // five.
        StubServer.data.getAsJsonArray("countries").add(added);

        pull(home);
        TestSupport.idleUntil(() -> countries.getAdapter().getItemCount() == 5);
        assertEquals(View.VISIBLE, home.findViewById(R.id.scrollView).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next pull take the offline path: the no-internet
        // text shows, the coordinator layout appears and the scroll view hides.
        shadowOf(manager).setActiveNetworkInfo(null);
        pull(home);
        assertEquals(activity.getString(R.string.no_internet), ((TextView) home.findViewById(R.id.tv_noitem)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.coordinator_lyt).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.scrollView).getVisibility());
    }

    /**
     * Identifies the bell's current icon by the drawable resource it was created from.
     */
    private static int bell(View home) {
        return shadowOf(((ImageView) home.findViewById(R.id.notif_btn)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the bell, waits for the sheet's list and opens the notification at position. */
    private static Dialog openNotification(MainActivity activity, View home, int position) {
        home.findViewById(R.id.notif_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification sheet is found under the tag PaymentBottomShitDialog, and its list is
        // awaited until all four stub notifications are bound.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PaymentBottomShitDialog");
        RecyclerView list = sheet.getView().findViewById(R.id.notif_rv);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        row(list, position).findViewById(R.id.tv_replay).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void unseenNotificationTurnsTheBellRedAndTheSheetOpensItsLink() throws Exception {
        MainActivity activity = MainActivityTest.start();
        View home = loadedHome(activity);
        // Waits for the notification load to turn the bell active before opening one.
        TestSupport.idleUntil(() -> bell(home) == R.drawable.ic_baseline_notifications_active_24);

        Dialog dialog = openNotification(activity, home, 2);
        assertEquals(R.drawable.ic_baseline_notifications_none_24, bell(home));
        assertEquals("Help centre", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // Opening the notification at position 2 records its id, 12, in the notofocation_watch
        // list and sets the bell back to idle.
        assertEquals(Arrays.asList("12"), Hawk.<List<String>>get("notofocation_watch"));

        dialog.findViewById(R.id.goinapp).performClick();
        // The link is started from the application rather than from the activity, so the intent is
        // read from the application's shadow.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = StubServer.url() + "uploads/support.html";
        assertEquals(url, web.getStringExtra("url"));
        // Launching WebViewActivity with that intent checks that its web view actually loads the
        // url extra.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void seenNotificationLeavesTheBellIdle() throws Exception {
        Hawk.put("notofocation_watch", Arrays.asList("14"));
        MainActivity activity = MainActivityTest.start();
        View home = loadedHome(activity);
        // Idle, sleep and idle again give the notification request time to answer and its result
        // time to be applied before the bell is checked, so a late change would still be caught.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_baseline_notifications_none_24, bell(home));
    }

    @Test
    public void mandatoryLoginSendsALoggedOutUserFromANotificationToLogin() throws Exception {
        // Mandatory login is read from SharedPrefsHelper, and no user is signed in here.
        new SharedPrefsHelper(TestSupport.app()).saveBoolean("CONFIG_COLUMN_MANDATORY_LOGIN", true);
        MainActivity activity = MainActivityTest.start();
        openNotification(activity, loadedHome(activity), 0).findViewById(R.id.goinapp).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started from a non-activity context, so FLAG_ACTIVITY_NEW_TASK must
        // be set or Android rejects the start.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void slideRunsItsActionThroughTheRouter() throws Exception {
        MainActivity activity = MainActivityTest.start();
        View home = loadedHome(activity);
        ViewPager slider = home.findViewById(R.id.c_viewPager_home);
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the ViewPager has laid out its first slide as child 0.
        View slide = slider.getChildAt(0);
        assertEquals("Desert Wind", ((TextView) slide.findViewById(R.id.textView)).getText().toString());
        slide.findViewById(R.id.lyt_parent).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertNotNull(details);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("id"));
        // Slides pass the type under type_load, unlike the cards' vType extra, so the two paths
        // are checked separately.
        assertEquals("movie", details.getStringExtra("type_load"));
    }

    @Test
    public void anOpenedNotificationsRowBoundToAnUnseenOneLosesTheSeenBackground() throws Exception {
        MainActivity activity = MainActivityTest.start();
        openNotification(activity, loadedHome(activity), 2).dismiss();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PaymentBottomShitDialog");
        RecyclerView list = sheet.getView().findViewById(R.id.notif_rv);
        View opened = row(list, 2);
        // Rebinds the opened row's view holder to position 0, as happens when a holder is
        // recycled; the adapter must reset the background on every bind, or the opened row's style
        // would carry over.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(opened), 0);
        assertTrue(opened.getBackground() instanceof android.graphics.drawable.ColorDrawable);
    }
}
