/*
 * Holds a user as Gson reads it from user_data and login replies. Each getter returns the JSON
 * value under the field's @SerializedName key, or null when that key was absent.
 */
package com.ixravik.app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the signed-in user's profile.
 */
public class User {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * status is kept as unparsed text.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * The user id arrives as a String, the type the other APIs take for user_id.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("phone")
    @Expose
    private String phone;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

}
