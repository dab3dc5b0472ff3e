/*
 * Holds one card's values as strings. The screens fill a card through the setters when they
 * convert server lists, and Gson fills server entries inside SingleDetails. Only streamUrl and
 * serverType carry explicit JSON keys. The other fields have no annotation, so by default Gson
 * uses their Java field names as the keys.
 */
package com.ixravik.app.models;

import com.google.gson.annotations.SerializedName;

/**
 * One card: a video, a genre or country tile, or a server entry. Filled by the screens from
 * the server's lists; server entries are parsed from a title's details.
 */
public class CommonModels {

    private String id;
    private String title;
    private String imageUrl;
    private String brief;
    private String isPaid;
    /**
     * The favourites screen stores "tvseries" or "movie" here, derived from is_tvseries.
     */
    private String videoType;
    private String releaseDate;
    private String imdb;
    private String slug;
    private String quality;
    private String posterUrl;
    private String runtime;
    private String totalView;
    private String isPersian;
    private String description;
    /**
     * Read from the JSON key stream_url in server entries and returned by getStreamURL.
     */
    @SerializedName("stream_url")
    private String streamUrl;
    /**
     * Read from server_type; it comes paired with streamUrl in each server entry.
     */
    @SerializedName("server_type")
    private String serverType;
    private String tvName;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBrief() {
        return brief;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getimdb() {
        return imdb;
    }

    public String getQuality() {
        return quality;
    }

    public String getisPersian() {
        return isPersian;
    }

    public String getStreamURL() {
        return streamUrl;
    }

    public String getServerType() {
        return serverType;
    }

    public String getTvName() {
        return tvName;
    }

    /**
     * The setters store the value as given, with no null check or trimming, so a card can hold
     * null in any field and getters return it unchanged.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setimdb(String imdb) {
        this.imdb = imdb;
    }

    public void setslug(String slug) {
        this.slug = slug;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setruntime(String runtime) {
        this.runtime = runtime;
    }

    /**
     * Stores the favourite's view count text; it is kept as a string like every other field, so no
     * number parsing happens here.
     */
    public void settotal_view(String totalView) {
        this.totalView = totalView;
    }

    public void setisPersian(String isPersian) {
        this.isPersian = isPersian;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public void setTvName(String tvName) {
        this.tvName = tvName;
    }

}
