/*
 * Describes one slide or notification as Gson reads it. The id, title, image link and description
 * are for display, while actionType, actionId and actionUrl together say what a tap opens. All
 * values are strings, and an absent key leaves its field null.
 */
package com.ixravik.app.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one slide or notification and the action it opens.
 */
public class Slide {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image_link")
    @Expose
    private String imageLink;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("action_type")
    @Expose
    private String actionType;
    @SerializedName("action_id")
    @Expose
    private String actionId;
    @SerializedName("action_url")
    @Expose
    private String actionUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getDescription() {
        return description;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActionUrl() {
        return actionUrl;
    }

}
