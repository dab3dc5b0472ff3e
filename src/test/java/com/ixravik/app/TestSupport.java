package com.ixravik.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixravik.app.utils.SharedPrefsHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** What the tests share: the stand-in server, the main looper, the stored user. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server with its data afresh and points the app at it as SERVER_URL. */
    public static void serve() throws IOException {
        StubServer.stop();
        StubServer.start();
        new SharedPrefsHelper(app()).saveString("SERVER_URL", StubServer.url());
    }

    /** Runs the main looper until done holds (answers arrive on it from other threads); fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores a stand-in user as signed in, under the keys LoginActivity stores. */
    public static void login(String userId, String name, String email) {
        SharedPrefsHelper prefs = new SharedPrefsHelper(app());
        prefs.saveBoolean("LOGGED", true);
        prefs.saveString("USER_COLUMN_USER_ID", userId);
        prefs.saveString("USER_COLUMN_NAME", name);
        prefs.saveString("USER_COLUMN_EMAIL", email);
        prefs.saveString("USER_COLUMN_STATUS", "1");
        prefs.saveString("USER_COLUMN_PROFILE_IMAGE_URL", "");
        app().getSharedPreferences("login_status", Context.MODE_PRIVATE).edit().putBoolean("login_status", true).apply();
    }
}
