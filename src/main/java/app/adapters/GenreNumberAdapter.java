/*
 * Draws a horizontal row of numbered page buttons for one season card and tracks which button is
 * highlighted. SeasonAdapter creates it with placeholder items and the season's view holder and
 * index, then registers itself through setListener. bindNumber labels each button position + 1 and
 * highlights the one at selectedPosition. A click goes to onItemClicked, which tells the listener
 * the page index, holder and season index, then moves the highlight from the previous button to
 * the tapped one.
 */
package app.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.R;
import com.ixravik.app.utils.MyAppClass;

import java.util.List;

public class GenreNumberAdapter extends RecyclerView.Adapter<GenreNumberAdapter.NumberViewHolder> {

    /**
     * Only its size is read here; each button's label comes from its position.
     */
    List genres;
    private PageSelectListener listener;

    /**
     * Handed back unchanged to the listener so it knows which season card to refill.
     */
    SeasonAdapter.SeasonViewHolder seasonHolder;
    int seasonIndex;
    /**
     * One-element array holding the holder currently drawn as selected, so its plain background
     * can be restored when another button is tapped; null until the selected row has been bound.
     */
    final NumberViewHolder[] selectedHolder = { null };
    /**
     * Index of the selected page, 0 by default.
     */
    int selectedPosition = 0;
    public GenreNumberAdapter(List genres, SeasonAdapter.SeasonViewHolder seasonHolder, int seasonIndex) {
        this.genres = genres;
        this.seasonHolder = seasonHolder;
        this.seasonIndex = seasonIndex;
    }

    public interface PageSelectListener {
        void onPageSelected(int pageIndex, SeasonAdapter.SeasonViewHolder seasonHolder,  int seasonIndex);
    }

    /**
     * Accepts null so the first selection change works before any selected holder has been
     * recorded.
     */
    private void resetBackground(NumberViewHolder holder) {
        if (holder != null) {
            holder.numberText.setBackground(
                    MyAppClass.getAppContext().getResources().getDrawable(R.drawable.bg_genre)
            );
        }
    }
    private void onItemClicked(int pos, NumberViewHolder holder, View v) {
        // Without a listener a tap changes nothing, neither the selection nor the highlight.
        if (listener != null) {
            listener.onPageSelected(pos,seasonHolder,seasonIndex);
            // The old button is restored first, then the new one is recorded and highlighted;
            // tapping the already selected button resets it and re-highlights it at once.
            resetBackground(selectedHolder[0]);
            selectedHolder[0] = holder;
            selectedPosition = pos;
            holder.numberText.setBackground(

                    MyAppClass.getAppContext().getResources().getDrawable(R.drawable.bg_genre_lite)
            );
        }
    }
    public void setListener(PageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    public static class NumberViewHolder extends RecyclerView.ViewHolder {

        public TextView numberText;

        public NumberViewHolder(View itemView) {
            super(itemView);

            numberText = (TextView) itemView.findViewById(R.id.text_view_item_genre_title);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull NumberViewHolder holder, int position) {
        bindNumber(holder,position);
    }

    public void bindNumber(NumberViewHolder holder, int position) {
        // Buttons are labelled from 1: position 0 shows "1", position 2 shows "3".
        int num=position+1;
        View v = holder.numberText;
        Resources res = MyAppClass.getAppContext().getResources();
        // Page 1 is shown by default, so its button starts highlighted and is recorded as the
        // current selection; after a pick, the picked page's button is.
        if (position == selectedPosition) {
            v.setBackground(res.getDrawable(R.drawable.bg_genre_lite));
            selectedHolder[0] = holder;
        } else {
            v.setBackground(res.getDrawable(R.drawable.bg_genre));
        }
        holder.numberText.setText(String.valueOf(num));
        // The lambda captures this bind's position and holder, and onItemClicked passes that
        // position on as the page index.
        holder.numberText.setOnClickListener(view -> onItemClicked(position, holder, view));
    }

    @NonNull
    @Override
    public NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View myView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number, parent, false);
        return new NumberViewHolder(myView);
    }


}
