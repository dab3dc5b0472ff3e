/*
 * Robolectric tests of the main screen. start makes sure StubServer runs and fills the Hawk
 * COUNTRY_VISIBLE key and the stored VERSION_CODE only when they are missing, so values a caller
 * set earlier survive. It then builds MainActivity and runs its posted work. Other test classes
 * reuse start and fragment to reach a tab's fragment. The tests check that the pager and bottom
 * navigation stay in step, the double back press that exits, the "more" button and focus in the
 * country row.
 */
package com.ixravik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.account.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity against the stand-in server, with the configuration keys the tabs read. */
    public static MainActivity start() throws Exception {
        TestSupport.serve();
        // Only set when absent, so a value stored earlier by the calling test wins.
        if (!Hawk.contains("COUNTRY_VISIBLE")) Hawk.put("COUNTRY_VISIBLE", "true");
        SharedPrefsHelper prefs = new SharedPrefsHelper(TestSupport.app());
        // The isEmpty check relies on readString returning an empty string for a missing key
        // rather than null.
        if (prefs.readString("VERSION_CODE").isEmpty()) prefs.saveString("VERSION_CODE", "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the main looper's pending work lets the tabs create their fragments before the
        // caller looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the first attached fragment of the given type. If none is attached, it fails the
     * test with an AssertionError that names the type.
     */
    public static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void menuAndPagesFollowEachOther() throws Exception {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.vp_horizontal_ntb);
        BottomNavigationView nav = activity.findViewById(R.id.bottomify_nav);
        // The pager opens on page 4, and the home item of the menu is checked to match it.
        assertEquals(4, pager.getCurrentItem());
        assertTrue(nav.getMenu().findItem(R.id.home_nav).isChecked());

        // Clicking playlist2 must move the pager to page 2; the idle lets the page change run.
        activity.findViewById(R.id.playlist2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());

        // Setting the page directly tests the other direction: pager to menu, with page 1 checking
        // the search item.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nav.getMenu().findItem(R.id.search_nav).isChecked());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws Exception {
        MainActivity activity = start();
        // The first press only shows the toast and opens a two-second window.
        activity.onBackPressed();
        assertEquals("برای خروج دوباره دکمه برگشت را فشار دهید", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // After 2100 ms the window has closed, so this press is treated as a first press again and
        // only opens a new window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // This press falls inside the new window, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreOpensTheWebView() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.more).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The more button is expected to pass an empty string as the url extra, not omit it.
        assertEquals("", started.getStringExtra("url"));
    }

    @Test
    public void scrollingTheCountryRowLeavesTheFocusWhereItWas() throws Exception {
        MainActivity activity = start();
        RecyclerView countries = fragment(activity, HomeFragment.class).getView().findViewById(R.id.country_rv);
        // The HomeFragment's country list fills from the server, so this waits for rows before
        // reading which child has focus.
        TestSupport.idleUntil(() -> countries.getChildCount() > 0);
        View focused = countries.getFocusedChild();

        // A 200 px horizontal scroll, given two seconds of clock time, must not move focus to the
        // row at adapter position 3. The child that was focused before must still hold focus.
        countries.smoothScrollBy(200, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(countries.findViewHolderForAdapterPosition(3).itemView.isFocused());
        assertTrue(focused.isFocused());
    }
}
