/*
 * Shows general content items as poster cards with title, rating label, release date and an
 * optional badge, and opens the details screen with the extra "music" when a card is tapped.
 * onCreateViewHolder chooses a layout from kind. bind fills the card and wires a tap handler and a
 * long-press handler. A tap goes through openDetails, which reads the stored mandatory-login and
 * login flags and sends a logged-out user to LoginActivity when login is required. A long press
 * only marks the title view selected.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixravik.app.DetailsActivity;
import com.ixravik.app.LoginActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.CommonModels;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.SharedPrefsHelper;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter {
    List items;
    Context context;
    String kind;

    public MusicAdapter(Context context, List items, String kind) {
        this.items = items;
        this.context = context;
        this.kind = kind;
    }

    /**
     * Both branches build the same details intent. The login setting changes the outcome only for
     * a logged-out user, who gets LoginActivity with no extras and no item data.
     */
    private void openDetails(CommonModels model, View view) {
        Intent intent;
        SharedPrefsHelper shared = new SharedPrefsHelper(MyAppClass.getAppContext());
        if (shared.readBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
            if (!shared.readBoolean("LOGGED")) {
                this.context.startActivity(new Intent(this.context, LoginActivity.class));
                return;
            }
            intent = new Intent(this.context, DetailsActivity.class);
        } else {
            intent = new Intent(this.context, DetailsActivity.class);
        }
        // vType, id and the fixed "music" value are the extras DetailsActivity receives for this
        // item.
        intent.putExtra("vType", model.getVideoType());
        intent.putExtra("id", model.getId());
        intent.putExtra("extra", "music");
        // The transition is built from this.context cast to Activity, so the adapter must be
        // constructed with an Activity context.
        Bundle bundle = ActivityOptions.makeCustomAnimation((Activity) this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        this.context.startActivity(intent, bundle);
    }

    /**
     * Selecting the TextView is what lets marquee ellipsizing scroll. Returning true consumes the
     * long press, so no click is delivered after it.
     */
    private static boolean markSelected(MusicHolder holder, View view) {
        holder.title.setSelected(true);
        return true;
    }

    @Override
    public MusicHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from;
        int layout;
        // Only "home" selects card_music_view. Every other kind, and any value other than exactly
        // "home", uses card_music.
        if (this.kind.equals("home")) {
            from = LayoutInflater.from(viewGroup.getContext());
            layout = R.layout.card_music_view;
        } else {
            from = LayoutInflater.from(viewGroup.getContext());
            layout = R.layout.card_music;
        }
        return new MusicHolder(from.inflate(layout, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter. It caches the six views it needs once
     * per inflated card.
     */
    public static class MusicHolder extends RecyclerView.ViewHolder {
        ImageView poster;
        ImageView persianBadge;

        RelativeLayout parentLayout;
        TextView quality;
        TextView releaseDate;
        TextView title;

        public MusicHolder(View view) {
            super(view);
            this.poster = (ImageView) view.findViewById(R.id.image);
            this.title = (TextView) view.findViewById(R.id.name);
            this.parentLayout = (RelativeLayout) view.findViewById(R.id.lyt_parent);
            this.quality = (TextView) view.findViewById(R.id.quality_tv);
            this.releaseDate = (TextView) view.findViewById(R.id.release_date_tv);
            this.persianBadge = (ImageView) view.findViewById(R.id.is_persian);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The anonymous listener only calls the base method, so it has no effect on scrolling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bind((MusicHolder) holder, i);
    }

    public void bind(MusicHolder musicHolder, int i) {
        CommonModels model = (CommonModels) this.items.get(i);
        musicHolder.title.setText(model.getTitle());
        // Glide is bound to the application context here, so the load is not tied to the lifecycle
        // of any particular activity.
        Glide.with(MyAppClass.getAppContext()).load(model.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(musicHolder.poster);
        // A null quality or isPersian value throws here, so the model must supply strings.
        if (model.getQuality().equals("")) {
            musicHolder.quality.setVisibility(View.GONE);
        } else {
            musicHolder.quality.setVisibility(View.VISIBLE);
        }
        // The text is set even when the view is hidden. An empty quality therefore yields "IMDB: "
        // in a gone view.
        musicHolder.quality.setText("IMDB: " + model.getQuality());
        musicHolder.releaseDate.setText(model.getReleaseDate());
        // Only the exact string "true" shows the badge. "True" or "1" hide it.
        if (model.getisPersian().equals("true")) {
            musicHolder.persianBadge.setVisibility(View.VISIBLE);
        } else {
            musicHolder.persianBadge.setVisibility(View.GONE);
        }
        // Both listeners capture this position's model and holder and are replaced on every bind,
        // so recycled cards act on their current item.
        musicHolder.parentLayout.setOnClickListener(view -> openDetails(model, view));
        musicHolder.parentLayout.setOnLongClickListener(view -> markSelected(musicHolder, view));
    }
}
