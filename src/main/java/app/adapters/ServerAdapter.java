/*
 * Lists the servers or download links for a title inside DetailsActivity, with behaviour chosen by
 * the type string. For "tv", the first bind of row 0 plays its stream through the activity and
 * tells the listener. For "server", a row shows a seen mark when its id is in Hawk's "movie_watch"
 * list, and taps go to ServerClickListener, whose timer can add the id to that list. For
 * "download", taps hand the stream to the activity's downloader. ServerClickListener and
 * WatchTimer read and write this adapter's package-private fields directly.
 */
package app.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.DetailsActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.CommonModels;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.MyAppClass;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter
{
    /**
     * Each element is cast to CommonModels on bind, and by ServerClickListener at click time.
     */
    List items;
    
    /**
     * Set in onCreateViewHolder from context, which must be a DetailsActivity.
     */
    DetailsActivity detailsActivity;
    ServerListener listener;
    /**
     * Becomes non-null once row 0 of a "tv" list has been bound; that is what keeps playback from
     * starting again.
     */
    private ServerHolder playingHolder;
    
    /**
     * WatchTimer replaces this with the stored list when a timer finishes, then appends the
     * finished server's id and saves the list back.
     */
    List watchedIds = new ArrayList();
    /**
     * Seeds "movie_watch" with a single "0" entry when nothing is stored yet, so later reads find
     * a list.
     */
    List initialWatched = new ArrayList();
    String type;
    Boolean watched;
    
    /**
     * The row tapped last, shared with ServerClickListener, which resets it before storing the new
     * one.
     */
    final ServerHolder[] lastHolder = { null };
    
    Context context;

    public void bindItem(ServerHolder holder, int position) {
        CommonModels serverModel = (CommonModels) items.get(position);
        holder.title.setText(serverModel.getTitle());
        
        // The first bind of position 0 starts playback; binding that row again, after scrolling
        // back or a refresh, only highlights it.
        if (position == 0 && this.type.equals("tv")) {
            boolean started = playingHolder != null;
            playingHolder = holder;
            if (!started) {
                ((DetailsActivity) context).playStream(
                        serverModel.getStreamURL(),
                        serverModel.getServerType(),
                        context,
                        serverModel.getId());
            }
            holder.title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            ((DetailsActivity) context).setServerType(serverModel.getServerType());
            if (listener != null && !started) {
                listener.onStreamChanged(serverModel.getStreamURL());
            }
        }
        
        if (type.equals("server")) {
            // The stored list holds server ids as strings; the scan does not stop at the first
            // match.
            List savedIds = Hawk.get("movie_watch");
            watched = false;
            if (savedIds != null) {
                for (int i = 0; i < savedIds.size(); i++) {
                    if (((String) savedIds.get(i)).equals(serverModel.getId())) {
                        watched = true;
                    }
                }
            } else {
                initialWatched.add("0");
                Hawk.put("movie_watch", initialWatched);
            }
            // watched is one adapter-wide flag, so it reflects the row bound last; the click
            // listener reads the row's own seen icon instead.
            if (watched) {
                holder.seenIcon.setVisibility(View.VISIBLE);
            } else {
                holder.seenIcon.setVisibility(View.GONE);
            }
        }
        
        if (type.equals("server")) {
            // Rows of a "tv" list get no click listener here.
            holder.card.setOnClickListener(new ServerClickListener(this, position, holder, serverModel));
        } else if (type.equals("download")) {
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A download happens only when a listener has been set, although the listener
                    // itself is not called.
                    if (listener != null) {
                        if (serverModel.getServerType().equals("embed")) {
                            new AlertHelper(MyAppClass.getAppContext())
                                    .show("این فایل قابل دانلود نیست.");
                        } else {
                            // Files are named from the show name and the server title; for
                            // example, "Show" and "720p" give "Show_720p".
                            detailsActivity.startDownload(
                                    serverModel.getTvName() + "_" + serverModel.getTitle(),
                                    serverModel.getStreamURL());
                        }
                    }
                }
            });
        }
    }
    
    public class ServerHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView seenIcon;
        public CardView card;
        /**
         * This row's watch timer, started by ServerClickListener and cancelled by resetHolder or
         * by a new click on the row.
         */
        CountDownTimer timer;

        public ServerHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.name);
            card = (CardView) itemView.findViewById(R.id.card_view_home);
            seenIcon = (ImageView) itemView.findViewById(R.id.seen);
        }
    }
    
    public ServerAdapter(Context context, List items, String type) {
        this.items = items;
        this.context = context;
        this.type = type;
    }

    @Override
    public ServerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        detailsActivity = (DetailsActivity) context;
        if (type.equals("download")) {
            view = LayoutInflater.from(parent.getContext())
                                 .inflate(R.layout.card_server_down, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                                 .inflate(R.layout.card_server_two, parent, false);
        }
        return new ServerHolder(view);
    }

    public void setListener(ServerListener listener) {
        this.listener = listener;
    }

    /**
     * Greying the title and cancelling the timer means that leaving a server before its five
     * minutes end drops that server's pending watched mark.
     */
    public void resetHolder(ServerHolder holder, int position) {
        if (holder != null) {
            holder.title.setTextColor(context.getResources().getColor(R.color.grey_60));
            if (holder.timer != null) {
                holder.timer.cancel();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ServerHolder) holder, position);
    }
    
    public interface ServerListener {
        /**
         * Called once, when row 0 of a "tv" list first starts playing.
         */
        void onStreamChanged(String url);
        /**
         * Called on every click of a "server" row, before any other step.
         */
        void onServerClicked(View view, CommonModels item, int position, ServerHolder holder);
        /**
         * Called only for clicks on servers whose type is not "embed".
         */
        void onServerSelected();
    }
}
