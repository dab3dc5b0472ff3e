/*
 * Lists continue-watching history entries as cards that show a title and a poster. Tapping a card
 * opens DetailsActivity for that entry. The delete icon asks the hosting activity's
 * ClearHistoryViewModel to remove the entry. The adapter never edits its own list, so the rows
 * change only when the owner supplies new data and notifies it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixravik.app.DetailsActivity;
import com.ixravik.app.R;
import com.ixravik.app.utils.MyAppClass;
import history.ClearHistoryViewModel;
import history.ContinueWatchingItem;

import java.util.List;

/**
 * Shows the continue-watching entries; each element must be a ContinueWatchingItem, and null elements are
 * bound with no content or listeners.
 */
public class ContinueWatchingAdapter extends RecyclerView.Adapter {
    /**
     * The caller owns this list and must notify the adapter after changing it, since nothing here
     * does.
     */
    private List items;
    private Context context;
    private int selectedPosition = -1; // موقعیت انتخاب شده


    public ContinueWatchingAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ContinueHolder) holder, position);
    }

    @Override
    public ContinueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_continue_watching, parent, false);

            return new ContinueHolder(view);
    }

    public void bindItem(ContinueHolder holder, int position) {
        ContinueWatchingItem item = (ContinueWatchingItem) items.get(position);
        if (item != null) {
            holder.title.setText(item.getName());
            // Glide gets the application context, so the load follows the application's lifecycle
            // rather than this row's screen; the placeholder shows while the poster loads.
            Glide.with(MyAppClass.getAppContext())
                    .load(item.getPoster())
                    .placeholder(R.drawable.poster_placeholder)
                    .into(holder.poster);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("vType", item.getType());
                    intent.putExtra("id", item.getId());
                    // NEW_TASK lets startActivity work when context is not an activity; CLEAR_TOP
                    // closes the activities above an existing DetailsActivity in the task instead
                    // of stacking another detail screen on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);



                    Bundle b = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    context.startActivity(intent, b);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // The view model is scoped to the activity that hosts the list, so
                     // v.getContext() must be a FragmentActivity, and every row's delete tap gets
                     // the same instance while that activity lives.
                     viewModel = ViewModelProviders.of((FragmentActivity) v.getContext())
                                 .get(ClearHistoryViewModel.class);
                    // The entry with this id is removed from the history; the list changes only
                    // when the view model's data does.
                    ContinueWatchingItem newItem = new ContinueWatchingItem(item.getId(),item.getName(),item.getPoster(),0.0F,0L,"",item.getType(),"mp4");
                    // Only the id, name, poster and type are copied from the tapped entry; the
                    // remaining constructor arguments are fixed as 0.0F, 0L, an empty string and
                    // "mp4".
                    viewModel.clear(newItem);
                }
            });
        }
    }
/**
 * Null until the first delete tap, then replaced on each later tap.
 */
ClearHistoryViewModel viewModel;
    /**
     * Holds the views of one card_continue_watching row, looked up once when the row is created.
     */
    public class ContinueHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RelativeLayout container;
        private ImageView poster, deleteButton;

        public ContinueHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.name);
            // A TextView runs marquee scrolling only while selected, so this matters when the
            // layout ellipsizes the name with a marquee.
            title.setSelected(true);
            poster = (ImageView) itemView.findViewById(R.id.image);
            container = (RelativeLayout) itemView.findViewById(R.id.lyt_parent);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete);

        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
