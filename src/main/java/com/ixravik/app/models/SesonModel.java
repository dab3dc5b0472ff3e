package com.ixravik.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model for one season with its episodes; pages and loaded are kept by the season list.
 */
public class SesonModel {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("list")
    @Expose
    private List<EpiModel> list;
    @SerializedName("pages")
    @Expose
    private int pages;
    @SerializedName("loaded")
    @Expose
    private int loaded;

    public String getName() {
        return name;
    }

    public List<EpiModel> getList() {
        return list;
    }

    public int getpages() {
        return pages;
    }

    public void setpages(int pages) {
        this.pages = pages;
    }

    public void setloaded(int loaded) {
        this.loaded = loaded;
    }

}
