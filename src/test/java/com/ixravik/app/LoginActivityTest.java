/*
 * Robolectric tests of the sign-in screen. Each test fills the email and password fields through
 * signIn, clicks the sign-in button, and then checks the saved session, the toast that was shown
 * and the devices array in StubServer.data. setUp starts the server with TestSupport.serve and
 * fixes the secure ANDROID_ID before any activity is built, so a successful sign-in can be found
 * on the server by the value "dev-new".
 */
package com.ixravik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixravik.app.utils.SharedPrefsHelper;

import app.account.AccountFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        // Both tests search the server's devices array for this exact value: the success test
        // expects it there and the refusal test expects it absent.
        Settings.Secure.putString(TestSupport.app().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-new");
    }

    /**
     * Builds and fully starts a new LoginActivity, types the credentials and clicks sign in. The
     * server's answer arrives later, so callers idle before they check anything that depends on
     * it.
     */
    private LoginActivity signIn(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.signin).performClick();
        return activity;
    }

    @Test
    public void knownUserIsSignedInAndMainOpens() throws Exception {
        // The email is typed in mixed case, but the email saved below is lower-case, so the
        // sign-in path is expected to normalise it.
        LoginActivity activity = signIn("Test@Example.com", "secret123");
        // The activity finishes itself once sign-in succeeds, so the wait ends there.
        TestSupport.idleUntil(activity::isFinishing);

        SharedPrefsHelper prefs = new SharedPrefsHelper(activity);
        assertTrue(prefs.readBoolean("LOGGED"));
        assertEquals("1", prefs.readString("USER_COLUMN_USER_ID"));
        assertEquals("Test User", prefs.readString("USER_COLUMN_NAME"));
        assertEquals("test@example.com", prefs.readString("USER_COLUMN_EMAIL"));
        // Besides SharedPrefsHelper, a separate "login_status" preference file must also hold the
        // signed-in flag.
        assertTrue(activity.getSharedPreferences("login_status", 0).getBoolean("login_status", false));
        // The server now counts this device as signed in to the account.
        assertTrue(StubServer.data.getAsJsonArray("devices").toString().contains("\"android_id\":\"dev-new\""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A separately started MainActivity shows that the saved session reaches the account tab:
        // the title shows the user's name and the payments entry is visible.
        View tab = MainActivityTest.fragment(MainActivityTest.start(), AccountFragment.class).getView();
        assertEquals("Test User", ((TextView) tab.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.payments).getVisibility());
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        LoginActivity activity = signIn("test@example.com", "wrong");
        // A wrong password is rejected by the server, so this waits until the refusal toast
        // appears; the activity stays open.
        TestSupport.idleUntil(() -> "ایمیل یا رمز عبور اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Resetting the toasts makes the next assertion read the toast from the second attempt
        // rather than the first.
        ShadowToast.reset();
        // A password of one space counts as empty. The toast is asserted with no idling, so this
        // check is expected to run before any request is sent.
        LoginActivity empty = signIn("test@example.com", " ");
        assertEquals("ایمیل و رمز عبور را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        // Neither attempt may save a session or register "dev-new" on the server.
        assertFalse(new SharedPrefsHelper(activity).readBoolean("LOGGED"));
        assertFalse(StubServer.data.getAsJsonArray("devices").toString().contains("dev-new"));
    }
}
