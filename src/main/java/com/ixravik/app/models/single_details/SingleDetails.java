/*
 * Gathers what the details screen needs from one reply. It holds the title text and thumbnail, and
 * lists of genres, countries and cast. Playable servers and download links come as CommonModels,
 * seasons hold EpiModel lists, related titles come as Video, and subtitles as SubtitleModel. Every
 * value is read only through getters.
 */
package com.ixravik.app.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixravik.app.models.CastCrew;
import com.ixravik.app.models.CommonModels;
import com.ixravik.app.models.SesonModel;
import com.ixravik.app.models.SubtitleModel;
import com.ixravik.app.models.home_content.Video;

import java.util.List;

/**
 * Gson model for one title's details (movie, series, live TV item or music): its servers, download
 * links, seasons, genres, countries, cast, related titles and subtitles. Lists absent from the
 * reply stay null.
 */
public class SingleDetails {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;
    @SerializedName("genre")
    @Expose
    private List<Genre> genre;
    @SerializedName("country")
    @Expose
    private List<Country> country;
    @SerializedName("cast_and_crew")
    @Expose
    private List<CastCrew> castAndCrew;
    /**
     * Each entry is a CommonModels built by Gson, so only its annotated keys and the fields whose
     * names match JSON keys get filled.
     */
    @SerializedName("videos")
    @Expose
    private List<CommonModels> videos;
    /**
     * Same card type as videos; an entry's stream_url and server_type are read the same way.
     */
    @SerializedName("download_links")
    @Expose
    private List<CommonModels> downloadLinks;
    /**
     * Each season carries its own episode list plus pages and loaded counters.
     */
    @SerializedName("season")
    @Expose
    private List<SesonModel> season;
    /**
     * Reuses the list Video model, so related titles have the same fields as any list entry.
     */
    @SerializedName("related_movie")
    @Expose
    private List<Video> relatedMovie;
    /**
     * SubtitleModel is Serializable, so the items of this list can be passed on as extras.
     */
    @SerializedName("subtitle")
    @Expose
    private List<SubtitleModel> subtitle;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public List<Genre> getGenre() {
        return genre;
    }

    public List<Country> getCountry() {
        return country;
    }

    public List<CastCrew> getCastAndCrew() {
        return castAndCrew;
    }

    public List<CommonModels> getVideos() {
        return videos;
    }

    public List<CommonModels> getDownloadLinks() {
        return downloadLinks;
    }

    public List<SesonModel> getSeason() {
        return season;
    }

    public List<Video> getRelatedMovie() {
        return relatedMovie;
    }

    public List<SubtitleModel> getSubtitle() {
        return subtitle;
    }

}
