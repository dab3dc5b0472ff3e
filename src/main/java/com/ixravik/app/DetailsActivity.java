/*
 * Loads one title's details through the API that matches vType: series, live TV, or the movie
 * endpoint for everything else. Each list in the answer fills its own adapter, and comments load
 * in a second request for everything except live TV. ServerAdapter and EpisodeAdapter call back
 * through the listener interfaces to set serverUrl, serverType and contentId. onServerSelected
 * then runs startPlayback, which fades the panel and calls playStream. playStream sends embed,
 * vimeo and gdrive sources to WebViewActivity and everything else to PlayerActivity with the saved
 * position. Coming back to the screen runs stopPlayback through onRestart, which restores the
 * panel.
 */
package com.ixravik.app;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CastCrewAdapter;
import app.adapters.CommentAdapter;
import app.adapters.CountryAdapter;
import app.adapters.EpisodeAdapter;
import app.adapters.GenreAdapter;
import app.adapters.PosterAdapter;
import app.adapters.ReplyAdapter;
import app.adapters.SeasonAdapter;
import app.adapters.ServerAdapter;

import com.bumptech.glide.Glide;
import com.ixravik.app.models.CommonModels;
import com.ixravik.app.models.EpiModel;
import com.ixravik.app.models.GetCommentsModel;
import com.ixravik.app.models.SubtitleModel;
import com.ixravik.app.models.home_content.Video;
import com.ixravik.app.models.single_details.SingleDetails;
import com.ixravik.app.network.RetrofitClient;
import com.ixravik.app.network.apis.LiveTvApi;
import com.ixravik.app.network.apis.MovieApi;
import com.ixravik.app.network.apis.TvSeriesApi;
import com.ixravik.app.utils.AlertHelper;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * One title's details (movie, series, live TV item or music), opened with the extras "id" and
 * "vType" ("from"="splash" when the app was opened on it; "extra" or "type_load" "music" for
 * music). It lists the title's servers, download links, seasons, genres, countries, cast, related
 * titles and comments, and hands a chosen stream to PlayerActivity.
 */
