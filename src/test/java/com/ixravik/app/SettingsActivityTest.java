/*
 * Checks the settings screen: cache and watch-history clearing, the subtitle and resume dialogs,
 * the notification and night switches, and the terms, share and update rows. The setup method
 * stores the keys the screen reads when it opens. Each test builds its own instance through open.
 * confirm and pick drive the yes-dialogs and colour lists that the rows show. Results are read
 * back from SharedPrefsHelper, the "push" preferences and Hawk.
 */
package com.ixravik.app;

import static com.ixravik.app.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.ixravik.app.utils.SharedPrefsHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import history.ClearHistoryViewModel;
import history.ContinueWatchingItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Built from the application context, so it reads the same stored values the activity writes.
     */
    private final SharedPrefsHelper prefs = new SharedPrefsHelper(app());

    @Before
    public void storeWhatTheSplashStores() {
        Hawk.put("SHARE_VISIBLE", "true");
        Hawk.put("CONTACT_US", "support@example.com");
        Hawk.put("TERMS", "http://127.0.0.1:8765/uploads/terms.html");
        Hawk.put("LANDING_PAGE", "http://127.0.0.1:8765/");
        // Subtitle starting values: size 20, white text, colour code 1. subtitleStyleIsStored
        // begins from these.
        prefs.saveInt("TXT_SIZE", 20);
        prefs.saveInt("TXT_COLOR", Color.WHITE);
        prefs.saveInt("txt_COLOR_CODE", 1);
    }

    /** AccountFragment opens it this way. */
    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app(), SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)).setup().get();
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row and answers yes to its question. */
    private static void confirm(SettingsActivity activity, int row) {
        activity.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirmation, so the row text and toast are updated before
        // the test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cacheSizeIsShownAndClearedInternalAndExternal() throws Exception {
        // 3072 bytes internal plus 2048 external make 5120 bytes, which the screen shows as 5 kB.
        // This proves both cache directories are counted.
        try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "posters.bin"))) {
            out.write(new byte[3072]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(app().getExternalCacheDir(), "posters.bin"))) {
            out.write(new byte[2048]);
        }
        SettingsActivity activity = open();
        assertEquals("کش فعلی برنامه : 5 kB", text(activity, R.id.mychach));

        confirm(activity, R.id.deletemychach);

        // After clearing, both directories sum to zero bytes.
        assertEquals("کش فعلی برنامه : 0 Bytes", text(activity, R.id.mychach));
        assertEquals("کش برنامه با موفقیت پاک سازی شد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchHistoryIsCountedAndClearedLeavingTheOtherKeys() {
        // Three watched-poster ids and one saved continue-watching item give a shown count of 2.
        // Clearing must remove both the key and the saved history.
        Hawk.put("poster_watch", Arrays.asList("0", "12", "31"));
        new ClearHistoryViewModel().save(new ContinueWatchingItem("12", "Title", null, 0f, 0L, "url", "movie", "mp4"));
        SettingsActivity activity = open();
        assertEquals("فیلم های تماشا شده : 2", text(activity, R.id.mychach1));

        confirm(activity, R.id.deletemychach2);

        assertEquals("سابقه تماشای فیلم ها", text(activity, R.id.mychach1));
        assertNull(Hawk.get("poster_watch"));
        assertTrue(ViewModelProviders.of(activity).get(ClearHistoryViewModel.class).getHistory().getValue().isEmpty());
        // Clearing the history must keep unrelated Hawk keys, such as the sharing and contact
        // values stored in the setup method.
        assertEquals("true", Hawk.get("SHARE_VISIBLE"));
        // Settings opens again with the configuration it needs.
        assertEquals("support@example.com", text(open(), R.id.contact_us));
    }

    @Test
    public void subtitleStyleIsStored() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.sub_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The size starts at the stored 20, shown as a float; two taps on plus raise it to 22.
        assertEquals("20.0", ((TextView) dialog.findViewById(R.id.size_txt)).getText().toString());
        dialog.findViewById(R.id.size_plus).performClick();
        dialog.findViewById(R.id.size_plus).performClick();
        // Text colour item 3 is expected to store Color.GREEN with code 3; background item 1
        // stores Color.BLACK with code 1.
        pick(dialog, R.id.txt_color_spinner, 3);
        pick(dialog, R.id.bg_color_spinner, 1);
        dialog.findViewById(R.id.submit_setting).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(22, prefs.readInt("TXT_SIZE"));
        assertEquals(Color.GREEN, prefs.readInt("TXT_COLOR"));
        assertEquals(Color.BLACK, prefs.readInt("BG_COLOR"));
        assertEquals(3, prefs.readInt("txt_COLOR_CODE"));
        assertEquals(1, prefs.readInt("BG_COLOR_CODE"));
    }

    /** Opens the colour list of the field and picks the item. */
    private static void pick(Dialog dialog, int field, int item) {
        dialog.findViewById(field).performClick();
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list item at that position directly, which the list dialog handles as a
        // choice.
        colours.getListView().performItemClick(null, item, item);
    }

    @Test
    public void resumeBehaviourIsStored() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.playingmetod).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing the second option and confirming stores 1 under VIDEO_RESUME.
        dialog.findViewById(R.id.check2).performClick();
        dialog.findViewById(R.id.resume).performClick();

        assertEquals(1, prefs.readInt("VIDEO_RESUME"));
    }

    @Test
    public void notificationsSwitchIsStored() {
        open().findViewById(R.id.notify_switch).performClick();

        // The read falls back to true, so the test passes only if the tap actually wrote false.
        assertFalse(app().getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean("status", true));
    }

    @Test
    public void nightSwitchShowsTheStoredMode() {
        // commit writes synchronously, so the value is stored before the screen reads it.
        app().getSharedPreferences("push", Context.MODE_PRIVATE).edit().putBoolean("dark", false).commit();

        assertFalse(((CompoundButton) open().findViewById(R.id.day_night)).isChecked());
    }

    @Test
    public void termsOpenInTheWebView() {
        open().findViewById(R.id.tv_term).performClick();

        // The web view is started through the application context, so the next started activity is
        // taken from the application's shadow.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/uploads/terms.html", web.getStringExtra("url"));
    }

    @Test
    public void shareUpdateCheckAndVersion() {
        SettingsActivity activity = open();
        assertEquals("نسخه برنامه : 1.0", text(activity, R.id.app_version));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_layout).getVisibility());

        activity.findViewById(R.id.share_layout).performClick();
        // The share row starts a chooser; the send intent itself is carried in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the landing page stored in the setup method.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1:8765/"));

        activity.findViewById(R.id.updatecheck).performClick();
        // The update row opens the store page for this package.
        assertEquals("market://details?id=com.ixravik.app", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
