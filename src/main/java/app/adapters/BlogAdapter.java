package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixravik.app.R;
import com.ixravik.app.models.home_content.Blog;
import com.ixravik.app.utils.DetailDialogs;
import com.ixravik.app.utils.MyAppClass;

import java.util.ArrayList;
import java.util.List;

public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.BlogViewHolder> {
    // Data source (list of blogs)
    private List blogs = new ArrayList<>();

    // Context
    private Context context;

    // Index of selected item
    private int selectedPosition = -1;

    // Auto scroll flag, cleared once the list's scroll state changes
    private boolean autoScrollEnabled = true;

    /**
     * Not read anywhere in this class.
     */
    private int spanCount = 2;

    /**
     * Not read anywhere in this class.
     */
    List pendingBlogs = new ArrayList<>();

    public BlogAdapter(Context context, List blogs) {
        this.blogs = blogs;         // Save blog list
        this.context = context;     // Save context
    }

    @Override
    public int getItemCount() {
        return blogs.size(); // Number of items
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        // Detect scrolling of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Once the list is scrolled, disable auto scroll
                autoScrollEnabled = false;
                // Any state change, including an idle transition, clears the flag.
                super.onScrollStateChanged(rv, newState);
            }
        });

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final BlogViewHolder holder, int pos) {
        // Bind data to view
        bindBlog(holder, pos);
    }

    // Blog ViewHolder class
    public class BlogViewHolder extends RecyclerView.ViewHolder {
        public TextView title;        // Blog title
        public TextView description;  // Blog description
        public ImageView thumbnail;   // Blog image
        public View itemView;         // Root view
        public RelativeLayout parentLayout; // Main parent container
        public RelativeLayout background;   // Card background, opens the dialog on click
        Button moreButton; // "More" button for showing full dialog

        public BlogViewHolder(View v) {
            super(v);

            itemView = v; // Save root view

            // Initialize views
            thumbnail = (ImageView) v.findViewById(R.id.image);
            title = (TextView) v.findViewById(R.id.name);
            background = (RelativeLayout) v.findViewById(R.id.bg_blog);
            parentLayout = (RelativeLayout) v.findViewById(R.id.lyt_parent);
            description = (TextView) v.findViewById(R.id.desc);

            moreButton = (Button) v.findViewById(R.id.more);
        }
    }

    public void bindBlog(BlogViewHolder holder, int position) {

        // Unlike the other adapters there is no null check; a null element throws here.
        Blog blog = (Blog) blogs.get(position); // Get current blog item

        // Load blog thumbnail image using Glide
        Glide.with(MyAppClass.getAppContext())
                .load(blog.getthumbnail_url())
                .placeholder(R.drawable.poster_placeholder)
                .into(holder.thumbnail);

        // Set title text
        holder.title.setText(blog.getpost_title());

        // Set description text
        holder.description.setText(blog.getcontent());

        // Handle "More" button click
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            // Both the button and the whole card open the same dialog with this row's title,
            // content and thumbnail.
            @Override
            public void onClick(View v) {

                // Show dialog
                DetailDialogs.showBlogDialog(
                        blog.getpost_title(),
                        blog.getcontent(),
                        blog.getthumbnail_url(),
                        v.getContext()
                );
            }
        });

        // Handle entire card click
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show dialog
                DetailDialogs.showBlogDialog(
                        blog.getpost_title(),
                        blog.getcontent(),
                        blog.getthumbnail_url(),
                        v.getContext()
                );
            }
        });
    }

    @Override
    public BlogAdapter.BlogViewHolder
    onCreateViewHolder(ViewGroup parent, int pos) {

        // Inflate blog item layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_blog, parent, false);

        // Return new ViewHolder instance
        return new BlogAdapter.BlogViewHolder(v);
    }

}
