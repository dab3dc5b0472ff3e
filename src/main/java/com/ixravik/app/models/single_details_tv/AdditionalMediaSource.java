/*
 * Holds one labelled media source record that Gson fills from JSON, with each private string taken
 * from the key named in its @SerializedName and marked by @Expose for (de)serialization when Gson
 * is built to honour that annotation.
 */
package com.ixravik.app.models.single_details_tv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdditionalMediaSource {

    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("live_tv_id")
    @Expose
    private String liveTvId;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("stream_key")
    @Expose
    private String streamKey;
    @SerializedName("url")
    @Expose
    private String url;

    /**
     * Getters and setters only read and write the stored strings with no checks, so any key absent
     * from the JSON leaves its field null until a setter assigns it.
     */
    public String getLabel() {
        return label;
    }

    public String getLiveTvId() {
        return liveTvId;
    }

    public String getSource() {
        return source;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public String getUrl() {
        return url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLiveTvId(String liveTvId) {
        this.liveTvId = liveTvId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStreamKey(String streamKey) {
        this.streamKey = streamKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
