/*
 * Routes a tapped slide to a screen or an external intent according to its action type, which is
 * matched without regard to case. Most branches start the target with a slide-in animation and the
 * clear-top and new-task flags. Some of them start it and return at once, while others only build
 * the intent and leave the start to the shared code at the end. Movie, series and TV targets check
 * the "CONFIG_COLUMN_MANDATORY_LOGIN" and "LOGGED" flags through SharedPrefsHelper. A type that
 * matches no branch does nothing.
 */
package com.ixravik.app.utils;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ixravik.app.DetailsActivity;
import com.ixravik.app.ItemMovieActivity;
import com.ixravik.app.LoginActivity;
import com.ixravik.app.R;
import com.ixravik.app.SubscriptionActivity;
import com.ixravik.app.WebViewActivity;
import com.ixravik.app.models.home_content.Slide;
import com.orhanobut.hawk.Hawk;

import java.util.Locale;

public abstract class SlideActionRouter {

    /**
     * Picks a layout direction from the default locale: when that locale is right-to-left, the
     * direction comes from the configuration's language, and otherwise it comes from English,
     * which is left-to-right.
     */
    public static void updateLayoutDirection(Context context) {
        Configuration config = context.getResources().getConfiguration();

        // The language comes from the resources configuration, while the right-to-left test below
        // uses Locale.getDefault().
        String lang = config.locale.getLanguage();

        if (TextUtils
                .getLayoutDirectionFromLocale(
                        Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL) {
            config.setLayoutDirection(
                    new Locale(lang));
        } else {
            config.setLayoutDirection(
                    new Locale("en"));
        }
    }

    public static void openSlideAction(Slide slide, String type_load, Context context) {

        Intent intent;

        // Movie and series slides open DetailsActivity, and the login rule decides whether they
        // reach it at all.
        if (slide.getActionType().equalsIgnoreCase("tvseries") || slide.getActionType().equalsIgnoreCase("movie")) {
            SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(MyAppClass.getAppContext());

            // readBoolean returns false for an absent key, so an unset config means no login is
            // required and the intent falls through to the shared start at the end.
            if (!sharedPrefsHelper.readBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                intent = new Intent(context, DetailsActivity.class);

                if (type_load.equals("music")) {
                    intent.putExtra("vType", slide.getActionType());
                } else {
                    intent.putExtra("vType", slide.getActionType());
                }

                intent.putExtra("type_load", type_load);
                intent.putExtra("id", slide.getActionId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            } else {

                // Without a login the login screen opens with no flags or animation, and the
                // slide's target is not opened afterwards.
                if (!sharedPrefsHelper.readBoolean("LOGGED")) {
                    Intent intentLogin = new Intent(context, LoginActivity.class);
                    context.startActivity(intentLogin);
                    return;
                }

                intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("id", slide.getActionId());

                if (type_load.equals("music")) {
                    intent.putExtra("vType", slide.getActionType());
                } else {
                    intent.putExtra("vType", slide.getActionType());
                }

                intent.putExtra("type_load", type_load);

                // started without the task flags
                context.startActivity(intent, ActivityOptions
                        .makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                return;
            }

        } else if (slide.getActionType().equalsIgnoreCase("webview")) {

            // The slide's action URL is passed to the in-app web view under the "url" extra.
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", slide.getActionUrl());

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, ActivityOptions
                    .makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
            return;

        } else if (slide.getActionType().equalsIgnoreCase("external_browser")) {

            // The action URL is handed to whatever app handles ACTION_VIEW for it.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(slide.getActionUrl()));

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, ActivityOptions
                    .makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
            return;

        } else if (slide.getActionType().equalsIgnoreCase("tv")) {

            // TV slides use the same login gate; vType becomes "music" when type_load is "music",
            // and otherwise keeps the action type as sent, such as "TV" or "tv".
            SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(MyAppClass.getAppContext());

            if (sharedPrefsHelper.readBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {

                if (!sharedPrefsHelper.readBoolean("LOGGED")) {
                    Intent intentLogin = new Intent(context, LoginActivity.class);
                    context.startActivity(intentLogin);
                    return;
                }

                intent = new Intent(context, DetailsActivity.class);

                if (type_load.equals("music")) {
                    intent.putExtra("vType", "music");
                } else {
                    intent.putExtra("vType", slide.getActionType());
                }


            } else {

                intent = new Intent(context, DetailsActivity.class);

                if (type_load.equals("music")) {
                    intent.putExtra("vType", "music");
                } else {
                    intent.putExtra("vType", slide.getActionType());
                }


            }

            // The id is added for both login paths, and the intent then falls through to the
            // shared start.
            intent.putExtra("id", slide.getActionId());

        } else if (slide.getActionType().equalsIgnoreCase("genre")) {

            // Genre slides carry type_load and fall through to the shared start, whereas country
            // slides start at once without type_load.
            intent = new Intent(context, ItemMovieActivity.class);
            intent.putExtra("id", slide.getActionId());
            intent.putExtra("title", slide.getTitle());
            intent.putExtra("type", "genre");
            intent.putExtra("type_load", type_load);

        } else if (slide.getActionType().equalsIgnoreCase("country")) {

            intent = new Intent(context, ItemMovieActivity.class);
            intent.putExtra("id", slide.getActionId());
            intent.putExtra("title", slide.getTitle());
            intent.putExtra("type", "country");

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, ActivityOptions
                    .makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
            return;

        } else if (slide.getActionType().equalsIgnoreCase("sub")) {
            SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(MyAppClass.getAppContext());

            // Subscription slides check only the LOGGED flag and ignore the mandatory-login
            // config, sending users who are not logged in to LoginActivity.
            if (sharedPrefsHelper.readBoolean("LOGGED")) {
                intent = new Intent(context, SubscriptionActivity.class);
            } else {
                intent = new Intent(context, LoginActivity.class);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, ActivityOptions
                    .makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
            return;
        } else if (slide.getActionType().equalsIgnoreCase("play")) {

            final String appPackageName = slide.getActionUrl();
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent, ActivityOptions
                        .makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                return;
            } catch (ActivityNotFoundException anfe) {
                // When no app handles the market URI, startActivity throws, and this web store
                // page is started by the shared code at the end instead.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            }

        } else if (slide.getActionType().equalsIgnoreCase("share")) {

            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            // The shared text is the "share_body" value read from Hawk, with two newlines in
            // front.
            String shareText = "\n\n" + Hawk.get("share_body");

            intent.putExtra(Intent.EXTRA_SUBJECT, "Share app");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser is started without the slide animation used by the other branches.
            Intent chooser = Intent.createChooser(intent, "Share using");
            context.startActivity(chooser);

            return;
        } else {
            // Unknown action types are ignored and nothing is started.
            return;
        }

        // Reached by movie and series slides when login is not mandatory, and by TV slides, genre
        // slides and the store fallback; setFlags replaces any flags set earlier.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent, ActivityOptions
                .makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
    }

}
