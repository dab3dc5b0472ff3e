/*
 * Shows a list of season cards, each with a collapsible container holding a horizontal episode
 * list and, for seasons longer than pageSize episodes, a row of page-number buttons. bindSeason
 * opens the first season and wires both header views to toggle handlers. Expanding calls
 * loadPages, which fills the episode list (only the first page for long seasons) and rebuilds the
 * shared expandAnimator for the right height. openHolder and expandedPosition let an expand
 * collapse the card opened before it. As the PageSelectListener of every page row, onPageSelected
 * swaps in the episodes of the tapped page.
 */
package app.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.R;
import com.ixravik.app.models.EpiModel;
import com.ixravik.app.models.SesonModel;
import com.ixravik.app.models.single_details.Genre;

import java.util.ArrayList;
import java.util.List;

public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder>
        implements GenreNumberAdapter.PageSelectListener {

    /**
     * Used for resources, layout managers and episode adapters, and cast to
     * EpisodeAdapter.EpisodeListener for every episode adapter, so it must implement that
     * interface.
     */
    Context context;
    /**
     * The season list passed to this adapter's constructor.
     */
    private List seasons;
    /**
     * One list reused for every season's page buttons; loadPages clears and refills it each time
     * it takes the paged branch.
     */
    List pageGenres = new ArrayList<>();
   /**
    * One-element array holding the card currently open, which the next expand collapses through
    * collapseSeason.
    */
   final SeasonViewHolder[] openHolder = { null };
    /**
     * Shared animator from 0 to pageHeightPx; loadPages and bindSeason replace it, and the expand
     * branches add a height listener and start it.
     */
    ValueAnimator expandAnimator;
      /**
       * Compared in collapseSeason with the index being expanded; the collapse branches of the
       * toggle handlers set it to their own index and collapseSeason sets it back to 100.
       */
      int expandedPosition = 100;
    /**
     * Episodes per page; a season is paged only when it has more than this many.
     */
    static int pageSize = 50;
    /**
     * Pixel form of heightDp, e.g. 155dp at a display density of 2.0 gives 310px.
     */
    float pageHeightPx;
    float heightDp = 155f;

    public SeasonAdapter(Context context, List seasons) {
        this.context = context;
        this.seasons = seasons;
    }

    /**
     * Collapses the previously open card unless expandedPosition equals pos. They are equal when a
     * card was closed by its own header and then reopened: openHolder still points at that card,
     * and without the check the card just expanded would be collapsed again at once.
     */
    private  void collapseSeason(SeasonViewHolder holder,int pos){

        if((holder!=null)&&(expandedPosition!=pos)){

            holder.expandButton.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_box_outline));


            // Animates from the container's current measured height down to 0 over 400 ms, writing
            // each value into its layout params.
            ValueAnimator anim = ValueAnimator.ofInt(holder.episodesContainer.getMeasuredHeight(), 0);
            anim.setDuration(400);

            anim.addUpdateListener(valueAnimator -> {
                // Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = holder.episodesContainer.getLayoutParams();
                layoutParams.height = value;
                holder.episodesContainer.requestLayout();
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Setting GONE at the end matters because the toggle handlers read visibility
                    // to decide whether a card is open.
                    holder.episodesContainer.setVisibility(View.GONE);
                }
            });
            anim.start();
            // Reset right away, not at the end of the animation.
            expandedPosition=100;
        }

    }

    /**
     * Ends a collapse by hiding the container, so the next toggle sees the card as closed.
     */
    class CollapseEndListener extends AnimatorListenerAdapter {
        final SeasonViewHolder holder;
        CollapseEndListener(SeasonViewHolder holder) { this.holder = holder; }
        @Override public void onAnimationEnd(Animator animation) {
            holder.episodesContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Run by moreButton. A VISIBLE container means the card is open: it records seasonIndex in
     * expandedPosition, swaps the icon to plus and animates the height to 0. Otherwise it reloads
     * the episodes, animates from 0 to the height loadPages chose, collapses the previously open
     * card and makes this one openHolder.
     */
    private void onSeasonToggled(SeasonViewHolder holder, int seasonIndex, View v) {
        boolean isExpanded = holder.episodesContainer.getVisibility() == View.VISIBLE;

        if (isExpanded) {
            expandedPosition= seasonIndex;
            holder.expandButton.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.plus_box_outline)
            );

            ValueAnimator anim = ValueAnimator.ofInt(
                    holder.episodesContainer.getMeasuredHeight(), 0);
            anim.setDuration(400);
            anim.addUpdateListener(valueAnimator -> {
                ViewGroup.LayoutParams lp = holder.episodesContainer.getLayoutParams();
                lp.height = (int)valueAnimator.getAnimatedValue();
                holder.episodesContainer.requestLayout();
            });

            anim.addListener(new CollapseEndListener(holder));
            anim.start();

        } else {

            // Must run before expandAnimator is touched: it chooses between 155dp and 205dp and
            // leaves a new animator with no listeners yet.
            loadPages(holder, seasonIndex);
            holder.expandButton.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.minus_box_outline)
            );

            expandAnimator.setDuration(400);
            // loadPages has just rebuilt the animator, so it resizes this holder alone.
            expandAnimator.addUpdateListener(valueAnimator -> {
                ViewGroup.LayoutParams lp = holder.episodesContainer.getLayoutParams();
                lp.height = (int)valueAnimator.getAnimatedValue();
                holder.episodesContainer.requestLayout();
            });
            expandAnimator.start();

            // Made visible at once so the growing height is drawn and a second tap is treated as a
            // collapse.
            holder.episodesContainer.setVisibility(View.VISIBLE);
            // Runs before openHolder is overwritten, otherwise the previous card could no longer
            // be reached.
            collapseSeason(openHolder[0], seasonIndex);
            openHolder[0] = holder;
        }
    }


    /**
     * Same job as CollapseEndListener, used by onMoreToggled.
     */
    class SecondCollapseEndListener extends AnimatorListenerAdapter {
        final SeasonViewHolder holder;
        SecondCollapseEndListener(SeasonViewHolder holder) { this.holder = holder; }
        @Override public void onAnimationEnd(Animator animation) {
            holder.episodesContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Run by expandButton; same steps as onSeasonToggled, except that the minus icon is set after
     * the expand has started.
     */
    private void onMoreToggled(SeasonViewHolder holder, int seasonIndex, View v) {
        boolean isExpanded = holder.episodesContainer.getVisibility() == View.VISIBLE;

        if (isExpanded) {
            expandedPosition= seasonIndex;
            holder.expandButton.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.plus_box_outline)
            );

            ValueAnimator anim = ValueAnimator.ofInt(
                    holder.episodesContainer.getMeasuredHeight(), 0);
            anim.setDuration(400);
            anim.addUpdateListener(valueAnimator -> {
                ViewGroup.LayoutParams lp = holder.episodesContainer.getLayoutParams();
                lp.height = (int)valueAnimator.getAnimatedValue();
                holder.episodesContainer.requestLayout();
            });

            anim.addListener(new SecondCollapseEndListener(holder));
            anim.start();

        } else {


            loadPages(holder, seasonIndex);

            expandAnimator.setDuration(400);
            expandAnimator.addUpdateListener(valueAnimator -> {
                ViewGroup.LayoutParams lp = holder.episodesContainer.getLayoutParams();
                lp.height = (int)valueAnimator.getAnimatedValue();
                holder.episodesContainer.requestLayout();
            });
            expandAnimator.start();
            holder.episodesContainer.setVisibility(View.VISIBLE);
            holder.expandButton.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.minus_box_outline)
            );


            collapseSeason(openHolder[0], seasonIndex);
            openHolder[0] = holder;
        }
    }
    /**
     * Only season 0 starts open, with WRAP_CONTENT instead of an animated height, and becomes
     * openHolder; every other card starts hidden.
     */
    public void bindSeason(SeasonViewHolder holder, int seasonIndex) {
        SesonModel season = (SesonModel) seasons.get(seasonIndex);
        holder.titleView.setText(season.getName());
        if (seasonIndex == 0) {

            loadPages(holder, seasonIndex);
            holder.episodesContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.episodesContainer.setVisibility(View.VISIBLE);
            holder.expandButton.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.minus_box_outline)
            );
            openHolder[0] = holder;
        } else {

            holder.episodesContainer.setVisibility(View.GONE);
        }

        // Recomputes the pixel height from heightDp, which holds whatever the latest loadPages
        // call set, and replaces expandAnimator; both expand branches rebuild it again through
        // loadPages before starting it.
        Resources r = context.getResources();
        pageHeightPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, heightDp, r.getDisplayMetrics());
        expandAnimator = ValueAnimator.ofInt(0, (int) pageHeightPx);

        // Both header views toggle the same container; each lambda keeps this bind's holder and
        // index.
        holder.moreButton.setOnClickListener(v ->
                onSeasonToggled(holder, seasonIndex, v)
        );

        holder.expandButton.setOnClickListener(v ->
                onMoreToggled(holder, seasonIndex, v)
        );
    }

    @NonNull
    @Override
    public SeasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_seson, parent, false);
        return new SeasonViewHolder(itemView);
    }



 /**
  * Fills one card's episode list. Seasons longer than pageSize get a page row and their first
  * pageSize episodes; shorter ones get the whole list with the page row hidden. Either branch
  * resets heightDp, pageHeightPx and expandAnimator, and the season is marked loaded at the end.
  */
 public void loadPages(SeasonViewHolder holder,int seasonIndex){
     SesonModel season = (SesonModel) seasons.get(seasonIndex);
     EpisodeAdapter adapter;
     // Long seasons get a row of page numbers and show only the first page of episodes
     if (((SesonModel) seasons.get(seasonIndex)).getList().size() > pageSize) {
        // Paged seasons need a taller container (205dp instead of 155dp) to fit the page-number
        // row; a short season sets 155dp back below.
        heightDp = 205f;
         Resources r = context.getResources();
         pageHeightPx = TypedValue.applyDimension(
                 TypedValue.COMPLEX_UNIT_DIP, heightDp, r.getDisplayMetrics());
         // The shared expandAnimator is rebuilt here with the taller target for this expand.
         expandAnimator = ValueAnimator.ofInt(0, (int) pageHeightPx);

         holder.pagesList.setVisibility(View.VISIBLE);
         pageGenres.clear();
         // Rounds up so a partial last page counts: 120 episodes give ceil(120 / 50) = 3 pages,
         // and 101 give 3 as well.
         int pages = (int) Math
                 .ceil(((double) season.getList().size()) / pageSize);
         ((SesonModel) seasons.get(seasonIndex)).setpages(pages);
         for (int i = 0; i < ((SesonModel) seasons.get(seasonIndex)).getpages(); i++) {
             // One placeholder per page with id "0", "1" and so on; GenreNumberAdapter only uses
             // the list size and labels buttons by position.
             Genre g = new Genre();
             g.setGenreId(String.valueOf(i));
             g.setName("");
             g.setUrl("");
             pageGenres.add(g);
         }


         GenreNumberAdapter pageNumAdapter = new GenreNumberAdapter(pageGenres, holder,
                 seasonIndex);
           holder.pagesList.setLayoutManager(
                   new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
           );
         holder.pagesList.setAdapter(pageNumAdapter);
         // Page taps come back to onPageSelected on this adapter.
         pageNumAdapter.setListener(this);
         holder.pagesList.setItemViewCacheSize(25);
         List eplist = new ArrayList<EpiModel>();
         // This branch runs only for more than pageSize episodes, so indices 0 to 49 all exist.
         for (int i = 0; i < pageSize; i++) {
             eplist.add(((SesonModel) seasons.get(seasonIndex)).getList().get(i));
         }
         adapter = new EpisodeAdapter(context, eplist);
     } else {
         heightDp = 155f;
         pageHeightPx = TypedValue.applyDimension(
                 TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics());
         expandAnimator = ValueAnimator.ofInt(0, (int) pageHeightPx);
         holder.pagesList.setVisibility(View.GONE);
         adapter = new EpisodeAdapter(context, season.getList());

     }


     holder.episodesList.setLayoutManager(
             new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
     );
     holder.episodesList.setAdapter(adapter);
     holder.episodesList.setItemViewCacheSize(50);
     // Shared by both branches: horizontal layout, a cache of 50 views and the context as episode
     // listener.
     adapter.setListener((EpisodeAdapter.EpisodeListener) context);
     ((SesonModel) seasons.get(seasonIndex)).setloaded(1);
 }

    @Override
    public void onPageSelected(int pageIndex, SeasonViewHolder holder, int seasonIndex) {
        // Copies one page of episodes into a new list. With 120 episodes, page 1 starts at 50 and
        // copies 50 to 99; page 2 starts at 100, and since 150 exceeds 120 the first loop stops at
        // the end, copying 20.
        int start = pageIndex * pageSize;
        List eplist = new ArrayList<EpiModel>();
        if ((start + pageSize) > ((SesonModel) seasons.get(seasonIndex)).getList().size()) {
            for (int i = start; i < ((SesonModel) seasons.get(seasonIndex)).getList().size(); i++) {
                eplist.add(((SesonModel) seasons.get(seasonIndex)).getList().get(i));
            }
        } else {
            for (int i = start; i < (start + pageSize); i++) {
                eplist.add(((SesonModel) seasons.get(seasonIndex)).getList().get(i));
            }

        }
        // A new adapter and layout manager replace the current ones, so the list shows only the
        // chosen page.
        EpisodeAdapter adapter = new EpisodeAdapter(context, eplist);

        holder.episodesList.setLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        );
        holder.episodesList.setAdapter(adapter);
        adapter.setListener((EpisodeAdapter.EpisodeListener) context);
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }



    @Override
    public void onBindViewHolder(@NonNull SeasonViewHolder holder, int position) {

        bindSeason(holder,position);
    }

    /**
     * Holds one season card's views; moreButton and expandButton both toggle episodesContainer,
     * whose height the animations change.
     */
    public static class        SeasonViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        RecyclerView episodesList;

        LinearLayout moreButton;

        ImageView expandButton;
        ImageView downloadAllButton;
        RelativeLayout genreBackground;
        RecyclerView pagesList;
        RelativeLayout episodesContainer;

        public SeasonViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            episodesList = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            expandButton = (ImageView) itemView.findViewById(R.id.btn_more);
            moreButton = (LinearLayout) itemView.findViewById(R.id.more);

            downloadAllButton = (ImageView) itemView.findViewById(R.id.download_all);
            genreBackground = (RelativeLayout) itemView.findViewById(R.id.backgenre);
            pagesList = (RecyclerView) itemView.findViewById(R.id.recyclerViewpages);
            episodesContainer = (RelativeLayout) itemView.findViewById(R.id.sesonepisodes);

        }
    }
}
