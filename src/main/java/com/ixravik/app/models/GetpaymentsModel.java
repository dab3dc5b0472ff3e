/*
 * Gson fills these four string fields from a payments reply. GetReportsModel extends this class,
 * so any key added here is also read for each report.
 */
package com.ixravik.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one past payment of the user.
 */
public class GetpaymentsModel {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("video_type")
    @Expose
    private String videoType;
    @SerializedName("video_id")
    @Expose
    private String videoId;

    public String getname() {
        return name;
    }

    public String getdate() {
        return date;
    }

    public String getvideo_type() {
        return videoType;
    }

    public String getvideo_id() {
        return videoId;
    }

}
