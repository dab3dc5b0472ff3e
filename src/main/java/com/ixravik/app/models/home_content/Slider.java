package com.ixravik.app.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Gson model for a slider: its type ("disable" hides it) and its slides.
 */
public class Slider {

    @SerializedName("slider_type")
    @Expose
    private String sliderType;
    @SerializedName("slide_array_list")
    @Expose
    private ArrayList<Slide> slideArrayList;

    public String getSliderType() {
        return sliderType;
    }

    public ArrayList<Slide> getSlideArrayList() {
        return slideArrayList;
    }

}
