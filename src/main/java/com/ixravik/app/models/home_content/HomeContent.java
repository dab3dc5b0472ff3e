/*
 * Gson builds the whole feed in one pass: two Slider objects from slider and slidersecond, and
 * lists of AllGenre, AllCountry and FeaturesGenreAndMovie. Any key missing from the reply leaves
 * its field null. homeContentId can only be set here and has no getter.
 */
package com.ixravik.app.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model for the home, music and notification feeds: sliders, genres, countries and
 * featured rows.
 */
public class HomeContent {

    /**
     * This is a primitive int, so an absent key leaves 0 rather than null.
     */
    @SerializedName("home_content_id")
    @Expose
    private int homeContentId;
    @SerializedName("slider")
    @Expose
    private Slider slider;
    @SerializedName("slidersecond")
    @Expose
    private Slider slidersecond;
    @SerializedName("all_genre")
    @Expose
    private List<AllGenre> allGenre;
    @SerializedName("all_country")
    @Expose
    private List<AllCountry> allCountry;
    @SerializedName("features_genre_and_movie")
    @Expose
    private List<FeaturesGenreAndMovie> featuresGenreAndMovie;

    public Slider getSlider() {
        return slider;
    }

    public Slider getslidersecond() {
        return slidersecond;
    }

    public List<AllGenre> getAllGenre() {
        return allGenre;
    }

    public List<AllCountry> getAllCountry() {
        return allCountry;
    }

    public List<FeaturesGenreAndMovie> getFeaturesGenreAndMovie() {
        return featuresGenreAndMovie;
    }

    public void setHomeContentId(int homeContentId) {
        this.homeContentId = homeContentId;
    }

}
