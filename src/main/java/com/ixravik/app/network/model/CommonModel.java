/*
 * Holds one search-result title as Gson fills it. Every field is a String taken from the JSON key
 * in its @SerializedName, and it is null when that key is absent.
 */
package com.ixravik.app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one title in the search results; publication "2" is music.
 */
public class CommonModel {

    /**
     * Compared as text, so the music case is the string "2", not a number.
     */
    @SerializedName("publication")
    @Expose
    private String publication;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;
    @SerializedName("imdb")
    @Expose
    private String imdb;
    @SerializedName("release")
    @Expose
    private String release;
    /**
     * is_persian and is_tvseries are flags that are also kept as strings.
     */
    @SerializedName("is_persian")
    @Expose
    private String isPersian;
    @SerializedName("is_tvseries")
    @Expose
    private String isTvseries;
    /**
     * The title's id stays a String, the type that the id queries of the details calls take.
     */
    @SerializedName("videos_id")
    @Expose
    private String videosId;

    public String getpublication() {
        return publication;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getimdb() {
        return imdb;
    }

    public String getRelease() {
        return release;
    }

    public String getisPersian() {
        return isPersian;
    }

    public String getIsTvseries() {
        return isTvseries;
    }

    public String getVideosId() {
        return videosId;
    }

}
