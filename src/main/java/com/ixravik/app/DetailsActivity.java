package com.ixravik.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One title's details (movie, series, live TV item or music), opened with the extras "id" and
 * "vType". Members are being filled in (issue 9); their signatures are final.
 */
public class DetailsActivity extends AppCompatActivity {

    // actor dialog paging (DetailDialogs)
    public int pageIndex = 1;
    public boolean isConnected = false;
    public boolean isDownloaded = false;
    public RecyclerView castRecycler;
    public ProgressBar mainProgress;
    public GridLayoutManager gridLayoutManager;
    public List selectedItems = new ArrayList<>();
    public RecyclerView.Adapter mediaSourceFactory;

    // views the DetailsActivity$ listeners animate
    View controlsOverlay;
    View detailsPanel;
    ImageView loadingImage;

    public int getPlayingId() {
        return 0;
    }

    public void startDownload(String fileName, String url) {
    }

    public void stopPlayback() {
    }

    public void setServerUrl(String url) {
    }

    public void startPlayback() {
    }

    public void setCounts(String episode, String season) {
    }

    public void disableLoadMore() {
    }

    public void playStream(String url, String serverType, Context context, String id) {
    }

    public void setServerType(String serverType) {
    }

    public void showReplyDialog(String videoId, String commentId) {
    }
}
