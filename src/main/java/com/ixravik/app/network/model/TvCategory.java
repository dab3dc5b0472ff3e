package com.ixravik.app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one live TV category of the configuration.
 */
public class TvCategory {

    @SerializedName("live_tv_category")
    @Expose
    private String liveTvCategory;

    public String getLiveTvCategory() {
        return liveTvCategory;
    }

}
