/*
 * Shows cards, each with a title, an image and a background gradient. Tapping a card opens
 * ItemMovieActivity with the card's id, its title and the type "country". The source string picks
 * between two card layouts. Cards bound before the list is first scrolled request focus, and
 * backgrounds cycle through six gradients in the order the cards are bound.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixravik.app.ItemMovieActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.CommonModels;
import com.ixravik.app.utils.MyAppClass;

import java.util.List;

public class MovieCardAdapter extends RecyclerView.Adapter {

    private Context context;
    private List items;

    /**
     * Compared ignoring case: "home" picks layout_country_item and any other value picks
     * layout_country_item_2; it must be non-null because onCreateViewHolder calls equalsIgnoreCase
     * on it.
     */
    private String source;

    public MovieCardAdapter(Context context, List items , String source) {
        this.context = context;
        this.items = items;
        this.source = source;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CardHolder) holder, position);
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if(source.equalsIgnoreCase("home")){
            view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_country_item, parent, false);
        }else {
            view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_country_item_2, parent, false);
        }


            return new CardHolder(view);
    }

    /**
     * Counts binds, not positions, so a card's gradient depends on how many cards were bound
     * before it; binding the same position again after scrolling can give it a different gradient.
     */
    private int gradientIndex = 0;
    private int nextGradient() {
        int[] gradients = {
                R.drawable.gradient_1,
                R.drawable.gradient_2,
                R.drawable.gradient_3,
                R.drawable.gradient_4,
                R.drawable.gradient_5,
                R.drawable.gradient_6
        };
        // Wraps before reading, so the index stays between 0 and 5: the first six binds get
        // gradient_1 to gradient_6, and the seventh gets gradient_1 again.
        if (gradientIndex >= gradients.length) {
            gradientIndex = 0;
        }
        return gradients[gradientIndex++];
    }

    public void bindItem(CardHolder holder, int position) {
        CommonModels item = (CommonModels) items.get(position);
        // A null element is skipped, and the holder keeps whatever it showed last.
        if (item != null) {
            // Binds request focus only until the list is first scrolled, so later cards bound
            // while scrolling leave the focus where it is.
            if (initialFocus) {
                holder.cardLayout.requestFocus();
            }
            holder.title.setText(item.getTitle());
            Glide.with(MyAppClass.getAppContext()).load(item.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.icon);
            int gradient = nextGradient();
            holder.cardLayout.setBackgroundResource(gradient);
            // The click opens the item captured at this bind.
            holder.cardLayout.setOnClickListener(v -> openDetails(item, v));

        }
    }

    private void openDetails(CommonModels item, View view) {
        Intent intent = new Intent(context, ItemMovieActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("type", "country");

        // The cast requires context to be an Activity; because it is one, no NEW_TASK flag is
        // needed, unlike starts from the application context.
        Bundle bundle = ActivityOptions
                .makeCustomAnimation((Activity) context, R.anim.slide_in_left, R.anim.slide_out_right)
                .toBundle();
        context.startActivity(intent, bundle);
    }

    /**
     * focusedPosition and spanCount are not read.
     */
    private int focusedPosition = -1;
    /**
     * Starts true and is only ever cleared, by the scroll listener below.
     */
    private boolean initialFocus = true;
    private int spanCount = 2;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        // Any scroll state change, such as the start of a drag, clears the flag for good; a new
        // listener is added each time the adapter is attached to a RecyclerView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                initialFocus = false;  // بعد از اولین تغییر، فوکوس اولیه دیگر نیازی نیست.
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        super.onAttachedToRecyclerView(recyclerView);
    }




    public class CardHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        RelativeLayout cardLayout;

        public CardHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.genre_name_tv);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            cardLayout = (RelativeLayout) itemView.findViewById(R.id.card_view);
        }
    }

}
