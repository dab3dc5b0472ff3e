package com.ixravik.app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a status reply: status ("success" or an error) and a message.
 */
public class RatingModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user_rates_count")
    @Expose
    private String userRatesCount;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getuser_rates_count() {
        return userRatesCount;
    }

}
