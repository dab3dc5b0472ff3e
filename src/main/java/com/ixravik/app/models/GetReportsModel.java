package com.ixravik.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one report the user sent about a title, with the support reply.
 */
public class GetReportsModel {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("admin_reply")
    @Expose
    private String adminReply;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private String status;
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

    public String getadmin_reply() {
        return adminReply;
    }

    public String getmessage() {
        return message;
    }

    public String getstatus() {
        return status;
    }

    public String getvideo_type() {
        return videoType;
    }

    public String getvideo_id() {
        return videoId;
    }

}
