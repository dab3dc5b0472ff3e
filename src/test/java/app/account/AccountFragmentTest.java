/*
 * Robolectric tests of the account tab inside MainActivity, run against the stub server. openTab
 * starts the activity and keeps the tab's root view, and click presses a view and returns the
 * intent it started. Signed-in state comes from TestSupport.login before openTab, while Hawk keys
 * set mid-test change what later clicks do. Server-side effects are checked in StubServer.data and
 * polled with TestSupport.idleUntil, because the server's answers arrive asynchronously.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.ixravik.app.BlogActivity;
import com.ixravik.app.InviteActivity;
import com.ixravik.app.LoginActivity;
import com.ixravik.app.MainActivity;
import com.ixravik.app.MainActivityTest;
import com.ixravik.app.PaymentsActivity;
import com.ixravik.app.ProfileActivity;
import com.ixravik.app.R;
import com.ixravik.app.ReportsActivity;
import com.ixravik.app.SettingsActivity;
import com.ixravik.app.SplashScreenActivity;
import com.ixravik.app.SubscriptionActivity;
import com.ixravik.app.TestSupport;
import com.ixravik.app.WebViewActivity;
import com.ixravik.app.nav_fragments.Activitywhatch;
import com.ixravik.app.nav_fragments.FavoriteFragment;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    private MainActivity main;
    private View tab;

    /**
     * Must run after any TestSupport.login or preference setup, since the tab is built from that
     * state when the activity starts.
     */
    private void openTab() throws Exception {
        main = MainActivityTest.start();
        tab = MainActivityTest.fragment(main, AccountFragment.class).getView();
    }

    /**
     * getNextStartedActivity pops the oldest intent still queued, so each click consumes its own
     * intent; a click that starts nothing returns null, and the caller's getComponent then throws.
     */
    private Intent click(int id) {
        tab.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedOutHidesMemberRowsAndAsksToSignIn() throws Exception {
        openTab();
        for (int id : new int[]{R.id.profile, R.id.payments, R.id.invite, R.id.reports, R.id.subscr, R.id.fav}) {
            assertEquals(View.GONE, tab.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, tab.findViewById(R.id.layoutnams).getVisibility());
        assertEquals("ورود / ثبت نام", ((Button) tab.findViewById(R.id.sign_out)).getText().toString());
        assertEquals(LoginActivity.class.getName(), click(R.id.sign_out).getComponent().getClassName());
        // performClick runs the listener even on a GONE view, so the hidden subscription row can
        // still be checked: it sends the user to login and shows the login_first toast.
        assertEquals(LoginActivity.class.getName(), click(R.id.subscr).getComponent().getClassName());
        assertEquals(main.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInShowsTheUserAndTheRowsOpenTheirScreens() throws Exception {
        TestSupport.login("1", "Test User", "test@example.com");
        openTab();
        assertEquals("Test User", ((TextView) tab.findViewById(R.id.title)).getText().toString());
        // screens and rows are parallel arrays: index i pairs a row with the class its intent must
        // target, so both must keep the same order and length.
        Class<?>[] screens = {ProfileActivity.class, PaymentsActivity.class, InviteActivity.class, ReportsActivity.class,
                Activitywhatch.class, BlogActivity.class, SettingsActivity.class, FavoriteFragment.class, SubscriptionActivity.class};
        int[] rows = {R.id.profile, R.id.payments, R.id.invite, R.id.reports, R.id.conwhch, R.id.blog, R.id.settings, R.id.fav, R.id.subscr};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(View.VISIBLE, tab.findViewById(rows[i]).getVisibility());
            assertEquals(screens[i].getName(), click(rows[i]).getComponent().getClassName());
        }
        // The support keys are written after the tab is open, so the tab reads them at click time:
        // inapp opens WebViewActivity with the link in its url extra, while link hands the URL
        // over as the intent's data.
        Hawk.put("SUPPORT_LINK", "https://support.example/");
        Hawk.put("SUPPORT_TYPE", "inapp");
        Intent support = click(R.id.support);
        assertEquals(WebViewActivity.class.getName(), support.getComponent().getClassName());
        assertEquals("https://support.example/", support.getStringExtra("url"));
        Hawk.put("SUPPORT_TYPE", "link");
        assertEquals("https://support.example/", click(R.id.support).getDataString());
        assertEquals("market://details?id=com.ixravik.app", click(R.id.rate).getDataString());
        Intent instagram = click(R.id.insta);
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertEquals("https://www.instagram.com/", instagram.getDataString());
    }

    @Test
    public void signOutTellsTheServerClearsTheUserAndRestarts() throws Exception {
        // A fixed ANDROID_ID lets the last step find this device in the stub server's devices
        // list.
        Settings.Secure.putString(TestSupport.app().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1a");
        TestSupport.login("1", "Test User", "test@example.com");
        // A stored subscription status proves that sign-out wipes it too, not only the login
        // fields.
        new SharedPrefsHelper(TestSupport.app()).saveString("SUBS_COLUMN_STATUS", "expired");
        openTab();
        tab.findViewById(R.id.sign_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm click, so the local clean-up and the restart can be
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPrefsHelper prefs = new SharedPrefsHelper(TestSupport.app());
        assertEquals(false, prefs.readBoolean("LOGGED"));
        assertEquals("", prefs.readString("USER_COLUMN_USER_ID"));
        assertEquals("", prefs.readString("SUBS_COLUMN_STATUS"));
        // The default here is true, so reading false shows the flag was actually written.
        assertEquals(false, main.getSharedPreferences("login_status", 0).getBoolean("login_status", true));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The device is removed on the server asynchronously, so the test polls until the devices
        // array no longer mentions dev-1a.
        TestSupport.idleUntil(() -> !StubServer.data.getAsJsonArray("devices").toString().contains("dev-1a"));
    }

    @Test
    public void signOutStandsWhenTheServerAnswersWithAnError() throws Exception {
        TestSupport.login("1", "Test User", "test@example.com");
        openTab();
        AtomicBoolean asked = new AtomicBoolean();
        // Throwing in the route makes the stub answer log_out_user with an error, and asked
        // records that the request arrived.
        StubServer.route("log_out_user", r -> {
            asked.set(true);
            throw new IllegalStateException();
        });
        tab.findViewById(R.id.sign_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(asked::get);
        // The sleep leaves time for the failed answer to reach the client, and the idle delivers
        // it, so the check below sees any state the error handling changes.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Still false: a failed server call does not restore the signed-in state.
        assertEquals(false, new SharedPrefsHelper(TestSupport.app()).readBoolean("LOGGED"));
    }

    @Test
    public void movieRequestIsSentOnlyWithAllFields() throws Exception {
        openTab();
        JsonArray stored = StubServer.data.getAsJsonArray("requests");
        String[] values = {"Ali", "ali@example.com", "Inception", "Please add it"};
        int[] fields = {R.id.nameEditText, R.id.emailEditText, R.id.movieNameEditText, R.id.messageEditText};
        // Round 0 fills the movie name with blanks only, and round 1 fills every field; both
        // rounds share one stored array, so its final size counts the sends of both.
        for (int round = 0; round < 2; round++) {
            tab.findViewById(R.id.shareapp).performClick();
            Dialog form = ShadowDialog.getLatestDialog();
            for (int i = 0; i < fields.length; i++) {
                ((EditText) form.findViewById(fields[i])).setText(round == 0 && i == 2 ? "  " : values[i]);
            }
            form.findViewById(R.id.sendButton).performClick();
            if (round == 0) {
                // An empty field sends nothing and keeps the form open.
                assertTrue(form.isShowing());
                assertEquals(View.VISIBLE, form.findViewById(R.id.buttns).getVisibility());
                form.dismiss();
            } else {
                TestSupport.idleUntil(() -> !form.isShowing());
            }
        }
        // One stored request means the blank round sent nothing and the full round sent exactly
        // once.
        assertEquals(1, stored.size());
        assertEquals("Inception", stored.get(0).getAsJsonObject().get("movie_name").getAsString());
        assertEquals("درخواست ارسال شد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRequestAnsweredAfterTheTabIsGoneStillClosesItsForm() throws Exception {
        openTab();
        tab.findViewById(R.id.shareapp).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.nameEditText, R.id.emailEditText, R.id.movieNameEditText, R.id.messageEditText}) {
            ((EditText) form.findViewById(id)).setText("x");
        }
        form.findViewById(R.id.sendButton).performClick();
        // Removing the fragment before the answer arrives checks that the reply still closes the
        // dialog and shows the toast without a live fragment.
        main.getSupportFragmentManager().beginTransaction().remove(MainActivityTest.fragment(main, AccountFragment.class)).commitNow();
        TestSupport.idleUntil(() -> !form.isShowing());
        assertEquals("درخواست ارسال شد.", ShadowToast.getTextOfLatestToast());
    }
}
