/*
 * Gson fills one title from list replies; every field is a string. FavoriteFragment copies
 * videosId, title, thumbnailUrl, imdbrating, release and isPersian into a CommonModels card. It
 * turns isTvseries into that card's video type.
 */
package com.ixravik.app.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one title in a list: movie, series or music.
 */
public class Video {

    @SerializedName("videos_id")
    @Expose
    private String videosId;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Kept as the server's text; the favourites grid does not copy it onto the card.
     */
    @SerializedName("is_paid")
    @Expose
    private String isPaid;
    /**
     * The favourites grid treats only "1" as a series. Any other value, or null, makes the card a
     * movie.
     */
    @SerializedName("is_tvseries")
    @Expose
    private String isTvseries;
    @SerializedName("release")
    @Expose
    private String release;
    @SerializedName("imdbrating")
    @Expose
    private String imdbrating;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("video_quality")
    @Expose
    private String videoQuality;
    /**
     * Used as the card image in the favourites grid; posterUrl is a separate image.
     */
    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;
    @SerializedName("poster_url")
    @Expose
    private String posterUrl;
    @SerializedName("runtime")
    @Expose
    private String runtime;
    /**
     * View count as text. Read through gettotal_view and never parsed into a number here.
     */
    @SerializedName("total_view")
    @Expose
    private String totalView;
    @SerializedName("is_persian")
    @Expose
    private String isPersian;
    @SerializedName("description")
    @Expose
    private String description;

    public String getVideosId() {
        return videosId;
    }

    public String getTitle() {
        return title;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getIsTvseries() {
        return isTvseries;
    }

    public String getRelease() {
        return release;
    }

    public String getimdbrating() {
        return imdbrating;
    }

    public String getSlug() {
        return slug;
    }

    public String getVideoQuality() {
        return videoQuality;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getRuntime() {
        return runtime;
    }

    public String gettotal_view() {
        return totalView;
    }

    public String getisPersian() {
        return isPersian;
    }

    public String getDescription() {
        return description;
    }

}
