/*
 * Shows a grid of poster cards built from CommonModels, and each card opens DetailsActivity for
 * its video when tapped. onBindViewHolder fills in the title, rating text, release date, Persian
 * flag and poster, and adds two extra image layers for "tvseries" items. It also builds a slide
 * animation bundle for the click and checks the id list stored in Hawk under "poster_watch" to
 * show or hide the seen badge. When that key is absent, the bind writes the adapter's watchedIds
 * list there.
 */
package app.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixravik.app.DetailsActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.CommonModels;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter {
    /**
     * A raw list; each element is cast to CommonModels in onBindViewHolder.
     */
    List models;
    Context context;
    /**
     * Shared by all binds and reset to false at the start of each watched-id check.
     */
    Boolean watched;
    /**
     * Each bind appends "0" to this list. It is written to Hawk only when "poster_watch" is not
     * stored yet.
     */
    List<String> watchedIds = new ArrayList<>();

    public PosterAdapter(Context context, List models) {
        this.models = models;
        this.context = context;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows the start from a non-activity context, and CLEAR_TOP removes
     * activities above an existing DetailsActivity in the task. The bundle carries the slide
     * animation.
     */
    private void openDetails(CommonModels models, Bundle bndlanimation, View view) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("vType", models.getVideoType());
        intent.putExtra("id", models.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent, bndlanimation);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PosterViewHolder holders = (PosterViewHolder) holder;
        CommonModels models = (CommonModels) this.models.get(position);
        // getimdb must not be null; surrounding whitespace is trimmed before display.
        holders.qualityText.setText(models.getimdb().trim());
        holders.releaseDateText.setText(models.getReleaseDate());
        holders.titleText.setText(models.getTitle());
        // The flag is compared as the string "true", so any other value, including "TRUE", hides
        // the icon.
        if (models.getisPersian().equals("true")) {
            holders.persianIcon.setVisibility(View.VISIBLE);
        } else {
            holders.persianIcon.setVisibility(View.GONE);
        }
        // DiskCacheStrategy.ALL caches both the original download and the resized result, so
        // scrolling back to a poster avoids another fetch.
        Glide.with(context)
                .load(models.getImageUrl())
                .placeholder(R.drawable.poster_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(holders.posterImage);

        // Series posters show two stacked season layers, both loaded from the same image URL as
        // the main poster. Every other type hides them so recycled rows reset.
        if (models.getVideoType().equals("tvseries")){
            holders.seasonImage1.setVisibility(View.VISIBLE);
            holders.seasonImage2.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(models.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holders.seasonImage1);
            Glide.with(context)
                    .load(models.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holders.seasonImage2);
        }else{
            holders.seasonImage1.setVisibility(View.GONE);
            holders.seasonImage2.setVisibility(View.GONE);

        }
        // The animation bundle is built on each bind and captured by this row's click listener
        // together with its model.
        Bundle bndlanimation =
                ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left,
                        R.anim.slide_out_right).toBundle();
        holders.clickLayout.setOnClickListener(view -> openDetails(models, bndlanimation, view));

    // seen badge for watched posters
        watchedIds.add("0");
        // The loop below scans every stored id without stopping at a match. For stored ids
        // ["0","42"] and a model id of "42", watched becomes true and the badge shows.
        watched = false;
        List<String> searchWatch = Hawk.get("poster_watch");
        if (searchWatch != null) {
            for (int i = 0; i < searchWatch.size(); i++) {
                if (searchWatch.get(i).equals(models.getId())) {
                    watched = true;
                }
            }
        } else {
            // On the first bind with no stored list, the key is seeded with watchedIds, which at
            // that point holds "0".
            Hawk.put("poster_watch", watchedIds);
        }

        if (watched) {
            holders.seenIcon.setVisibility(View.VISIBLE);
        } else {
            holders.seenIcon.setVisibility(View.GONE);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the series grid layout with attachToRoot false, so the RecyclerView adds the
        // row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image_series, parent, false);
        return new PosterViewHolder(itemView);
    }

    /**
     * Caches the card's child views once per inflated row; rootView keeps the whole card.
     */
    public class PosterViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView posterImage;
        ConstraintLayout clickLayout;
        TextView qualityText, releaseDateText, titleText;
        ImageView persianIcon, seasonImage1, seasonImage2, seenIcon;
        CardView cardLayout;

        public PosterViewHolder(@NonNull View itemView) {
            super(itemView);

            rootView = itemView;
            posterImage = itemView.findViewById(R.id.image);
            seenIcon = itemView.findViewById(R.id.seen);
            clickLayout = itemView.findViewById(R.id.click);
            seasonImage1 = itemView.findViewById(R.id.image2);
            seasonImage2 = itemView.findViewById(R.id.image3);
            titleText = itemView.findViewById(R.id.name);
            qualityText = itemView.findViewById(R.id.quality_tv);
            releaseDateText = itemView.findViewById(R.id.release_date_tv);
            persianIcon = itemView.findViewById(R.id.is_persian);
            cardLayout = itemView.findViewById(R.id.top_layout);
        }
    }
}
