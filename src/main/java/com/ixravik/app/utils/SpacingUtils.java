package com.ixravik.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

import com.ixravik.app.R;
import com.orhanobut.hawk.Hawk;

/**
 * Grid spacing in pixels, and the share sheets for a title, the app and plain text.
 */
public abstract class SpacingUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getSpacing(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share app");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share using"));
    }

    /** Shares the text followed by the app's share line and landing page. */
    public static void shareApp(Activity activity, String text) {
        share(activity, text + "\n\n" + activity.getString(R.string.share_body) + Hawk.get("LANDING_PAGE"));
    }

    public static void shareText(Activity activity, String text) {
        share(activity, text);
    }

}
