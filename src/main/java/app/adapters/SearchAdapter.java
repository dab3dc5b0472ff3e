/*
 * Binds search results (CommonModel) into card_search rows. Each row holds a music layout and a
 * movie layout, and only one is shown per item. Taps on either layout go to the SearchItemListener
 * given through setListener. Items whose publication is "2" show the music layout with title and
 * thumbnail. Other items show the movie layout with rating, release date, a series or cinema
 * label, season layers when getIsTvseries is "1", and a seen badge found by matching getVideosId
 * against the Hawk list "poster_watch". Any scroll state change turns animateEnabled off.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixravik.app.R;
import com.ixravik.app.network.model.CommonModel;
import com.ixravik.app.utils.MyAppClass;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {

    Context context;
    private SearchItemListener listener;
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Starts true and is set to false by the scroll listener added in onAttachedToRecyclerView.
     */
    private boolean animateEnabled = true;
    private int spanCount = 2;


    public interface SearchItemListener {
        void onItemClick(CommonModel model);
    }

    /**
     * Reset to false at the start of each movie bind before the watched-id scan.
     */
    Boolean isWatched, watchedDefault;
    /**
     * Each movie bind appends "0"; the list is stored in Hawk only when "poster_watch" does not
     * exist yet.
     */
    List<String> watchedIds = new ArrayList<>();
    List models;

    public SearchAdapter(List models, Context context) {
        this.models = models;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Any change of scroll state, whether dragging, settling or going idle, turns
        // animateEnabled off. A new listener is added each time the adapter is attached to a
        // RecyclerView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                animateEnabled = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout parentLayout, parentLayout2, movieLayout;
        LinearLayout musicLayout;
        public TextView qualityText, releaseDateText, titleText, qualityText3, qualityText4, titleText2;
        public ImageView persianIcon, persianIcon2, posterImage, seasonImage1, seasonImage2, musicImage, seenIcon, seenIcon2, completedIcon;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            musicLayout = itemView.findViewById(R.id.layout_music);
            movieLayout = itemView.findViewById(R.id.layout_movie);
            posterImage = itemView.findViewById(R.id.image);
            musicImage = itemView.findViewById(R.id.image_music);
            seasonImage1 = itemView.findViewById(R.id.image2);
            seenIcon2 = itemView.findViewById(R.id.seen2);
            seasonImage2 = itemView.findViewById(R.id.image3);
            persianIcon2 = itemView.findViewById(R.id.is_persian2);
            qualityText3 = itemView.findViewById(R.id.quality_tv3);
            qualityText4 = itemView.findViewById(R.id.quality_tv4);
            titleText = itemView.findViewById(R.id.name);
            seenIcon = itemView.findViewById(R.id.seen);
            completedIcon = itemView.findViewById(R.id.completedic);
            // The selected state is what lets a TextView with marquee ellipsizing scroll its text,
            // if the layout sets marquee.
            titleText.setSelected(true);
            titleText2 = itemView.findViewById(R.id.name2);
            titleText2.setSelected(true);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
            parentLayout2 = itemView.findViewById(R.id.lyt_parent2);
            qualityText = itemView.findViewById(R.id.quality_tv);
            releaseDateText = itemView.findViewById(R.id.release_date_tv);
            persianIcon = itemView.findViewById(R.id.is_persian);

            // Both layouts send a click to the listener with the model at the holder's position
            // from getAdapterPosition(). Clicks are ignored while no listener is set.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick((CommonModel) models.get(getAdapterPosition()));
                    }
                }
            });

            parentLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick((CommonModel) models.get(getAdapterPosition()));
                    }

                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        bindSearchItem(viewHolder, position);
    }

    public void bindSearchItem(@NonNull SearchViewHolder holder, int position) {
        CommonModel model = (CommonModel) models.get(position);
        // A null entry leaves the row exactly as it was last bound.
        if (model != null) {
            // getpublication must not be null. "2" selects the music layout, and every other value
            // gets the movie layout.
            if (model.getpublication().equals("2")) {
                holder.musicLayout.setVisibility(View.VISIBLE);
                holder.movieLayout.setVisibility(View.GONE);
                holder.titleText2.setText(model.getTitle());
                Glide.with(MyAppClass.getAppContext()).load(model.getThumbnailUrl()).placeholder(R.drawable.poster_placeholder)
                        .into(holder.musicImage);
                // Both type labels are hidden in the music layout so a recycled movie row does not
                // leave one showing.
                holder.qualityText4.setVisibility(View.GONE);
                holder.qualityText3.setVisibility(View.GONE);
            } else {
                holder.musicLayout.setVisibility(View.GONE);
                holder.movieLayout.setVisibility(View.VISIBLE);
                holder.titleText.setText(model.getTitle());
                holder.qualityText.setText(model.getimdb().trim());
                holder.releaseDateText.setText(model.getRelease());
                Glide.with(MyAppClass.getAppContext()).load(model.getThumbnailUrl()).placeholder(R.drawable.poster_placeholder)
                        .into(holder.posterImage);
                // Both labels get their text here, and the series check below shows exactly one of
                // them.
                holder.qualityText4.setText("سریال");
                holder.qualityText3.setText("سینمایی");
                if (model.getisPersian().equals("true")) {
                    holder.persianIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.persianIcon.setVisibility(View.GONE);

                }

                // Series items ("1") show the two season layers loaded from the same thumbnail
                // plus the series label. Anything else hides the layers and shows the cinema
                // label.
                if (model.getIsTvseries().equals("1")) {
                    Glide.with(MyAppClass.getAppContext()).load(model.getThumbnailUrl()).into(holder.seasonImage1);
                    Glide.with(MyAppClass.getAppContext()).load(model.getThumbnailUrl()).into(holder.seasonImage2);

                    holder.qualityText4.setVisibility(View.VISIBLE);
                    holder.qualityText3.setVisibility(View.GONE);

                    holder.seasonImage1.setVisibility(View.VISIBLE);
                    holder.seasonImage2.setVisibility(View.VISIBLE);
                } else {
                    holder.seasonImage1.setVisibility(View.GONE);
                    holder.seasonImage2.setVisibility(View.GONE);
                    holder.qualityText4.setVisibility(View.GONE);
                    holder.qualityText3.setVisibility(View.VISIBLE);

                }

                // seen badge for watched items
                watchedIds.add("0");
                // Both flags start false on each bind. For stored ids ["0","17"] and getVideosId
                // "17", the scan sets isWatched and the seen badge shows.
                isWatched = watchedDefault = false;
                List<String> searchWatch = Hawk.get("poster_watch");
                // The completed icon is hidden on every movie bind; nothing in this adapter shows
                // it.
                holder.completedIcon.setVisibility(View.GONE);

                if (searchWatch != null) {
                    for (int i = 0; i < searchWatch.size(); i++) {
                        if (searchWatch.get(i).equals(model.getVideosId())) {
                            isWatched = true;
                        }
                    }
                } else {
                    // When no list is stored yet, watchedIds, which now holds at least one "0",
                    // becomes the stored list.
                    Hawk.put("poster_watch", watchedIds);
                }
                if (isWatched) {
                    holder.seenIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.seenIcon.setVisibility(View.GONE);

                }
            }
        }
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context instead of the parent's, with attachToRoot false so
        // the RecyclerView adds the row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.card_search, parent, false);
        return new SearchViewHolder(itemView);
    }

    /**
     * Clicks read this field when they happen, so a listener set after rows are created still
     * receives them. Passing null stops delivery.
     */
    public void setListener(SearchItemListener listener) {
        this.listener = listener;
    }
}
