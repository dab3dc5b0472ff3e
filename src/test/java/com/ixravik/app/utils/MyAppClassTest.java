/*
 * Checks what MyAppClass sets up at start: it is the running application, on first launch it
 * stores dark theme on with the themfirst marker in the push preferences, and it creates the
 * download notification channel.
 */
package com.ixravik.app.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAppClassTest {

    @Test
    public void firstLaunchStoresTheDarkDefaultOnceAndMakesTheDownloadChannel() {
        MyAppClass app = (MyAppClass) RuntimeEnvironment.getApplication();
        assertSame(app, MyAppClass.getAppContext());
        SharedPreferences push = app.getSharedPreferences("push", Context.MODE_PRIVATE);
        assertTrue(push.getBoolean("dark", false));
        assertTrue(push.getBoolean("themfirst", false));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("download_channel_id"));

        app.setDarkTheme(false);
        // Running onCreate again after dark was turned off must not restore the default, because
        // themfirst is already set.
        app.onCreate();
        assertFalse(push.getBoolean("dark", true));
    }
}
