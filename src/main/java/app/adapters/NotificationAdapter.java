/*
 * Lists notification slides and remembers which ones the user has opened, using a Hawk-stored list
 * of ids under the key "notofocation_watch". bind paints each row as unseen, then switches it to
 * the seen drawable if its id is in that list. Tapping a row's reply view marks it seen, opens
 * showDialog, and appends the id to the stored list. showDialog shows a full-screen dialog with
 * the title and description and an action button. That button routes by actionType to a web view,
 * the browser, a details or category screen, subscription or login, a store page or a share
 * chooser. Most starts use the application context with the new-task flag.
 */
package app.adapters;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixravik.app.DetailsActivity;
import com.ixravik.app.ItemMovieActivity;
import com.ixravik.app.LoginActivity;
import com.ixravik.app.R;
import com.ixravik.app.SubscriptionActivity;
import com.ixravik.app.WebViewActivity;
import com.ixravik.app.models.home_content.Slide;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {
    private ArrayList slides = new ArrayList();
    /**
     * Set by the reply handler while it searches the stored ids. True means the tapped id was
     * already saved, so nothing is written.
     */
    boolean seenFlag;
    /**
     * Reset on each bind, and true when that row's id was found in the stored list.
     */
    boolean watched;
    NotificationHolder lastHolder;
    private Context context;
    View itemView;
    /**
     * Replaced by the stored list on each tap, then appended to and written back when the id is
     * new.
     */
    List watchedIds = new ArrayList();
    /**
     * Used only when no list has been stored yet. The first opened id is added here, and this list
     * is then saved under the key.
     */
    List pendingIds = new ArrayList();

    public NotificationAdapter(Context context, ArrayList arrayList) {
        this.slides = arrayList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.slides.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bind((NotificationHolder) holder, i);
    }

    /**
     * actionType picks the destination when the button is tapped. actionId and actionUrl are
     * passed to that destination. title is reused as the list title for genre and country.
     */
    public void showDialog(String title, String description, String actionType, String actionId, String actionUrl) {
        Dialog dialog = new Dialog(this.context, R.style.PauseDialogdark);
        // It must be requested before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent background together with the MATCH_PARENT layout below makes the dialog's
        // own layout fill the window.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Bottom gravity is applied to the same attributes object and written back, so content
        // smaller than the window sits at the bottom.
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        dialog.setContentView(R.layout.dialog_notification);
        RelativeLayout rootLayout = dialog.findViewById(R.id.clicked);
        TextView titleView = dialog.findViewById(R.id.dialog_title);
        TextView descriptionView = dialog.findViewById(R.id.dialog_desc);
        ImageView closeButton = dialog.findViewById(R.id.dialog_close);
        Button actionButton = dialog.findViewById(R.id.goinapp);
        descriptionView.setText(description);
        titleView.setText(title);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Tapping the root layout dismisses the dialog, just like the close icon.
        // setCancelable(true) also lets the back key dismiss it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Only "nothing" hides the button, and the match is case-sensitive. Every other value
        // keeps the button visible, even values the handler ignores, such as "music".
        if (actionType.equals("nothing")) {
            actionButton.setVisibility(View.GONE);
        }
        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(MyAppClass.getAppContext());
        actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent;
                // "movie" and "tvseries" skip this chain and go to the login-aware details
                // branches further down.
                if (!actionType.equalsIgnoreCase("tvseries") && !actionType.equalsIgnoreCase("movie")) {
                    if (actionType.equalsIgnoreCase("webview")) {
                        intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
                        intent.putExtra("url", actionUrl);
                    } else if (actionType.equalsIgnoreCase("external_browser")) {
                        // No activity class is named here, so the URL goes to whichever installed
                        // app handles ACTION_VIEW for it.
                        intent = new Intent("android.intent.action.VIEW", Uri.parse(actionUrl));
                    } else if (actionType.equalsIgnoreCase("tv")) {
                        // For "tv", the details screen opens directly when mandatory login is off.
                        // When it is on, a logged-out user is sent to LoginActivity and the
                        // handler returns.
                        if (!sharedPrefsHelper.readBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                            intent = new Intent(MyAppClass.getAppContext(), DetailsActivity.class);
                        } else {
                            if (!sharedPrefsHelper.readBoolean("LOGGED")) {
                                MyAppClass.getAppContext().startActivity(new Intent(MyAppClass.getAppContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                return;
                            }
                            intent = new Intent(MyAppClass.getAppContext(), DetailsActivity.class);
                        }
                        // vType is actionType exactly as received. Matching is case-insensitive,
                        // so "TV" also reaches here and is passed on unchanged.
                        intent.putExtra("vType", actionType);
                        intent.putExtra("id", actionId);
                    } else if (actionType.equalsIgnoreCase("genre")) {
                        intent = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                        intent.putExtra("id", actionId);
                        intent.putExtra("title", title);
                        intent.putExtra("type", "genre");
                    } else if (actionType.equalsIgnoreCase("country")) {
                        intent = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                        intent.putExtra("id", actionId);
                        intent.putExtra("title", title);
                        intent.putExtra("type", "country");
                    } else if (actionType.equalsIgnoreCase("sub")) {
                        if (sharedPrefsHelper.readBoolean("LOGGED")) {
                            intent = new Intent(MyAppClass.getAppContext(), SubscriptionActivity.class);
                        } else {
                            intent = new Intent(MyAppClass.getAppContext(), LoginActivity.class);
                        }
                    } else {
                        // "music" is accepted but starts nothing.
                        if (actionType.equalsIgnoreCase("music")) {
                            return;
                        }
                        if (actionType.equalsIgnoreCase("play")) {
                            // Open the store page, falling back to the web store
                            try {
                                // actionUrl is used as an application package id, first with the
                                // market scheme so that an installed store app handles it.
                                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + actionUrl));
                                // The new-task flag is needed to start an activity from the
                                // application context.
                                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                                MyAppClass.getAppContext().startActivity(marketIntent, bundle);
                                return;
                            } catch (ActivityNotFoundException e) {
                                Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + actionUrl));
                                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                                MyAppClass.getAppContext().startActivity(webIntent, bundle);
                                return;
                            }
                        }
                        // Only "share", in any letter case, gets past this line. "star" and every
                        // unrecognised type return without starting anything.
                        if (actionType.equalsIgnoreCase("star") || !actionType.equalsIgnoreCase("share")) {
                            return;
                        }
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType("text/plain");
                        // The body is two newlines, then the share_body string, then the value
                        // stored in Hawk under "LANDING_PAGE", joined with no separator.
                        String shareBody = "\n\n" + MyAppClass.getAppContext().getString(R.string.share_body) + Hawk.get("LANDING_PAGE");
                        shareIntent.putExtra("android.intent.extra.SUBJECT", "Share app");
                        shareIntent.putExtra("android.intent.extra.TEXT", shareBody);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Unlike the other starts, this one uses the tapped view's context and
                        // wraps the intent in a chooser titled "Share using".
                        view.getContext().startActivity(Intent.createChooser(shareIntent, "Share using"));
                        return;
                    }
                    // Every intent built in the chain above gets new-task and clear-top. setFlags
                    // replaces any flags set on it earlier.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (!sharedPrefsHelper.readBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                    intent = new Intent(MyAppClass.getAppContext(), DetailsActivity.class);
                    intent.putExtra("vType", actionType);
                    intent.putExtra("id", actionId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    // With mandatory login on, a logged-out user goes to LoginActivity. A
                    // logged-in user gets details with only the new-task flag added below.
                    if (!sharedPrefsHelper.readBoolean("LOGGED")) {
                        MyAppClass.getAppContext().startActivity(new Intent(MyAppClass.getAppContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        return;
                    }
                    intent = new Intent(MyAppClass.getAppContext(), DetailsActivity.class);
                    intent.putExtra("vType", actionType);
                    intent.putExtra("id", actionId);
                }
                // This start uses the application context, which needs the new-task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getAppContext().startActivity(intent, bundle);
            }
        });
        dialog.show();
    }

    /**
     * Row state comes from storage, not from the adapter's fields, so a seen row stays seen after
     * the list is rebuilt.
     */
    public void bind(NotificationHolder notificationHolder, int i) {
        Slide slide = (Slide) this.slides.get(i);
        notificationHolder.titleView.setText(slide.getTitle());
        Glide.with(MyAppClass.getAppContext()).load(slide.getImageLink()).into(notificationHolder.avatar);
        this.watched = false;
        // The unseen background is set first because holders are recycled and may still carry the
        // seen drawable from another row.
        notificationHolder.backLayout.setBackgroundResource(R.color.colorPrimaryDark);
        // The stored list is read from Hawk on every bind, once per row.
        List list = Hawk.get("notofocation_watch");
        if (list != null) {
            int i2 = 0;
            while (i2 < list.size()) {
                if (((String) list.get(i2)).equals(slide.getId())) {
                    this.watched = true;
                    // The loop ends at the first match by jumping the index past the end. A
                    // non-matching row keeps the unseen background set above.
                    notificationHolder.backLayout.setBackground(this.context.getResources().getDrawable(R.drawable.dialog_radiusa_strok));
                    i2 = list.size();
                }
                i2++;
            }
        }
        notificationHolder.commentsView.setText(slide.getDescription());
        notificationHolder.replyView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                List list;
                // The row switches to the seen drawable right away, without waiting for a rebind.
                notificationHolder.backLayout.setBackground(NotificationAdapter.this.context.getResources().getDrawable(R.drawable.dialog_radiusa_strok));
                NotificationAdapter.this.showDialog(slide.getTitle(), slide.getDescription(), slide.getActionType(), slide.getActionId(), slide.getActionUrl());
                // Remember the opened notification id in the stored list
                // Duplicate ids are not added. An id that is already present returns before the
                // write, so storage is untouched.
                NotificationAdapter.this.seenFlag = false;
                // The list is reloaded on each tap, so ids saved by other rows are included. For
                // example, with nothing stored, tapping id "7" saves ["7"]. Tapping id "9" then
                // loads ["7"], appends "9" and saves ["7","9"]. Tapping "7" again finds it and
                // returns.
                NotificationAdapter.this.watchedIds = Hawk.get("notofocation_watch");
                if (NotificationAdapter.this.watchedIds != null) {
                    int i = 0;
                    while (i < NotificationAdapter.this.watchedIds.size()) {
                        if (((String) NotificationAdapter.this.watchedIds.get(i)).equals(slide.getId())) {
                            NotificationAdapter.this.seenFlag = true;
                            i = NotificationAdapter.this.watchedIds.size();
                        }
                        i++;
                    }
                    if (!NotificationAdapter.this.seenFlag) {
                        NotificationAdapter.this.watchedIds.add(slide.getId());
                        list = NotificationAdapter.this.watchedIds;
                    } else {
                        return;
                    }
                } else {
                    NotificationAdapter.this.pendingIds.add(slide.getId());
                    list = NotificationAdapter.this.pendingIds;
                }
                Hawk.put("notofocation_watch", list);
            }
        });
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each creation overwrites itemView and lastHolder, so they always refer to the most
        // recently created card.
        this.itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_notif, viewGroup, false);
        NotificationHolder notificationHolder = new NotificationHolder(this.itemView);
        this.lastHolder = notificationHolder;
        return notificationHolder;
    }

    /**
     * Caches the views of one card_notif row. bind uses only the title, avatar, comments, reply
     * and background views.
     */
    public class NotificationHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private View container;
        private ImageView likedBadge;
        private TextView dateView;
        private ImageView subscriberBadge;
        private TextView titleView;
        Button showButton;
        private TextView commentsView;
        LinearLayout backLayout;
        RelativeLayout spoilerLayout;
        private TextView replyView;
        private ImageView verifiedBadge;

        public NotificationHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.name);
            this.container = view.findViewById(R.id.lyt_parent);
            this.avatar = (ImageView) view.findViewById(R.id.profile_img);
            this.dateView = (TextView) view.findViewById(R.id.date);
            this.commentsView = (TextView) view.findViewById(R.id.comments);
            this.replyView = (TextView) view.findViewById(R.id.tv_replay);
            this.verifiedBadge = (ImageView) view.findViewById(R.id.verified);
            this.spoilerLayout = (RelativeLayout) view.findViewById(R.id.spoil);
            this.showButton = (Button) view.findViewById(R.id.show);
            this.likedBadge = (ImageView) view.findViewById(R.id.liked_comment);
            this.subscriberBadge = (ImageView) view.findViewById(R.id.subscriber_badge);
            this.backLayout = (LinearLayout) view.findViewById(R.id.back);
        }
    }
}
