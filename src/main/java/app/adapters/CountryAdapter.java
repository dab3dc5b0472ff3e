/*
 * Shows country names as tappable labels. A tap opens ItemMovieActivity with the country's id, its
 * name and the type "country", started from the application context with a slide animation.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.ItemMovieActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.single_details.Country;
import com.ixravik.app.utils.MyAppClass;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter {
    /**
     * Each element is cast to Country on bind and again on click.
     */
    private List items;
    private Activity activity;

    public CountryAdapter(List items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CountryHolder) holder, position);
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre, null);
        return new CountryHolder(view);
    }

    public void bindItem(CountryHolder holder, int position) {
        Country item = (Country) items.get(position);
        holder.title.setText(item.getName());
        // Only the title text is clickable, not the whole row.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =
                        new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                // The list is read again at click time using the position captured at bind, so the
                // extras come from whatever sits at that index when the label is tapped.
                intent.putExtra("id", ((Country) items.get(position)).getCountryId());
                intent.putExtra("title", ((Country) items.get(position)).getName());
                intent.putExtra("type", "country");
                // The application context is not an activity, and Android requires NEW_TASK to
                // start an activity from such a context; without it startActivity throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The slide animation travels with the start call in this options bundle.
                Bundle b =
                        ActivityOptions
                                .makeCustomAnimation(MyAppClass.getAppContext(),
                                                     R.anim.slide_in_left,
                                                     R.anim.slide_out_right)
                                .toBundle();
                MyAppClass.getAppContext().startActivity(intent, b);
            }
        });
    }

    public class CountryHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        public CountryHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text_view_item_genre_title);
        }
    }
}
