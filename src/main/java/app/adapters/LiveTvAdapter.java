/*
 * Binds a list of channel records into cards that show a name and a thumbnail, and starts playback
 * when a thumbnail is tapped. onCreateViewHolder picks one of two card layouts from layoutType.
 * bind fills the holder, attaches the tap handler and triggers a one-time fade. playChannel routes
 * each tap: a paid channel must pass two subscription checks, then an "embed" stream opens
 * WebPlayActivity with a url extra, and any other stream opens PlayerActivity with type, url and
 * title extras. A scroll listener is stored in a field when the adapter is attached so that the
 * same instance can be removed when it is detached.
 */
package app.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixravik.app.PlayerActivity;
import com.ixravik.app.R;
import com.ixravik.app.WebPlayActivity;
import com.ixravik.app.network.model.Channel;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.SubscriptionStatus;

import java.util.List;

public class LiveTvAdapter extends RecyclerView.Adapter {
    private Context context;
    String layoutType;
    /**
     * Highest adapter position that has already played the fade animation. The starting value of
     * -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1;
    private List channels;
    /**
     * Holds the listener added in onAttachedToRecyclerView so that onDetachedFromRecyclerView
     * removes that exact instance.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public LiveTvAdapter(Context context, List channels, String layoutType) {
        this.context = context;
        this.channels = channels;
        this.layoutType = layoutType;
    }

    /**
     * Every start here goes through the application context rather than this.context. Alerts are
     * shown the same way.
     */
    private void playChannel(Channel channel, View view) {
        Intent intent;
        // A null isPaid value skips all routing and falls through to the generic error alert at
        // the end of the method.
        if (channel.getIsPaid() != null) {
            // Only the exact string "1" counts as paid. Any other non-null value, such as "0",
            // takes the free-channel branches below.
            if (channel.getIsPaid().equals("1")) {
                if (!SubscriptionStatus.isLiveTvActive()) {
                    AlertHelper alertHelper = new AlertHelper(MyAppClass.getAppContext());
                    alertHelper.show("این شبکه اشتراکی است.");
                    return;
                } else if (!SubscriptionStatus.isLiveTvSubscriptionValid(this.context)) {
                    AlertHelper alertHelper2 = new AlertHelper(MyAppClass.getAppContext());
                    alertHelper2.show("این شبکه اشتراکی است.");
                    return;
                } else if (channel.getStreamFrom().equals("embed")) {
                    Intent intent2 = new Intent(MyAppClass.getAppContext(), WebPlayActivity.class);
                    intent2.putExtra("url", channel.getStreamUrl());
                    intent = intent2;
                } else {
                    Intent intent3 = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                    intent3.putExtra("stream_Type", channel.getStreamFrom());
                    intent3.putExtra("stream_url", channel.getStreamUrl());
                    intent3.putExtra("stream_title", channel.getTvName());
                    intent = intent3;
                }
            } else if (!channel.getStreamFrom().equals("embed")) {
                Intent intent4 = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                intent4.putExtra("stream_Type", channel.getStreamFrom());
                intent4.putExtra("stream_url", channel.getStreamUrl());
                intent4.putExtra("stream_title", channel.getTvName());
                intent = intent4;
            } else {
                Intent intent5 = new Intent(MyAppClass.getAppContext(), WebPlayActivity.class);
                intent5.putExtra("url", channel.getStreamUrl());
                intent = intent5;
            }
            // The new-task flag is required because the start uses the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyAppClass.getAppContext().startActivity(intent, ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
            return;
        }
        new AlertHelper(MyAppClass.getAppContext()).show("خطا");
    }

    private void animateItem(View view, int i) {
        // Positions animate only while moving forward. For example, binding 0, 1 and 2 fades each
        // in. Rebinding 1 after scrolling back does nothing because 1 is not greater than 2. A
        // later bind of 3 animates again.
        if (i > this.lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade));
            this.lastAnimatedPosition = i;
        }
    }

    @Override
    public int getItemCount() {
        return this.channels.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The listener only forwards to the base implementation. Assigning it to the field in the
        // same expression is what lets detach remove it.
        recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bind((ChannelHolder) holder, i);
    }

    public void bind(ChannelHolder channelHolder, int i) {
        // The list is raw, so each element is cast to Channel, and a non-Channel element throws
        // ClassCastException here.
        Channel channel = (Channel) this.channels.get(i);
        // For a null entry, the holder keeps whatever name and image it showed for its previous
        // binding.
        if (channel != null) {
            channelHolder.nameView.setText(channel.getTvName());
            Glide.with(this.context).load(channel.getThumbnailUrl()).placeholder(R.drawable.poster_placeholder).into(channelHolder.thumbnail);
        }
        // The listener is replaced on every bind, so a recycled holder plays the channel at its
        // current position.
        channelHolder.thumbnail.setOnClickListener(view -> playChannel(channel, view));
        animateItem(channelHolder.itemView, i);
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from;
        int layout;
        // Only the exact value "page" selects card_live_tv. Any other layoutType, such as "home",
        // uses card_live_tv_home.
        if (this.layoutType.equals("page")) {
            from = LayoutInflater.from(this.context);
            layout = R.layout.card_live_tv;
        } else {
            from = LayoutInflater.from(this.context);
            layout = R.layout.card_live_tv_home;
        }
        return new ChannelHolder(from.inflate(layout, viewGroup, false));
    }

    /**
     * Looks up the name, image and parent views once for each inflated card, so binding does not
     * repeat findViewById.
     */
    public class ChannelHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        RelativeLayout parentLayout;
        ImageView thumbnail;

        public ChannelHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.thumbnail = (ImageView) view.findViewById(R.id.image);
            this.parentLayout = (RelativeLayout) view.findViewById(R.id.lyt_parent);
        }
    }
}
