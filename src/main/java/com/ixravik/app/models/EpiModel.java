/*
 * Maps one episode object of a season reply onto string fields. Each @SerializedName gives the
 * exact JSON key, so a Java field can be renamed freely, but changing a key string stops that
 * value from being read. Ids, dates and flags all stay text.
 */
package com.ixravik.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one episode of a season.
 */
public class EpiModel {

    @SerializedName("epi")
    @Expose
    private String epi;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * Key spelled tumbnail, read through gettumbnail; it is kept apart from image_url.
     */
    @SerializedName("tumbnail")
    @Expose
    private String tumbnail;
    @SerializedName("ghofl")
    @Expose
    private String ghofl;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("down")
    @Expose
    private String down;
    @SerializedName("add_date")
    @Expose
    private String addDate;
    /**
     * server_type and stream_url use the same keys as CommonModels server entries, so each episode
     * carries its own stream.
     */
    @SerializedName("server_type")
    @Expose
    private String serverType;
    @SerializedName("stream_url")
    @Expose
    private String streamUrl;
    @SerializedName("serial")
    @Expose
    private String serial;
    @SerializedName("seson")
    @Expose
    private String seson;

    public String getEpi() {
        return epi;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String gettumbnail() {
        return tumbnail;
    }

    public String getghofl() {
        return ghofl;
    }

    public String getid() {
        return id;
    }

    public String getdown() {
        return down;
    }

    public String getadd_date() {
        return addDate;
    }

    public String getServerType() {
        return serverType;
    }

    public String getStreamURL() {
        return streamUrl;
    }

    public String getserial() {
        return serial;
    }

    public String getSeson() {
        return seson;
    }

}
