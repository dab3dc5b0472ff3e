/*
 * Drives the profile screen under Robolectric against the stub server. The stub's first users
 * record is what the screen loads, and it is also where saved changes land. Each test starts from
 * openProfile, which serves the stub, logs user 1 in and waits for the loaded phone number. Tests
 * then edit fields or fill the password and deactivation dialogs. They check toasts, the stub
 * record, stored prefs and the next started activity. Checks made on the device answer at once, so
 * only steps that reach the server wait with idleUntil.
 */
package com.ixravik.app;

import static com.ixravik.app.TestSupport.app;
import static com.ixravik.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixravik.app.utils.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicReference;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * The screen built in openProfile, shared by the helpers and every test.
     */
    private ProfileActivity activity;

    @Before
    public void openProfile() throws Exception {
        TestSupport.serve();
        TestSupport.login("1", "Test User", "test@example.com");
        // Set before the activity is built, so any read of the device id during creation sees this
        // value.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1a");
        // AccountFragment opens it this way.
        activity = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app(), ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)).setup().get();
        // This phone number is the stub's value for user 1. Waiting for it means the profile
        // response has arrived, so a late response can't overwrite what a test types.
        idleUntil(() -> text(R.id.phone).equals("09120000001"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the first users entry straight from the stub's data on each call, so it reflects
     * whatever the screen has written so far.
     */
    private static JsonObject user() {
        return StubServer.data.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /**
     * Sets the EditText at ids[i] to texts[i]. texts must have at least as many entries as ids, or
     * the indexing throws.
     */
    private static void fill(AlertDialog dialog, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) ((EditText) dialog.findViewById(ids[i])).setText(texts[i]);
    }

    @Test
    public void loadsTheUserAndSavesTheProfileWithAPickedPhoto() {
        assertEquals("Test User", text(R.id.name));
        assertEquals("test@example.com", text(R.id.email));

        activity.findViewById(R.id.pro_pic_edit_image_view).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A media content URI whose stream is registered below with three bytes, so reading the
        // picked photo yields data to upload.
        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        shadowOf(app().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Delivers the pick result as if the gallery had returned the photo, before the fields are
        // typed and saved.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        type(R.id.name, "Nima Karimi");
        type(R.id.email, "nima@example.com");
        type(R.id.phone, "09350000000");
        activity.findViewById(R.id.saveButton).performClick();
        // The screen finishes only after the save request is answered, so the test waits for that
        // instead of asserting at once.
        idleUntil(activity::isFinishing);

        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Nima Karimi", user().get("name").getAsString());
        assertEquals("nima@example.com", user().get("email").getAsString());
        assertEquals("09350000000", user().get("phone").getAsString());
        // Only the prefix of the stored image URL is fixed; it proves an upload was recorded for
        // user 1.
        assertTrue(user().get("image_url").getAsString().contains("uploads/user_1_"));
    }

    @Test
    public void anEmptyEmailOrNameIsRefused() {
        // Both refusals are decided before any request: each is asserted right after its click,
        // and the server-side name stays unchanged.
        type(R.id.email, "");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("لطفا یک ایمیل درست وارد کنید", ShadowToast.getTextOfLatestToast());

        type(R.id.email, "test@example.com");
        type(R.id.name, "");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("لطفا نام خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("Test User", user().get("name").getAsString());
    }

    /**
     * Dialog fields in the order fill takes them: current password, new password, confirmation.
     */
    private static final int[] PASSWORDS = {R.id.password, R.id.passwordEt, R.id.confirmPasswordEt};

    @Test
    public void aGoodNewPasswordIsStored() {
        activity.findViewById(R.id.setPasswordBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        fill(dialog, PASSWORDS, "secret123", "newsecret1", "newsecret1");
        dialog.findViewById(R.id.setButton).performClick();
        idleUntil(() -> !dialog.isShowing());

        assertEquals("رمز عبور با موفقیت ذخیره شد.", ShadowToast.getTextOfLatestToast());
        assertEquals("newsecret1", user().get("password").getAsString());
    }

    @Test
    public void aWrongOrShortCurrentPasswordAMismatchAndAShortNewOneAreRefused() {
        activity.findViewById(R.id.setPasswordBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // A six-character current password is wrong on the stub, so this refusal comes back from
        // the server and the test waits until the dialog is usable again.
        fill(dialog, PASSWORDS, "secret", "newsecret1", "newsecret1");
        dialog.findViewById(R.id.setButton).performClick();
        idleUntil(() -> dialog.findViewById(R.id.setButton).isShown());
        assertEquals("رمز عبور فعلی درست نیست", ShadowToast.getTextOfLatestToast());

        // Three characters are refused without waiting, unlike the six-character case above.
        fill(dialog, PASSWORDS, "abc", "newsecret1", "newsecret1");
        dialog.findViewById(R.id.setButton).performClick();
        assertEquals("لطفا رمز عبور فعلی خود را وارد کنید.", ShadowToast.getTextOfLatestToast());

        // The current password is correct, but the two new entries differ.
        fill(dialog, PASSWORDS, "secret123", "newsecret1", "newsecret2");
        dialog.findViewById(R.id.setButton).performClick();
        assertEquals("رمز ها یکسان نیستند.", ShadowToast.getTextOfLatestToast());

        // Matching seven-character entries are also refused. None of these attempts changes the
        // stored password or closes the dialog.
        fill(dialog, PASSWORDS, "secret123", "short12", "short12");
        dialog.findViewById(R.id.setButton).performClick();
        assertEquals("رمز عبور باید حداقل هشت کاراکتر باشد.", ShadowToast.getTextOfLatestToast());

        assertTrue(dialog.isShowing());
        assertEquals("secret123", user().get("password").getAsString());
    }

    @Test
    public void deactivationNeedsPasswordAndReasonThenLogsTheAppOut() {
        AtomicReference<String> loggedOut = new AtomicReference<>();
        // Replaces the logout route so the test can record which user id the app sends when it
        // logs itself out.
        StubServer.route("log_out_user", r -> {
            loggedOut.set(r.get("user_id"));
            return new JsonObject();
        });
        activity.findViewById(R.id.deactive_bt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int[] fields = {R.id.pass_et, R.id.reason_et};

        // An empty password is refused first, and the reason is checked only once a password is
        // given. The account status stays "1" until both are filled.
        dialog.findViewById(R.id.ok_bt).performClick();
        assertEquals("لطفا رمز عبور خود را وارد کنید.", ShadowToast.getTextOfLatestToast());
        fill(dialog, fields, "secret123", "");
        dialog.findViewById(R.id.ok_bt).performClick();
        assertEquals("لطفا دلیل خود را بنویسید.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", user().get("status").getAsString());

        fill(dialog, fields, "secret123", "دیگر استفاده نمی کنم");
        dialog.findViewById(R.id.ok_bt).performClick();
        // Waits for the logout call. By then, the checks below expect deactivation, cleared login
        // prefs and the restart to be done.
        idleUntil(() -> loggedOut.get() != null);

        assertEquals("0", user().get("status").getAsString());
        assertEquals("1", loggedOut.get());
        SharedPrefsHelper prefs = new SharedPrefsHelper(app());
        assertFalse(prefs.readBoolean("LOGGED"));
        assertEquals("", prefs.readString("USER_COLUMN_USER_ID"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The restart into MainActivity clears the task, so no earlier screen remains behind the
        // logged-out app.
        assertNotEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(activity.isFinishing());
    }
}
