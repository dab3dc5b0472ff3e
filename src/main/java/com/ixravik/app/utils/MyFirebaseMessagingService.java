/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications.
 * onMessageReceived checks the "status" switch in the "push" preferences and copies the data keys
 * into instance fields. It then either shows the message's notification payload through
 * showNotification, or, when an "open" key is present, lets showNotificationByType choose between
 * a notification that opens a web link and one that opens the splash screen. Those two download
 * their images through downloadBitmap on the calling thread and post on the high-importance
 * "my_channel_01" channel, while showNotification posts on "channel_id". The fields are shared
 * state, so showNotificationByType only works after onMessageReceived has filled them.
 */
package com.ixravik.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.ixravik.app.MainActivity;
import com.ixravik.app.R;
import com.ixravik.app.SplashScreenActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Read from preferences on every message and defaults to true when the key was never written.
     */
    boolean pushEnabled;
    /**
     * Set from the data payload for each message; null when the sender left out the matching key.
     */
    String notificationId = null;
    String userId = null;
    String vType = null;
    String openType = null;
    String url = null;
    String headings = null;
    String contents = null;
    String largeIcon = null;
    String smallIcon = null;

    /**
     * Builds a notification from the title and body of the message's notification part, with a tap
     * that reopens MainActivity. It adds an expanded picture when the data map has a non-empty
     * "picture_url", then posts on "channel_id".
     */
    private void showNotification(RemoteMessage.Notification notificationForeground, Map data) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        String id = "channel_id";
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap fire only once, and FLAG_IMMUTABLE is required for apps
        // targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, id)
                .setContentTitle(notificationForeground.getTitle())
                .setContentText(notificationForeground.getBody())
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent)
                .setContentInfo(notificationForeground.getTitle())
                .setLargeIcon(bitmap)
                .setColor(Color.RED)
                .setLights(Color.RED, 1000, 300)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setSmallIcon(R.mipmap.ic_launcher);
        // The picture is fetched synchronously; on an IOException the stack trace is printed and
        // the notification still posts, only without the big-picture style.
        try {
            String picture_url = (String) data.get("picture_url");
            if (picture_url != null && !"".equals(picture_url)) {
                URL url = new URL(picture_url);
                // try-with-resources closes the stream after decoding, even when decoding throws.
                try (InputStream input = ((URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection())).getInputStream()) {
                    Bitmap bigPicture = BitmapFactory.decodeStream(input);
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(notificationForeground.getBody()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only on API 26 and later; on older versions the sound, lights and
        // vibration set on the builder apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("channel description");
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            manager.createNotificationChannel(channel);
        }

        // Math.random() lies in [0, 1), so the id is 0 to 9; for example 0.57 gives 5. A later
        // message that draws the same id replaces the earlier notification.
        int notificationId = (int) (Math.random() * 10);
        manager.notify(notificationId, builder.build());
    }

    /**
     * Posts a notification whose tap opens SplashScreenActivity. Unless openType is exactly
     * "home", the intent carries the message id and vType as extras.
     */
    private void showSplashNotification(String notificationId, String title, String smallIconUrl, String largeIconUrl, String message, String vType, String openType) {
        Intent onclick = new Intent(this, SplashScreenActivity.class);
        // A unique action for each post makes this Intent distinct, because PendingIntent matching
        // ignores extras and would otherwise reuse an older one.
        onclick.setAction(Long.toString(System.currentTimeMillis()));

        // openType is non-null here because onMessageReceived only routes to
        // showNotificationByType when the "open" key is present.
        if (!openType.equals("home")) {
            onclick.putExtra("id", notificationId);
            onclick.putExtra("vType", vType);
        }
        // Both downloads block the calling thread and return null on any failure; the builder code
        // below falls back when they do.
        Bitmap smallIcon = downloadBitmap(smallIconUrl);
        Bitmap largeIcon = downloadBitmap(largeIconUrl);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        // The notification id comes from the message's "id" string, for example "42" gives 42. A
        // missing or non-numeric id throws NumberFormatException before anything is posted.
        int id = Integer.parseInt(notificationId);

        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves its user-visible settings unchanged,
            // so this can run for every message.
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "my_channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("This is my channel");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);

        // The launcher icon is used when the large-icon download fails.
        if (largeIcon != null) {
            mBuilder.setLargeIcon(largeIcon);
        } else {
            mBuilder.setLargeIcon(bitmap);
        }
        // The image downloaded from the small-icon URL becomes the expanded big picture, while the
        // status-bar icon stays the launcher mipmap.
        if (smallIcon != null) {
            mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(smallIcon));
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(onclick);
        // FLAG_UPDATE_CURRENT would replace the extras of a matching PendingIntent, but the unique
        // action set above already keeps each one separate.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, onclick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);
        // Posting under the message id replaces any earlier notification that used the same id.
        mNotificationManager.notify(id, mBuilder.build());
    }

    /**
     * Posts a notification whose tap opens the message's url with an ACTION_VIEW intent. Channel,
     * icons and style follow the same rules as showSplashNotification.
     */
    private void showWebNotification(String notificationId, String title, String smallIconUrl, String largeIconUrl, String message, String url) {
        Bitmap smallIcon = downloadBitmap(smallIconUrl);
        Bitmap largeIcon = downloadBitmap(largeIconUrl);

        Intent productIntent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does not check the string, so whether any app can open the link is only
        // settled when the user taps.
        Uri productUri = Uri.parse(url);
        productIntent.setData(productUri);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "my_channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("This is my channel");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);

        if (largeIcon != null) {
            mBuilder.setLargeIcon(largeIcon);
        } else {
            mBuilder.setLargeIcon(bitmap);
        }
        if (smallIcon != null) {
            mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(smallIcon));
        }

        // getPendingIntent launches every intent in the stack together, with the view intent on
        // top of MainActivity's declared parent activities.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(productIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
        // The fixed id 1 means each new web notification replaces the previous one.
        mNotificationManager.notify(1, mBuilder.build());
    }


    /**
     * Called for each incoming message on a background thread, so the blocking image downloads it
     * triggers do not run on the main thread.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        SharedPreferences sharedPref = getSharedPreferences("push", MODE_PRIVATE);
        pushEnabled = sharedPref.getBoolean("status", true);

        // Every field is overwritten for each message, so no value carries over from an earlier
        // one; absent keys become null.
        notificationId = remoteMessage.getData().get("id");
        userId = remoteMessage.getData().get("user_id");
        vType = remoteMessage.getData().get("vtype");
        openType = remoteMessage.getData().get("open");
        url = remoteMessage.getData().get("url");
        headings = remoteMessage.getData().get("headings");
        contents = remoteMessage.getData().get("contents");
        smallIcon = remoteMessage.getData().get("small_icon");

        if (pushEnabled) {
            // With no "open" key the notification part of the message is used; a data-only message
            // without one shows nothing.
            if (openType == null) {
                if (remoteMessage.getNotification() != null) showNotification(remoteMessage.getNotification(), remoteMessage.getData());
            } else {
                showNotificationByType();
            }
        }
    }

    /**
     * Fetches and decodes an image on the calling thread. It returns null for a null or malformed
     * URL, any I/O error, or data that BitmapFactory cannot decode.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Routes on openType without regard to case: "web" gets a link notification and any other
     * value gets the splash notification. It must be called after onMessageReceived has filled the
     * fields, and only when openType is non-null.
     */
    public void showNotificationByType() {
        if (openType.equalsIgnoreCase("web")) {
            showWebNotification(notificationId, headings, smallIcon, largeIcon, contents, url);
        } else if (openType.equalsIgnoreCase("home")) {
            showSplashNotification(notificationId, headings, smallIcon, largeIcon, contents, vType, openType);
        } else {
            showSplashNotification(notificationId, headings, smallIcon, largeIcon, contents, vType, openType);
        }
    }
}
