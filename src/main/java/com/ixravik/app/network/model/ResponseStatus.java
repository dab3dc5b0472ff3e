package com.ixravik.app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a status reply whose text comes in data.
 */
public class ResponseStatus extends RatingModel {

    @SerializedName("data")
    @Expose
    private String data;

    public String getData() {
        return data;
    }

}
