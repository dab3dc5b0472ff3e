package app.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.ItemTVActivity;
import com.ixravik.app.R;
import com.ixravik.app.network.model.LiveTvCategory;
import com.ixravik.app.utils.MyAppClass;

import java.util.List;

public class LiveTvCategoryAdapter extends RecyclerView.Adapter<LiveTvCategoryAdapter.LiveTvCategoryViewHolder> {

    private List categories; // List of LiveTV categories (each with a title and channel list)
    private Context context;

    public LiveTvCategoryAdapter(Context context, List categories) {
        this.context = context;
        this.categories = categories;
    }

    // Navigate to details screen of selected category
    private static void openCategory(LiveTvCategory category, View view) {
        // Uses the application context rather than the activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is required below; without it startActivity from a non-activity
        // context throws.
        Intent intent = new Intent(MyAppClass.getAppContext(), ItemTVActivity.class);
        // The receiving screen reads these "id", "title" and "type" extras; renaming a key breaks
        // it.
        intent.putExtra("id", category.getLiveTvCategoryId());
        intent.putExtra("title", category.getTitle());
        intent.putExtra("type", "TV");

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Add animation
        Bundle b = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        MyAppClass.getAppContext().startActivity(intent, b);
    }

    @Override
    public int getItemCount() {
        // Return number of categories
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final LiveTvCategoryViewHolder holder, int pos) {
        // Bind data to ViewHolder for each category
        bindCategory(holder, pos);
    }

    // ViewHolder (UI bindings for each category)
    public class LiveTvCategoryViewHolder extends RecyclerView.ViewHolder {

        TextView title;  // Category title
        Button moreButton; // Button to view more channels in this category
        RecyclerView channelList; // Nested RecyclerView for channels

        public LiveTvCategoryViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_name);
            moreButton = view.findViewById(R.id.btn_more);
            channelList = view.findViewById(R.id.recyclerView); // inner list
        }
    }

    public void bindCategory(LiveTvCategoryViewHolder holder, int pos) {
        // Get category at current position
        LiveTvCategory category = (LiveTvCategory) categories.get(pos);
        // A null category leaves the recycled row's previous title, channels and click handler in
        // place.
        if (category != null) {
            // Set category title
            holder.title.setText(category.getTitle());

            // Setup nested horizontal RecyclerView for channels of this category
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // Each bind builds a fresh layout manager and inner adapter, so scroll position in a
            // recycled row is not kept.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // horizontal swipe

            LiveTvAdapter adapter = new LiveTvAdapter(context, category.getChannels(), "home");
            holder.channelList.setLayoutManager(linearLayoutManager);
            holder.channelList.setAdapter(adapter);
            // Channel row size does not depend on its contents, so the inner list skips relayout
            // on changes.
            holder.channelList.setHasFixedSize(true);

            // Set "more" button color
            holder.moreButton.setTextColor(context.getResources().getColor(android.R.color.white));

            // Open details page when "more" button is clicked
            holder.moreButton.setOnClickListener((view) -> {
                // The lambda captures this row's category; rebinding replaces it, so a recycled
                // button opens the right category.
                openCategory(category, view);
            });
        }
    }

    @Override
    public LiveTvCategoryAdapter.LiveTvCategoryViewHolder
    onCreateViewHolder(ViewGroup parent, int pos) {
        // Inflate category item layout
        View v = LayoutInflater.from(context)
                .inflate(R.layout.layout_livetv_category_item,
                        parent, false);

        // Return new ViewHolder
        return new LiveTvCategoryAdapter.
                LiveTvCategoryViewHolder(v);
    }
}
