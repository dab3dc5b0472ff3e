/*
 * Shows a list of genre names and opens ItemMovieActivity for the genre the user taps.
 * onCreateViewHolder inflates one item_genre view per row and onBindViewHolder hands off to
 * bindGenre. bindGenre sets the name and installs a click listener that sends the genre id and
 * name, the fixed type "genre" and the loadType given at construction as intent extras.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.ItemMovieActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.single_details.Genre;
import com.ixravik.app.utils.MyAppClass;

import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {

    /**
     * Passed through unchanged as the "type_load" extra of every genre click.
     */
    private final String loadType;
    /**
     * Raw list whose elements are cast to Genre when bound and when clicked; its size is the row
     * count.
     */
    private List genres;
    private Activity activity;

    public GenreAdapter(List genres, Activity activity, String loadType) {
        this.genres = genres;
        this.activity = activity;
        this.loadType = loadType;
    }

    public class GenreViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public GenreViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_view_item_genre_title);
        }
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GenreViewHolder holder, int position) {
        bindGenre(holder,position);
    }

    public void bindGenre(GenreViewHolder holder, int position) {
        holder.titleView.setText(((Genre) genres.get(position)).getName());
        // The listener keeps the position from this bind, so a click reads the genre at that index
        // of the list at the moment it fires.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                i.putExtra("id", ((Genre) genres.get(position)).getGenreId());
                i.putExtra("title", ((Genre) genres.get(position)).getName());
                i.putExtra("type", "genre");
                i.putExtra("type_load", loadType);
                // The intent is started from the application context rather than an Activity,
                // which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Builds the slide-in-left / slide-out-right transition as an options bundle that
                // is handed to startActivity together with the intent.
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getAppContext().startActivity(i, bndlanimation);
            }
        });
    }

    @NonNull
    @Override
    public GenreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre, null);
        GenreViewHolder ic = new GenreViewHolder(v);
        return ic;
    }


}
