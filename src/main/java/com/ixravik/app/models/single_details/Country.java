/*
 * Gson reads a country's id and name as strings. AllCountry extends this class to add a tile
 * image, so both types share these two keys.
 */
package com.ixravik.app.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one country of the configuration.
 */
public class Country {

    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("name")
    @Expose
    private String name;

    public String getCountryId() {
        return countryId;
    }

    public String getName() {
        return name;
    }

}
