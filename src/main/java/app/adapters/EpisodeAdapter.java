/*
 * Lists a series' episodes inside DetailsActivity and drives playback and downloads from them.
 * Binding a row fills its texts and images, and shows a seen mark when Hawk holds a saved position
 * for the episode. It also shows a new badge for recently added episodes and highlights the row
 * whose id matches the activity's playing id. The row and its play icon both lead to playEpisode,
 * which tells the listener and, for non-embed servers, restarts playback and moves the playing
 * highlight. The download button goes through downloadEpisode's access checks.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixravik.app.DetailsActivity;
import com.ixravik.app.PlayerActivity;
import com.ixravik.app.R;
import com.ixravik.app.SubscriptionActivity;
import com.ixravik.app.models.EpiModel;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.SharedPrefsHelper;
import com.ixravik.app.utils.SubscriptionStatus;
import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EpisodeAdapter extends RecyclerView.Adapter {
    /**
     * Holder of the most recently tapped row, handed to the listener.
     */
    EpisodeHolder currentHolder;
    /**
     * Cast from context in onCreateViewHolder, which therefore must run before any bind;
     * playEpisode, downloadEpisode and resetPlayingHolder all call through it.
     */
    DetailsActivity activity;
    /**
     * The one row currently styled as playing, or null; every place that moves the highlight
     * restores the old row before storing the new one.
     */
    final EpisodeHolder[] playingHolder = new EpisodeHolder[] { null };
    int actionCount = 0;
    /**
     * Scratch value shared across binds; it is reset to 0 after showing the seen mark, so it does
     * not carry into the next row.
     */
    long savedPosition = 0;
    /**
     * Set by downloadEpisode just before startDownload.
     */
    String streamUrl, fileName;

    public static class EpisodeHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView status;
        public RelativeLayout container;
        public ImageView image;
        public ImageView thumbnail;
        ImageView playButton;
        public ImageView seenIcon;
        public ProgressBar progress;
        public Button downloadButton;
        public TextView newBadge;

        public EpisodeHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.name);
            status = (TextView) itemView.findViewById(R.id.play_status_tv);
            container = (RelativeLayout) itemView.findViewById(R.id.lyt_parent);
            image = (ImageView) itemView.findViewById(R.id.image);
            thumbnail = (ImageView) itemView.findViewById(R.id.image2);
            playButton = (ImageView) itemView.findViewById(R.id.play_episode);
            seenIcon = (ImageView) itemView.findViewById(R.id.seen);
            downloadButton = (Button) itemView.findViewById(R.id.episode_download);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            newBadge = (TextView) itemView.findViewById(R.id.is_new);

        }
    }

    Context context;
    List items;

    public EpisodeAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void bindItem(EpisodeHolder holder, @SuppressLint("RecyclerView") int position) {
        EpiModel episodeData = (EpiModel) items.get(position);
        holder.title.setText(episodeData.getEpi());
        Glide.with(MyAppClass.getAppContext()).load(episodeData.getImageUrl()).into(holder.image);
        Glide.with(MyAppClass.getAppContext())
                .load(episodeData.gettumbnail())
                .placeholder(R.drawable.poster_placeholder)
                .into(holder.thumbnail);

        actionCount = 1;
        if (episodeData.getghofl().equals("2")) {
            if (new SharedPrefsHelper(context).readBoolean("LOGGED")) {
                boolean isActive = SubscriptionStatus.isSubscriptionActive((Activity) context);
                if (isActive && SubscriptionStatus.isSubscriptionValid(context)) {
                    actionCount = 2;
                }
            }
        }

        // Episodes played before have a position stored under "s_" plus the episode id, for
        // example "s_42"; any stored value above 0 marks the episode as seen.
        if (Hawk.get("s_" + episodeData.getid()) != null) {
            savedPosition = (Long) Hawk.get("s_" + episodeData.getid());
        }
        if (savedPosition > 0) {
            holder.seenIcon.setVisibility(View.VISIBLE);
            savedPosition = 0;
        } else {
            holder.seenIcon.setVisibility(View.GONE);
        }

        // The row and its play icon lead to playEpisode with the same arguments.
        holder.container.setOnClickListener(v -> onRowClicked(holder, episodeData, position, v));
        holder.playButton.setOnClickListener(v -> onPlayClicked(holder, episodeData, position, v));

        // A download flag of "0" hides the button; any other value shows it.
        if (episodeData.getdown().equals("0")) {
            holder.downloadButton.setVisibility(View.GONE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
        }

        holder.downloadButton.setOnClickListener(v -> downloadEpisode(episodeData, v));

        // Calculate and display "new" badge
        String addDateStr = episodeData.getadd_date();
        // Dates are expected as a two-digit day, a two-digit month and a four-digit year joined by
        // hyphens; anything else fails to parse, and the error is only logged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date addDate = null;
        try {
            addDate = dateFormat.parse(addDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentDate = Calendar.getInstance().getTime();
        // An unparsable date never shows the badge
        long daysDiff = Long.MAX_VALUE;
        if (addDate != null) {
            // The absolute value makes future dates count too. DAYS.convert truncates, so 10 hours
            // gives 0+1=1, 1.5 days gives 1+1=2 and 2.5 days gives 3, which hides the badge; in
            // effect the badge lasts for less than two full days.
            long diff = Math.abs(addDate.getTime() - currentDate.getTime());
            daysDiff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;
        }
        if (daysDiff < 3) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        // A recycled row that showed the playing episode is cleared first.
        if (playingHolder[0] == holder) {
            resetPlayingHolder(holder);
            playingHolder[0] = null;
        }
        // An id of 0 skips the match, so no row gets the highlight.
        int currentlyPlayingId = ((DetailsActivity) context).getPlayingId();
        if (currentlyPlayingId != 0) {
            // Ids are compared as text, ignoring case, against the number converted to a string.
            if (episodeData.getid().equalsIgnoreCase(String.valueOf(currentlyPlayingId))) {
                // The previously highlighted row, which may be null, is restored first so that
                // only one row shows the playing state.
                resetPlayingHolder(playingHolder[0]);
                holder.title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.status.setText("درحال پخش");
                holder.status.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.GONE);
                playingHolder[0] = holder;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((EpisodeHolder) holder, position);
    }

    @Override
    public EpisodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cast on every holder creation; any context other than a DetailsActivity throws
        // ClassCastException here.
        activity = (DetailsActivity) context;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_episode_item, parent, false);
        return new EpisodeHolder(view);
    }

    private void onRowClicked(EpisodeHolder holder, EpiModel data, int position, View v) {
        playEpisode(holder, data, position, v);
    }

    private void onPlayClicked(EpisodeHolder holder, EpiModel data, int position, View v) {
        playEpisode(holder, data, position, v);
    }

    private void downloadEpisode(EpiModel data, View v) {
        // Embed servers are never downloaded; an alert is shown instead.
        if (data.getServerType().equals("embed")) {
            new AlertHelper(MyAppClass.getAppContext()).show("این فایل قابل دانلود نیست.");
        } else {
            SharedPrefsHelper shared = new SharedPrefsHelper(v.getContext());
            // A download goes ahead in three cases: the stored IS_DOWNLOAD_FREE flag is "1",
            // getghofl() is "0", or the subscription checks below pass.
            if (shared.readString("IS_DOWNLOAD_FREE").equals("1")) {
                streamUrl = data.getStreamURL();
                // The file name joins serial, episode and season; for example, "Show", "3" and "1"
                // give "Show_3_1".
                fileName = data.getserial() + "_" + data.getEpi() + "_" + data.getSeson();
                if (streamUrl == null) {
                    return;
                }
            } else if (data.getghofl().equals("0")) {
                streamUrl = data.getStreamURL();
                fileName = data.getserial() + "_" + data.getEpi() + "_" + data.getSeson();
                if (streamUrl == null) {
                    return;
                }
            } else {
                // Without a subscription the user sees an alert and is sent to
                // SubscriptionActivity with the slide animation; nothing is downloaded.
                if (!PlayerActivity.isSubscribed()) {
                    new AlertHelper(MyAppClass.getAppContext()).show("برای دانلود محتوا باید اشتراک خریداری کنید.");
                    activity.startActivity(new Intent(activity, SubscriptionActivity.class));
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    return;
                }
                // If the subscription is not currently valid, its status is refreshed and the
                // method stops, so the user must tap again afterwards.
                if (!SubscriptionStatus.isSubscriptionValid(context)) {
                    SubscriptionStatus.refreshSubscriptionStatus(activity);
                    return;
                }
                streamUrl = data.getStreamURL();
                fileName = data.getserial() + "_" + data.getEpi() + "_" + data.getSeson();
                if (streamUrl == null) {
                    return;
                }
            }
            // Reached only when a stream URL was found; the activity performs the download.
            activity.startDownload(fileName, streamUrl);
        }
    }

    public void playEpisode(EpisodeHolder holder, EpiModel episodeData, int position, View v) {
        currentHolder = holder;
        // Embed episodes are left entirely to the listener: no playback starts here and the
        // highlight does not move.
        if (episodeData.getServerType().equalsIgnoreCase("embed")) {
            if (listener != null) {
                // Listeners get the tapped row's holder.
                listener.onEpisodeSelected("embed", episodeData, position, currentHolder, items);
            }
        } else {
            if (listener != null) {
                listener.onEpisodeSelected("normal", episodeData, position, currentHolder, items);
            }

            // Playback is stopped before the new URL is set and then started again, which is the
            // order the activity switches streams in.
            activity.stopPlayback();
            activity.setCounts(episodeData.getEpi(), episodeData.getSeson());
            activity.setServerUrl(episodeData.getStreamURL());
            activity.startPlayback();

            // Clears the old highlight, then styles this row as playing and records it.
            resetPlayingHolder(playingHolder[0]);
            holder.title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.status.setText("درحال پخش");
            holder.status.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
            playingHolder[0] = holder;
        }
    }

    /**
     * The activity is asked to disable load-more even when there is no previous row; a null holder
     * only skips the view changes.
     */
    private void resetPlayingHolder(EpisodeHolder previousHolder) {
        activity.disableLoadMore();
        if (previousHolder != null) {
            previousHolder.title.setTextColor(context.getResources().getColor(R.color.white));
            previousHolder.status.setVisibility(View.GONE);
            previousHolder.playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Optional; when it is unset, normal episodes still play, but no one is notified.
     */
    private EpisodeListener listener;

    public interface EpisodeListener {
        /**
         * type is "embed" or "normal" as passed by playEpisode; holder is the tapped row and items
         * is the adapter's own list.
         */
        void onEpisodeSelected(String type, EpiModel seasonData, int position, EpisodeHolder holder, List items);
    }

    public void setListener(EpisodeListener listener) {
        this.listener = listener;
    }
}
