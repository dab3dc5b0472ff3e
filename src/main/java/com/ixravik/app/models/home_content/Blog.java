/*
 * Carries one post's thumbnail url, title and content exactly as the JSON gives them. Gson sets
 * the private fields directly, and the getters only read them back.
 */
package com.ixravik.app.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one blog post.
 */
public class Blog {

    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;
    @SerializedName("post_title")
    @Expose
    private String postTitle;
    @SerializedName("content")
    @Expose
    private String content;

    public String getthumbnail_url() {
        return thumbnailUrl;
    }

    public String getpost_title() {
        return postTitle;
    }

    public String getcontent() {
        return content;
    }

}
