/*
 * Runs the splash screen against the stub server along its start paths. These are: a first start
 * with notice and permission, later starts that store the server configuration, no server followed
 * by retry, a stale stored domain list, and links handed on by LoadingScreenActivity. Every start
 * that reaches the server ends in the same refusal dialog, so tests wait for refusal as the sign
 * that startup has run through. secondStart marks the first-run steps as done, so those starts
 * skip the notice and the permission request.
 */
package com.ixravik.app;

import static com.ixravik.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixravik.app.utils.CategoryCache;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Texts the serverlog view shows on success and on failure.
     */
    private static final String CONNECTED = "متصل به سرور";
    private static final String NO_SERVER = "خطا در اتصال به سرور | از VPN استفاده کنید";

    private SharedPrefsHelper prefs;

    @Before
    public void setUp() throws Exception {
        // Only the stub is started; no user is logged in for these tests.
        StubServer.start();
        prefs = new SharedPrefsHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartShowsTheNoticeThenFindsTheServer() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(notice).startsWith("با سلام"));
        // Accepting the notice moves startup on to the permission request, and idling runs that
        // step.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Even with the permission denied, startup goes on to look for a server.
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // SERVER_URL stays empty until a domain answers, so a stored value marks the end of the
        // search.
        idleUntil(() -> !prefs.readString("SERVER_URL").isEmpty());

        assertEquals(StubServer.url(), prefs.readString("SERVER_URL"));
        assertEquals(CONNECTED, text(splash, R.id.serverlog));
        assertEquals("1", Hawk.get("domain_version"));
        idleUntil(() -> refusal() != null);
    }

    @Test
    public void storesTheConfigurationThenThePackageCheckRefuses() {
        // Cleared first, so the size check below proves this start filled the category cache.
        CategoryCache.tvCategories = null;
        SplashScreenActivity splash = secondStart(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        idleUntil(() -> refusal() != null);

        // Counts from the stub's configuration: 4 countries, 6 genres and 3 TV categories.
        assertEquals(4, ((List<?>) Hawk.get("COUNTRY_LIST")).size());
        assertEquals(6, ((List<?>) Hawk.get("GENRE_LIST")).size());
        assertEquals(3, CategoryCache.tvCategories.size());
        assertEquals(StubServer.url() + "uploads/support.html", Hawk.get("SUPPORT_LINK"));
        assertEquals("true", Hawk.get("LIVETV_VISIBLE"));
        assertEquals("1", prefs.readString("VERSION_CODE"));
        assertEquals("1", prefs.readString("LOGIN_CHECK"));
        assertFalse(prefs.readBoolean("CONFIG_COLUMN_MANDATORY_LOGIN"));
        // The progress bar stands at 60 when the package check refuses.
        assertEquals(60, splash.progressBar.getProgress());

        refusal().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Accepting the refusal finishes the splash without starting any further screen.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withNoServerItShowsRetryWhichConnectsOnceTheServerIsUp() throws Exception {
        // Stopping the stub makes every domain fail. The finally block restarts it even if a check
        // fails, so the retry below has a server.
        StubServer.stop();
        SplashScreenActivity splash;
        try {
            splash = secondStart(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
            idleUntil(() -> splash.findViewById(R.id.tryagain).getVisibility() == View.VISIBLE);
            assertEquals(NO_SERVER, text(splash, R.id.serverlog));
            assertEquals("", prefs.readString("SERVER_URL"));
        } finally {
            StubServer.start();
        }
        splash.findViewById(R.id.tryagain).performClick();
        // The retry button hides itself at once, before the new attempt.
        assertEquals(View.GONE, splash.findViewById(R.id.tryagain).getVisibility());
        idleUntil(() -> refusal() != null);
        assertEquals(CONNECTED, text(splash, R.id.serverlog));
        assertEquals(StubServer.url(), prefs.readString("SERVER_URL"));
    }

    @Test
    public void aStoredDomainListThatFailsFallsBackToTheDefaults() {
        // The server handed out its own list on an earlier start; none of it answers now.
        Hawk.put("domain_version", "7");
        // Five stored domains on port 1, where nothing answers, under a higher version. The splash
        // must fall back to the defaults and reset the version to "1".
        for (int i = 1; i <= 5; i++) Hawk.put("domain_" + i, "http://127.0.0.1:1/");

        secondStart(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        idleUntil(() -> refusal() != null);
        assertEquals(StubServer.url(), prefs.readString("SERVER_URL"));
        assertEquals("1", Hawk.get("domain_version"));
    }

    @Test
    public void loadingScreenAndLinksHandTheContentOn() {
        Context app = RuntimeEnvironment.getApplication();
        // The id and vType extras are passed on to the splash unchanged.
        Intent withExtras = new Intent(app, LoadingScreenActivity.class).putExtra("id", "7").putExtra("vType", "tvseries");
        LoadingScreenActivity loading = Robolectric.buildActivity(LoadingScreenActivity.class, withExtras).create().get();
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("id"));
        assertEquals("tvseries", next.getStringExtra("vType"));
        assertTrue(loading.isFinishing());

        // A plain web link becomes vType "web", with the whole URL as the id.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/page.html"), app, LoadingScreenActivity.class);
        next = shadowOf(Robolectric.buildActivity(LoadingScreenActivity.class, link).create().get()).getNextStartedActivity();
        assertEquals("web", next.getStringExtra("vType"));
        assertEquals("http://example.com/page.html", next.getStringExtra("id"));

        // A share link's path gives the content type and id: movie/42 yields contentType "movie"
        // and contentId "42".
        SplashScreenActivity splash = secondStart(next.setData(Uri.parse("http://example.com/share/movie/42.html")));
        assertEquals("42", splash.contentId);
        assertEquals("movie", splash.contentType);
        idleUntil(() -> refusal() != null);
    }

    /** A later start: the first-run steps and the notice are done, notifications are allowed. */
    private SplashScreenActivity secondStart(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The three first-run flags in the "SplashScreenActivity" preferences are set to false and
        // committed before the activity is built.
        app.getSharedPreferences("SplashScreenActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("firstTimee", false).putBoolean("firstTimeinthisversion", false)
                .putBoolean("firstTimeinthisversion2", false).commit();
        Hawk.put("domain_alert", "true");
        // Granting the permission up front means no permission request interrupts the start.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
    }

    private static AlertDialog refusal() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is a showing AlertDialog whose message contains
        // the marker word, so polling keeps waiting through any other dialog.
        return dialog instanceof AlertDialog && dialog.isShowing() && message((AlertDialog) dialog).contains("دستکاری")
                ? (AlertDialog) dialog : null;
    }

    private static String message(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Fails the test outright if the dialog has no standard message view.
        assertNotNull(message);
        return message.getText().toString();
    }

    private static String text(SplashScreenActivity splash, int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }
}
