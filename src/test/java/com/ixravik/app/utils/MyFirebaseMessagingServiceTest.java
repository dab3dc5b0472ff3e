/*
 * Feeds RemoteMessage objects built from key-value bundles to MyFirebaseMessagingService and
 * inspects what Robolectric's NotificationManager then holds. The cases are: a data message aimed
 * at a title, a message with a notification part and a picture, a data message with no target, one
 * that opens a web address, and the push status switch turned off.
 */
package com.ixravik.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ixravik.app.SplashScreenActivity;
import com.ixravik.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private MyFirebaseMessagingService service;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        manager = TestSupport.app().getSystemService(NotificationManager.class);
    }

    /**
     * Reads the arguments as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException. Each key becomes a string in the bundle that RemoteMessage
     * reads its data from.
     */
    private static RemoteMessage message(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        return new RemoteMessage(bundle);
    }

    @Test
    public void aDataMessagePostsANotificationThatOpensTheAppOnItsTarget() {
        service.onMessageReceived(message("id", "7", "vtype", "movie", "open", "movie",
                "headings", "New film", "contents", "Watch it now"));

        // The id extra, 7, is also the notification id, so looking up 7 finds this notification.
        Notification n = shadowOf(manager).getNotification(7);
        assertEquals("my_channel_01", n.getChannelId());
        assertEquals("New film", n.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("7", tap.getStringExtra("id"));
        assertEquals("movie", tap.getStringExtra("vType"));
    }

    @Test
    public void aMessageWithAPictureShowsItAndOnesWithoutTargetOrNotificationPartAreHandled() {
        // gcm.n.e set to 1 plus the gcm.notification keys give the message a notification part.
        // Such a message posts on channel_id, with a picture fetched from the stub server's
        // uploads.
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.notification.title", "Hello", "gcm.notification.body", "Body",
                "picture_url", StubServer.url() + "uploads/poster.png"));
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("channel_id", n.getChannelId());
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));

        // A message with headings but no id or open target posts nothing new, so the count stays
        // at 1.
        service.onMessageReceived(message("headings", "Data only"));
        assertEquals(1, shadowOf(manager).size());

        service.onMessageReceived(message("open", "web", "url", "http://example.invalid/", "headings", "Site"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void theSettingsSwitchStopsMessagesFromPosting() {
        // status false in the push preferences is the off switch; a message that would otherwise
        // post leaves the manager empty.
        TestSupport.app().getSharedPreferences("push", Context.MODE_PRIVATE).edit().putBoolean("status", false).apply();
        service.onMessageReceived(message("id", "3", "open", "home", "headings", "Hi"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