public class DetailsActivity extends AppCompatActivity
        implements EpisodeAdapter.EpisodeListener, ServerAdapter.ServerListener {

    // actor dialog paging (DetailDialogs): page, last page reached, page loading, its views
    public int pageIndex = 1;
    public boolean isLastPage = false;
    public boolean isLoading = false;
    public RecyclerView castRecycler;
    public ProgressBar mainProgress;
    public GridLayoutManager gridLayoutManager;
    public List actorMovies = new ArrayList<>();
    public RecyclerView.Adapter actorMoviesAdapter;

    // faded out and back in by the listeners that startPlayback and stopPlayback set
    View controlsOverlay;
    View detailsPanel;
    ImageView loadingImage;

    /**
     * id is the title id from the intent and never changes. contentId starts equal to it;
     * onEpisodeSelected switches it to an episode id and onServerClicked switches it back.
     */
    private String id;
    private String vType;
    private String loadType;
    private String from;
    private String title = "";
    private String imageUrl = "";
    /**
     * serverUrl and serverType hold the last chosen stream until startPlayback reads them. Both
     * start null, so startPlayback needs a server or episode choice first, because playStream
     * calls equals on serverType.
     */
    private String serverUrl;
    private String serverType;
    // the id handed to the player: the title's, or the episode's for a series
    private String contentId;
    // the episode playing, 0 when none
    private int playingId = 0;
    // the title's subtitles, handed to the player
    private ArrayList<SubtitleModel> subtitles = new ArrayList<>();

    private TextView titleText;
    private TextView countsText;
    private TextView descriptionText;
    private ImageView posterImage;
    private ProgressBar progressBar;
    private RecyclerView serverList;
    private RecyclerView downloadList;
    private RecyclerView seasonList;
    private RecyclerView genreList;
    private RecyclerView countryList;
    private RecyclerView castList;
    private RecyclerView relatedList;
    private RecyclerView commentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to apply to the window and the layout
        // inflated below.
        setTheme(R.style.DetailsActivityDark);
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        contentId = id;
        // String.valueOf turns a missing extra into the text "null", so the equals checks that
        // follow never meet a null vType.
        vType = String.valueOf(getIntent().getStringExtra("vType")).toLowerCase();
        from = getIntent().getStringExtra("from");
        // music is marked by "extra" (music cards), "type_load" (slides) or vType "music"
        loadType = getIntent().getStringExtra("type_load");
        // equals is called on the literal, so a missing "extra" is just false. Otherwise loadType
        // keeps the "type_load" extra, which may be null, and that value reaches GenreAdapter
        // unchanged.
        if ("music".equals(getIntent().getStringExtra("extra")) || vType.equals("music")) {
            loadType = "music";
        }
        // This check comes before setContentView, so a web item never inflates the details layout.
        // finish followed by return ends onCreate here.
        if (vType.equals("web")) {
            // a link: its id is the address
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", id);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_details);
        // the layout is shared with PlayerActivity: this screen shows its own block alone
        View block = findViewById(R.id.details_block);
        ViewGroup root = (ViewGroup) block.getParent();
        // Views are compared by reference, so only that exact view stays visible. Every other
        // direct child of the parent becomes GONE, and their own children are not touched.
        for (int i = 0; i < root.getChildCount(); i++) {
            root.getChildAt(i).setVisibility(root.getChildAt(i) == block ? View.VISIBLE : View.GONE);
        }
        detailsPanel = findViewById(R.id.details_panel);
        controlsOverlay = findViewById(R.id.details_controls);
        loadingImage = findViewById(R.id.details_loading_image);
        titleText = findViewById(R.id.details_title);
        countsText = findViewById(R.id.details_counts);
        descriptionText = findViewById(R.id.details_description);
        posterImage = findViewById(R.id.details_poster);
        progressBar = findViewById(R.id.details_progress);
        serverList = findViewById(R.id.details_servers);
        downloadList = findViewById(R.id.details_downloads);
        seasonList = findViewById(R.id.details_seasons);
        genreList = findViewById(R.id.details_genres);
        countryList = findViewById(R.id.details_countries);
        castList = findViewById(R.id.details_cast);
        relatedList = findViewById(R.id.details_related);
        commentList = findViewById(R.id.details_comments);
        // The back arrow goes through onBackPressed, so the splash rule applies to it as well.
        findViewById(R.id.details_back).setOnClickListener(v -> onBackPressed());

        // The details and comments requests run at the same time and can answer in either order.
        // They fill separate lists, so neither depends on the other.
        loadDetails();
        // comments are on films, series and music, not on live TV
        if (!vType.equals("tv")) {
            loadComments();
        }
    }

    private void loadDetails() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = RetrofitClient.getRetrofitInstance();
        Call<SingleDetails> call;
        // Only "tvseries" and "tv" have their own API. Every other vType, including "movie",
        // "music" and the text "null", uses the movie endpoint.
        if (vType.equals("tvseries")) {
            call = retrofit.create(TvSeriesApi.class).getTvSeriesDetails("YOUR_API_KEY", id);
        } else if (vType.equals("tv")) {
            call = retrofit.create(LiveTvApi.class).getTvDetails("YOUR_API_KEY", id);
        } else {
            call = retrofit.create(MovieApi.class).getMovieDetails("YOUR_API_KEY", id);
        }
        call.enqueue(new Callback<SingleDetails>() {
            @Override
            public void onResponse(Call<SingleDetails> call, Response<SingleDetails> response) {
                // The spinner is hidden before the outcome is checked, so every answer removes it.
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    showDetails(response.body());
                } else {
                    // A server that answered badly gets fetch_error; only onFailure, where no
                    // answer came at all, gets no_internet.
                    new AlertHelper(DetailsActivity.this).showError(getString(R.string.fetch_error));
                }
            }

            @Override
            public void onFailure(Call<SingleDetails> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                new AlertHelper(DetailsActivity.this).showError(getString(R.string.no_internet));
            }
        });
    }

    private void showDetails(SingleDetails details) {
        // title and imageUrl are kept in fields because playStream later sends them to the player.
        title = details.getTitle();
        imageUrl = details.getThumbnailUrl();
        // Copying into a new ArrayList keeps the field an ArrayList, which playStream passes to
        // putExtra as a Serializable. A null subtitle list becomes an empty one.
        subtitles = new ArrayList<>(orEmpty(details.getSubtitle()));
        titleText.setText(title);
        descriptionText.setText(details.getDescription());
        Glide.with(this).load(imageUrl).placeholder(R.drawable.poster_placeholder).into(posterImage);
        // The same image goes into loadingImage, which is what remains on screen while
        // startPlayback fades the panel out.
        Glide.with(this).load(imageUrl).into(loadingImage);

        // Every list from the answer goes through orEmpty, so a missing field gives an empty row
        // instead of a null adapter list.
        genreList.setAdapter(new GenreAdapter(orEmpty(details.getGenre()), this, loadType));
        countryList.setAdapter(new CountryAdapter(orEmpty(details.getCountry()), this));
        castList.setAdapter(new CastCrewAdapter(this, orEmpty(details.getCastAndCrew())));

        // a live TV item plays its first source at once
        ServerAdapter servers = new ServerAdapter(this, orEmpty(details.getVideos()),
                vType.equals("tv") ? "tv" : "server");
        // The server list and the download list both report to this activity. They differ only in
        // their items and the mode string passed to the adapter.
        servers.setListener(this);
        serverList.setAdapter(servers);

        // This list is raw, and each entry is cast to CommonModels, so an entry of any other type
        // throws ClassCastException here. Every download row gets the title as its tvName.
        List downloads = orEmpty(details.getDownloadLinks());
        for (Object link : downloads) {
            ((CommonModels) link).setTvName(title);
        }
        ServerAdapter downloadAdapter = new ServerAdapter(this, downloads, "download");
        downloadAdapter.setListener(this);
        downloadList.setAdapter(downloadAdapter);

        seasonList.setAdapter(new SeasonAdapter(this, orEmpty(details.getSeason())));

        List related = new ArrayList<>();
        // Related videos are copied into CommonModels, the item type PosterAdapter receives here.
        // The IMDb rating fills both the quality and the imdb fields.
        for (Video video : orEmpty(details.getRelatedMovie())) {
            CommonModels item = new CommonModels();
            item.setId(video.getVideosId());
            item.setTitle(video.getTitle());
            item.setImageUrl(video.getThumbnailUrl());
            item.setQuality(video.getimdbrating());
            item.setimdb(video.getimdbrating());
            item.setReleaseDate(video.getRelease());
            item.setisPersian(video.getisPersian());
            // getIsTvseries must not be null. "1" maps to "tvseries"; any other value, for example
            // "0", maps to "movie".
            item.setVideoType(video.getIsTvseries().equals("1") ? "tvseries" : "movie");
            related.add(item);
        }
        relatedList.setAdapter(new PosterAdapter(this, related));
    }

    /**
     * A non-null list is returned itself, not a copy, so the adapters share the response's lists.
     */
    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    private void loadComments() {
        // Only a 200 answer with a body sets the comment adapter. Anything else leaves the comment
        // list without an adapter and shows no error.
        RetrofitClient.getRetrofitInstance().create(MovieApi.class)
                .getAllComments("YOUR_API_KEY", id)
                .enqueue(new Callback<List<GetCommentsModel>>() {
                    @Override
                    public void onResponse(Call<List<GetCommentsModel>> call, Response<List<GetCommentsModel>> response) {
                        if (response.code() == 200 && response.body() != null) {
                            commentList.setAdapter(new CommentAdapter(DetailsActivity.this, response.body()));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<GetCommentsModel>> call, Throwable t) {
                    }
                });
    }

    /** A comment's replies, in a dialog. */
    public void showReplyDialog(String videoId, String commentId) {
        // Each call builds a new dialog. Its spinner stays until the reply request answers, and
        // both outcomes hide it.
        Dialog dialog = new Dialog(this, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reply);
        RecyclerView replyList = dialog.findViewById(R.id.reply_list);
        ProgressBar replyProgress = dialog.findViewById(R.id.reply_progress);
        dialog.findViewById(R.id.reply_close).setOnClickListener(v -> dialog.dismiss());
        RetrofitClient.getRetrofitInstance().create(MovieApi.class)
                .getAllReplies("YOUR_API_KEY", videoId, commentId)
                .enqueue(new Callback<List<GetCommentsModel>>() {
                    @Override
                    public void onResponse(Call<List<GetCommentsModel>> call, Response<List<GetCommentsModel>> response) {
                        replyProgress.setVisibility(View.GONE);
                        if (response.code() == 200 && response.body() != null) {
                            replyList.setAdapter(new ReplyAdapter(DetailsActivity.this, response.body()));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<GetCommentsModel>> call, Throwable t) {
                        replyProgress.setVisibility(View.GONE);
                        new AlertHelper(DetailsActivity.this).showError(getString(R.string.no_internet));
                    }
                });
        dialog.show();
    }

    /**
     * Plays url: embed, vimeo and gdrive sources in the web view, the others in PlayerActivity
     * with the continue-watching extras, so the history records the title.
     */
    public void playStream(String url, String serverType, Context context, String id) {
        // serverType is stored even when the stream goes to the web view.
        this.serverType = serverType;
        // serverType must not be null. The web-view branch returns before the position lookup, so
        // these sources always start from the beginning.
        if (serverType.equals("embed") || serverType.equals("vimeo") || serverType.equals("gdrive")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            return;
        }
        // the player keeps the position of a movie under "m_<id>", of a series under "s_<id>"
        Long position = 0L;
        // Only movies and series look up a saved position; live TV and music start at 0. The key
        // uses the id argument, which is contentId, so a series reads its episode's key. For
        // example, a movie with id 42 reads "m_42", and a missing key gives 0.
        if (vType.equals("movie") || vType.equals("tvseries")) {
            position = Hawk.get((vType.equals("movie") ? "m_" : "s_") + id, 0L);
        }
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("continue_watching_bool", true);
        intent.putExtra("content_id", id);
        intent.putExtra("title", title);
        intent.putExtra("image_url", imageUrl);
        intent.putExtra("category_type", vType);
        intent.putExtra("server_type", serverType);
        intent.putExtra("stream_url", url);
        intent.putExtra("position", position);
        intent.putExtra("stream_Type", serverType);
        intent.putExtra("stream_title", title);
        intent.putExtra("subtitles", subtitles);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setServerUrl(String url) {
        serverUrl = url;
    }

    /** Shows what was picked: a server's title, or a season's episode. */
    public void setCounts(String episode, String season) {
        // season must not be null. For example, ("E3", "") shows "E3" and ("E3", "S2") shows "S2 -
        // E3".
        countsText.setText(season.isEmpty() ? episode : season + " - " + episode);
    }

    public int getPlayingId() {
        return playingId;
    }

    /** The details panel gives way to the loading image while the chosen stream starts. */
    public void startPlayback() {
        // Both fades last 300 ms, and their end listeners hide the overlay and show the loading
        // image. playStream is called right away without waiting for the fades.
        controlsOverlay.animate().alpha(0f).setDuration(300)
                .setListener(new HideControlsOverlayListener(this));
        detailsPanel.animate().alpha(0f).setDuration(300)
                .setListener(new ShowLoadingImageListener(this));
        playStream(serverUrl, serverType, this, contentId);
    }

    /** Brings the details panel and the top bar back. */
    public void stopPlayback() {
        // A duration of 0 restores full opacity at once. Setting new listeners replaces the
        // fade-out ones on each view's animator, so a late end callback no longer reaches
        // HideControlsOverlayListener.
        detailsPanel.animate().alpha(1f).setDuration(0)
                .setListener(new SilentAnimatorListener(this));
        controlsOverlay.animate().alpha(1f).setDuration(0)
                .setListener(new NoOpAnimatorListener(this));
        // Visibility is also set directly, because the fade-out listeners may already have set the
        // views to GONE.
        loadingImage.setVisibility(View.GONE);
        detailsPanel.setVisibility(View.VISIBLE);
        controlsOverlay.setVisibility(View.VISIBLE);
    }

    /** Hides the loading indicator once an episode row is marked playing. */
    public void disableLoadMore() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when this stopped screen comes back, for example after returning from
        // PlayerActivity, so the details panel shows again.
        stopPlayback();
    }

    /** Hands the file to Android's download manager. */
    public void startDownload(String fileName, String url) {
        // The extension is taken from the URL. For example, a URL ending in "film.mp4" with
        // fileName "Film" saves as "Film.mp4", and a URL with no extension saves as just fileName.
        // The file lands in the app's external Downloads folder, and the notification stays after
        // completion.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS,
                extension.isEmpty() ? fileName : fileName + "." + extension);
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        new AlertHelper(this).showSuccess("دانلود آغاز شد: " + fileName);
    }

    @Override
    public void onEpisodeSelected(String type, EpiModel episode, int position,
                                  EpisodeAdapter.EpisodeHolder holder, List items) {
        // contentId becomes the episode id, so the player and the resume key both use it.
        // Integer.parseInt needs a numeric episode id.
        contentId = episode.getid();
        playingId = Integer.parseInt(episode.getid());
        serverType = episode.getServerType();
        // Only embed episodes start playing here; other types just update the fields.
        if (type.equals("embed")) {
            playStream(episode.getStreamURL(), serverType, this, contentId);
        }
    }

    @Override
    public void onStreamChanged(String url) {
        // Replaces the URL that the next startPlayback will play.
        serverUrl = url;
    }

    @Override
    public void onServerClicked(View view, CommonModels item, int position, ServerAdapter.ServerHolder holder) {
        // Only the clicked row is tinted; other rows are not reset here.
        holder.title.setTextColor(getResources().getColor(R.color.colorPrimary));
        // contentId goes back to the title id, undoing any earlier episode choice.
        contentId = id;
        serverUrl = item.getStreamURL();
        serverType = item.getServerType();
        // embed servers are not reported as selected: they open here
        if (serverType.equals("embed")) {
            playStream(serverUrl, serverType, this, contentId);
        }
    }

    @Override
    public void onServerSelected() {
        // Plays serverUrl and serverType as the last click or stream change left them.
        startPlayback();
    }

    @Override
    public void onBackPressed() {
        // opened by the splash screen: back goes to the main screen
        if ("splash".equals(from)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            // finish after startActivity removes this screen, so back from MainActivity does not
            // return here.
            finish();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
