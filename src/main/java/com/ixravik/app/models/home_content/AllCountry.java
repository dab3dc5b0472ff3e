package com.ixravik.app.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixravik.app.models.single_details.Country;

/**
 * Gson model for one country tile: a country with its image.
 */
public class AllCountry extends Country {

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

}
