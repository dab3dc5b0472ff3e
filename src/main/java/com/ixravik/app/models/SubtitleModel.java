/*
 * Pairs a subtitle's language with its file url. Implementing Serializable lets a list of these be
 * put into an Intent or Bundle as an extra.
 */
package com.ixravik.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one external subtitle of a title.
 */
public class SubtitleModel implements Serializable {

    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("url")
    @Expose
    private String url;

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }

}
