/*
 * Checks InviteActivity for a user logged in through TestSupport.login with SHARE_VISIBLE set in
 * Hawk. It checks that the user's own invite code is shown and a wrong friend's code is rejected.
 * A good code and each reward button end in the same refusal toast. setUp waits until both
 * progress views are gone, meaning both the get-code and enter-code requests have answered.
 */
package com.ixravik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    /**
     * Expected toast whenever a free subscription is asked for. It is compared exactly, so it is
     * kept in one constant.
     */
    private static final String REFUSED = "اشتراک رایگان در دسترس نیست";
    private InviteActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        TestSupport.login("3", "Reza Moradi", "reza@example.com");
        Hawk.put("SHARE_VISIBLE", "true");
        activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.progress_get_code).getVisibility() == View.GONE
                && activity.findViewById(R.id.progress_enter_code).getVisibility() == View.GONE);
    }

    private void submit(String code) {
        // Clearing toasts first makes the wait end on the reply to this code, not on an earlier
        // toast.
        ShadowToast.reset();
        ((TextInputEditText) activity.findViewById(R.id.enter_invite_code)).setText(code);
        activity.findViewById(R.id.use).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void ownCodeShownAndAFriendsCodeChecked() {
        // The code shown is the logged-in user's own.
        assertEquals("کد دعوت شما : REZA03", ((TextView) activity.findViewById(R.id.invite_code)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_code).getVisibility());
        activity.findViewById(R.id.e_inv).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.use_invite_code).getVisibility());

        submit("NOPE99");
        assertEquals("کد دعوت درست نیست", ShadowToast.getTextOfLatestToast());
        // A good code would grant a free subscription, which billing refuses.
        submit("test01");
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        // The wait dialog is the shown dialog that is not an AlertDialog. After the refusal it
        // must be dismissed, and the screen must stay open.
        Dialog wait = ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof AlertDialog)).findFirst().get();
        assertFalse(wait.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachRewardClaimIsRefused() {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        // Each button shows an AlertDialog whose positive button starts an Intent: a chooser for
        // shareapp and a view action for the other two. Only after that does the refusal toast
        // come.
        for (int id : new int[]{R.id.gotoinsta, R.id.gototel, R.id.shareapp}) {
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // idle runs the work the positive click posted to the main looper, so the started
            // Intent is there to read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(id == R.id.shareapp ? "android.intent.action.CHOOSER" : "android.intent.action.VIEW",
                    shadowOf(activity).getNextStartedActivity().getAction());
            TestSupport.idleUntil(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
