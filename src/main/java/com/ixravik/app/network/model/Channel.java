/*
 * Holds one live TV channel as Gson reads it from channel lists, search results and categories;
 * the getters return the stored strings unchanged.
 */
package com.ixravik.app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one live TV channel; is_paid "1" needs a live TV subscription.
 */
public class Channel {

    /**
     * Kept as text, so a check has to compare it with the string "1".
     */
    @SerializedName("is_paid")
    @Expose
    private String isPaid;
    @SerializedName("stream_from")
    @Expose
    private String streamFrom;
    @SerializedName("stream_url")
    @Expose
    private String streamUrl;
    @SerializedName("tv_name")
    @Expose
    private String tvName;
    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;

    public String getIsPaid() {
        return isPaid;
    }

    public String getStreamFrom() {
        return streamFrom;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getTvName() {
        return tvName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

}
