/*
 * Builds two bottom-anchored dialogs: one shows an actor's photo and name above a grid of that
 * actor's titles, loaded page by page, and the other shows a blog post's title, text and image.
 * The actor dialog keeps no state of its own; it casts the context to DetailsActivity and stores
 * its paging counters, title list, adapter, grid, recycler and progress bar on that activity. The
 * scroll listener and loadActorMovies read and update those same fields. The paging reset and the
 * new adapter must be in place before the first load, because each response is checked against the
 * adapter that was current when its request was sent. The blog dialog uses only the context it is
 * given and shares nothing.
 */
package com.ixravik.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PosterAdapter;

import com.bumptech.glide.Glide;
import com.ixravik.app.DetailsActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.CommonModels;
import com.ixravik.app.models.home_content.Video;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.MovieApi;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class DetailDialogs {

    public static void showActorDialog(String id, String name_actor, String link_img, Context context){

        Dialog dialog;

        // The context must be a DetailsActivity; any other Context makes this cast throw
        // ClassCastException before the dialog is built.
        DetailsActivity detailsActivity = (DetailsActivity) context;

        // activity variables
        detailsActivity.pageIndex = 1;
        // Resetting these fields means an actor dialog opened after an earlier one reached its
        // last page can page again from page 1.
        detailsActivity.isLastPage = false;

        // setup dialog
        dialog = new Dialog(detailsActivity, R.style.PauseDialogdark);
        // Android requires the window feature to be requested before setContentView is called
        // further down, so these steps must stay in this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog window fills the width and is pinned to the bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_actor);

        // layouts
        RelativeLayout back = (RelativeLayout) dialog.findViewById(R.id.back);
        back.setBackgroundColor(detailsActivity.getResources().getColor(R.color.black));

        // view for fetching the item
        ImageView imageView = (ImageView) dialog.findViewById(R.id.image_view_comment_dialog_close);
        ImageView img_actor = (ImageView) dialog.findViewById(R.id.img_actor);
        TextView actor_name = (TextView) dialog.findViewById(R.id.actor_name);
        // The recycler and progress bar are stored on the activity because loadActorMovies
        // receives only the context and finds its views through these fields.
        detailsActivity.castRecycler = (RecyclerView) dialog.findViewById(R.id.actor_movies);
        detailsActivity.mainProgress = (ProgressBar) dialog.findViewById(R.id.actor_progress);

        actor_name.setText(name_actor);
        // Glide is given the application context, and the placeholder icon shows until the actor
        // image loads.
        Glide.with(MyAppClass.getAppContext()).load(link_img).placeholder(R.drawable.ic_account_circle_black).into(img_actor);

        imageView.setOnClickListener(v -> onCloseActorDialog(dialog, v));

        // set gridlayout manager
        if (detailsActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape shows six titles per row and portrait shows three.
            detailsActivity.gridLayoutManager = new GridLayoutManager(detailsActivity, 6, RecyclerView.VERTICAL, false);
        } else {
            detailsActivity.gridLayoutManager = new GridLayoutManager(detailsActivity, 3, RecyclerView.VERTICAL, false);
        }

        // initialize recyclerview
        detailsActivity.castRecycler.setLayoutManager(detailsActivity.gridLayoutManager);
        // Old rows are removed and the shared list is emptied before the new adapter is attached,
        // so the previous actor's titles do not reappear.
        detailsActivity.castRecycler.removeAllViews();

        // clear selected items if there are any
        detailsActivity.actorMovies.clear();

        detailsActivity.castRecycler.setHasFixedSize(true);
        detailsActivity.castRecycler.setNestedScrollingEnabled(false);

        // Each dialog gets a new adapter object, and a response is applied only while this exact
        // object is still the activity's adapter.
        detailsActivity.actorMoviesAdapter = new PosterAdapter(detailsActivity, detailsActivity.actorMovies);
        detailsActivity.castRecycler.setAdapter(detailsActivity.actorMoviesAdapter);

        // recyclerview on scroll listener
        detailsActivity.castRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The state-change callback can fire several times at the bottom, so the guard
                // below is what keeps each page to one request.
                if (!recyclerView.canScrollVertically(1)) { // 1 for down

                    // isLoading blocks a second request while one is in flight; isLastPage
                    // marks that the last page was reached.
                    if (!detailsActivity.isLoading && !detailsActivity.isLastPage) {

                        // setup pagination
                        detailsActivity.pageIndex++;
                        // isLoading is set before the call is made; for example, after the first
                        // page pageIndex goes from 1 to 2, and further bottom events are ignored
                        // until the callback clears the flag.
                        detailsActivity.isLoading = true;

                        // The star id is the one captured when this dialog was opened, so every
                        // page requested from this dialog is for the same actor.
                        loadActorMovies(id, detailsActivity.pageIndex, context);
                    }
                }
            }
        });

        // fetch items
        loadActorMovies(id, detailsActivity.pageIndex, context);

        // show dialog
        dialog.show();
    }

    /**
     * Appends one page of the actor's titles to the shared list; every outcome clears isLoading
     * so paging can resume.
     */
    private static void loadActorMovies(String starId, final int page, Context context) {

        // Same cast precondition as in showActorDialog; the fields used below must already have
        // been set by that method.
        DetailsActivity detailsActivity = (DetailsActivity) context;

        // The progress bar is shown for every page, and each branch of the callback hides it
        // again.
        detailsActivity.mainProgress.setVisibility(View.VISIBLE);

        // The request asks for a single page of titles for the given star id.
        Call<List<Video>> call = RetrofitClient
                .getRetrofitInstance()
                .create(
                        MovieApi.class)
                .getMovieByStarId(
                        "YOUR_API_KEY",
                        starId,
                        page);

        // A page that comes back after another actor's dialog has opened is dropped.
        RecyclerView.Adapter adapter = detailsActivity.actorMoviesAdapter;
        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                if (adapter != detailsActivity.actorMoviesAdapter) {
                    return;
                }

                // Only HTTP 200 is treated as success; any other status code only clears isLoading
                // and hides the progress bar.
                if (response.code() == 200) {

                    detailsActivity.isLoading = false;

                    detailsActivity.mainProgress.setVisibility(View.GONE);

                    // get the list of movies stored in the object

                    for (int i = 0; i < Objects.requireNonNull(response.body()).size(); i++) {
                        // Each Video is copied into a CommonModels entry and appended to the
                        // shared list that the adapter displays.
                        Video singleItem = response.body().get(i);

                        CommonModels item = new CommonModels();

                        item.setImageUrl(singleItem.getThumbnailUrl());
                        item.setTitle(singleItem.getTitle());

                        // The IMDb rating is stored both as the quality label and as the imdb
                        // value.
                        item.setQuality(singleItem.getimdbrating());
                        item.setimdb(singleItem.getimdbrating());

                        item.setReleaseDate(singleItem.getRelease());
                        item.setisPersian(singleItem.getisPersian());

                        String vType = "movie";

                        // Only the exact string "1" marks a TV series; any other value leaves the
                        // type as "movie".
                        if (singleItem.getIsTvseries().equals("1")) {
                            vType = "tvseries";
                        }

                        item.setVideoType(vType);
                        item.setId(singleItem.getVideosId());

                        detailsActivity.actorMovies.add(item); // add items to list
                    }

                    // For example, a page of 15 titles lets another page be requested, while a
                    // page of 9, or an empty page, sets isLastPage and stops paging.
                    if (response.body().size() < 15) { // check till last page is reached and stop
                        detailsActivity.isLastPage = true;
                    }


                    // notify adapter
                    detailsActivity.actorMoviesAdapter.notifyDataSetChanged();

                    // The grid is made visible only after a successful page has been added.
                    detailsActivity.castRecycler.setVisibility(View.VISIBLE); // visible recyclerview
                } else {
                    detailsActivity.isLoading = false;
                    detailsActivity.mainProgress.setVisibility(View.GONE); // hide progress
                }
            }
            @Override
            public void onFailure(Call<List<Video>> call, Throwable throwable) {
                if (adapter != detailsActivity.actorMoviesAdapter) {
                    return;
                }
                detailsActivity.isLoading = false;
                // The failed page is asked for again on the next scroll to the bottom.
                detailsActivity.pageIndex--;

                detailsActivity.mainProgress.setVisibility(View.GONE); // hide progress
            }
        });
    }

    /**
     * Dismisses the actor dialog when its close icon is tapped.
     */
    private static void onCloseActorDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Works with any Context and touches no activity fields, unlike showActorDialog.
     */
    public static void showBlogDialog(String title, String desc, String link_img, Context context){

        Dialog dialog;

        // setup dialog
        dialog = new Dialog(context, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Unlike the actor dialog, no window size is set here, so the theme and the content layout
        // decide the size.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_blog);

        // layouts
        RelativeLayout back = (RelativeLayout) dialog.findViewById(R.id.back);
        back.setBackgroundColor(context.getResources().getColor(R.color.black));

        // view for fetching the item
        TextView blog_title = (TextView) dialog.findViewById(R.id.blog_title);
        TextView blog_desc = (TextView) dialog.findViewById(R.id.desc);
        ImageView image = (ImageView) dialog.findViewById(R.id.image);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.image_view_comment_dialog_close);

        imageView.setOnClickListener(v -> onCloseBlogDialog(dialog, v));

        blog_title.setText(title);
        blog_desc.setText(desc);
        // The poster placeholder shows until the blog image loads.
        Glide.with(MyAppClass.getAppContext()).load(link_img).placeholder(R.drawable.poster_placeholder).into(image);

        // show dialog
        dialog.show();
    }

    /**
     * Dismisses the blog dialog when its close icon is tapped.
     */
    private static void onCloseBlogDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
