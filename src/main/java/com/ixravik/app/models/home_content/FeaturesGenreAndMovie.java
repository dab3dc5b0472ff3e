/*
 * Represents one entry of HomeContent's features_genre_and_movie list: the genre's id, name, image
 * and description, plus the Video objects Gson builds from the nested videos array. A missing
 * videos key leaves the list null, so callers must check it before iterating.
 */
package com.ixravik.app.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model for one featured genre row with its videos.
 */
public class FeaturesGenreAndMovie {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("genre_id")
    @Expose
    private String genreId;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("videos")
    @Expose
    private List<Video> videos;

    public String getName() {
        return name;
    }

    public String getGenreId() {
        return genreId;
    }

    public String getimage_url() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public List<Video> getVideos() {
        return videos;
    }

}
