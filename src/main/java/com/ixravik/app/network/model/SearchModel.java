package com.ixravik.app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model for one page of search results: titles and live TV channels.
 */
public class SearchModel {

    @SerializedName("movie")
    @Expose
    private List<CommonModel> movie;
    @SerializedName("tv_channels")
    @Expose
    private List<Channel> tvChannels;

    public List<CommonModel> getMovie() {
        return movie;
    }

    public List<Channel> getTvChannels() {
        return tvChannels;
    }

}
