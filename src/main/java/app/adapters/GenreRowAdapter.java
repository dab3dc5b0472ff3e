/*
 * Lists category rows that open ItemMovieActivity on tap, with two looks chosen by screenType.
 * With "home", onCreateViewHolder inflates layout_genre_item and bindRow only sets the title and
 * the click handler. Any other value uses layout_genre_item_2, and bindRow also paints a rotating
 * background color, shows the brief when there is one and loads the item's image with Glide. Each
 * click sends the item's id and title along with the adapter-wide type and typeLoad as extras.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixravik.app.ItemMovieActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.CommonModels;
import com.ixravik.app.utils.MyAppClass;

import java.util.List;

public class GenreRowAdapter extends RecyclerView.Adapter<GenreRowAdapter.RowViewHolder> {

    private List items;
    private Context context;
    private String type;
    private String screenType;
    /**
     * Shared across all binds, so the color a row gets depends on the order in which rows are
     * bound, not on their position.
     */
    private int colorIndex = 0;


    /**
     * Returns an entry of a fixed color table and advances the shared index, wrapping it back to
     * 0.
     */
    private int nextColor() {

        int[] colors = new int[]{R.color.colorg1, R.color.colorg2, R.color.colorg3,
                R.color.colorg4, R.color.colorg5, R.color.colorg6, R.color.colorg7};

        if (this.colorIndex >= 6) this.colorIndex = 0;
        return colors[colorIndex++];
    }


    public void bindRow(RowViewHolder holder, int position) {
        // Items are cast to CommonModels; a null entry leaves the recycled holder as it was, with
        // no new text or click handler.
        CommonModels itemCommonModels = (CommonModels) items.get(position);
        if (itemCommonModels != null) {

            holder.titleView.setText(itemCommonModels.getTitle());
            // screenType must not be null, here or in onCreateViewHolder, since equals is called
            // on it.
            if (!screenType.equals("home")) {
                holder.rowBackground.setBackgroundResource(nextColor());
                // The brief starts hidden and is shown only for a non-null, non-empty value; null
                // and "" both leave it GONE.
                holder.briefView.setVisibility(View.GONE);
                if (itemCommonModels.getBrief() != null) {
                    if (itemCommonModels.getBrief().equals("")) {
                        holder.briefView.setVisibility(View.GONE);
                    } else {
                        holder.briefView.setVisibility(View.VISIBLE);
                        holder.briefView.setText(itemCommonModels.getBrief());
                    }
                }

                Glide.with(MyAppClass.getAppContext()).load(itemCommonModels.getImageUrl())
                        .into(holder.coverImage);
                // The same image is loaded into both ImageViews, but only longCover stays visible.
                holder.coverImage.setVisibility(View.GONE);
                Glide.with(MyAppClass.getAppContext()).load(itemCommonModels.getImageUrl())
                        .into(holder.longCover);
            }
            holder.rowBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is built on the adapter's context; makeCustomAnimation below
                    // casts that context to Activity, so the adapter must be constructed with an
                    // Activity or the click throws ClassCastException.
                    Intent i = new Intent(context, ItemMovieActivity.class);
                    i.putExtra("id", itemCommonModels.getId());
                    i.putExtra("title", itemCommonModels.getTitle());
                    i.putExtra("type", type);
                    i.putExtra("type_load", typeLoad);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation((Activity) context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    context.startActivity(i, bndlanimation);
                }
            });
        }
    }

    public class RowViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        RelativeLayout rowBackground;
        ImageView coverImage;
        ImageView longCover;
        TextView titleView;
        TextView briefView;


        public RowViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.genre_name_tv);
            briefView = (TextView) itemView.findViewById(R.id.genre_name_tv2);
            coverImage = (ImageView) itemView.findViewById(R.id.icon);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            longCover = (ImageView) itemView.findViewById(R.id.longcover);
            rowBackground = (RelativeLayout) itemView.findViewById(R.id.backcolors);
        }
    }

    private final String typeLoad;

    /**
     * type and typeLoad become the "type" and "type_load" extras of every click; screenType picks
     * both the layout and the binding style.
     */
    public GenreRowAdapter(Context context, List items, String type, String screenType, String typeLoad) {

        this.context = context;
        this.items = items;
        this.type = type;
        this.screenType = screenType;
        this.typeLoad = typeLoad;
    }


    @Override
    public GenreRowAdapter.RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (screenType.equals("home")) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_genre_item, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_genre_item_2, parent, false);

        }


        return new GenreRowAdapter.RowViewHolder(v);
    }

    private int lastPosition = -1;
    private boolean allowAutoScroll = true;
    private int columnCount=2;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll-state change, including the user's first drag, clears
                // allowAutoScroll; nothing in this adapter sets it back to true.
                allowAutoScroll = false;

                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        bindRow(holder, position);
    }


}
