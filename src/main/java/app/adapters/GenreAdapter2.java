/*
 * Fills a vertical list with one row per genre section: the section's name and a nested horizontal
 * RecyclerView. On each bind, the row gets a new inner adapter, picked from the type given to the
 * constructor. The context, section list and type are kept for the adapter's whole life. Sections
 * are read by position, so whoever owns the list must notify this adapter after changing it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.R;
import com.ixravik.app.models.GenreModel;

import java.util.List;

/**
 * The vertical list of genre sections: each shows its title and a horizontal row of its titles,
 * as music cards for type "music" and as posters otherwise.
 */
public class GenreAdapter2 extends RecyclerView.Adapter<GenreAdapter2.SectionHolder> {

    private final Context context;
    private final List<GenreModel> sections;
    private final String type;

    public GenreAdapter2(Context context, List<GenreModel> sections, String type) {
        this.context = context;
        this.sections = sections;
        this.type = type;
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_genre_section, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, int position) {
        GenreModel section = sections.get(position);
        holder.title.setText(section.getName());
        // The constructor's type must not be null, since equals is called on it. Each bind makes a
        // fresh inner adapter, so a recycled holder drops the previous section's adapter.
        holder.row.setAdapter(type.equals("music")
                ? new MusicAdapter(context, section.getList(), "home")
                : new PosterAdapter(context, section.getList()));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    public static class SectionHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView row;

        public SectionHolder(View view) {
            super(view);
            title = view.findViewById(R.id.section_title);
            row = view.findViewById(R.id.section_rv);
            // The layout manager and the nested-scroll setting are set once per holder, not on
            // each bind, because holders are reused. With nested scrolling off, the row does not
            // dispatch its scrolls to a nested-scrolling parent.
            row.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            row.setNestedScrollingEnabled(false);
        }
    }
}
