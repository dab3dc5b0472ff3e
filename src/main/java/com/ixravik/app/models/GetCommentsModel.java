/*
 * Gson fills one comment or reply from a comments reply: the author's name, id and image, the text
 * and its time, the title and comment ids, reply_id and four flags. All twelve fields are strings,
 * and a key absent from the JSON leaves its field null.
 */
package com.ixravik.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one comment or reply on a title.
 */
public class GetCommentsModel {

    @SerializedName("reply_id")
    @Expose
    private String replyId;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("comments")
    @Expose
    private String comments;
    /**
     * Time text exactly as the server sent it; nothing here parses it or applies a time zone.
     */
    @SerializedName("comment_at")
    @Expose
    private String commentAt;
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * is_liked, spoil, is_subscriber and is_admin are flags kept as text. Compare them with the
     * constant on the left so that a null value does not throw.
     */
    @SerializedName("is_liked")
    @Expose
    private String isLiked;
    @SerializedName("spoil")
    @Expose
    private String spoil;
    @SerializedName("is_subscriber")
    @Expose
    private String isSubscriber;
    @SerializedName("is_admin")
    @Expose
    private String isAdmin;
    @SerializedName("user_img_url")
    @Expose
    private String userImgUrl;
    @SerializedName("videos_id")
    @Expose
    private String videosId;
    @SerializedName("comments_id")
    @Expose
    private String commentsId;

    public String getReplyId() {
        return replyId;
    }

    public String getUserName() {
        return userName;
    }

    public String getComments() {
        return comments;
    }

    public String getcomment_at() {
        return commentAt;
    }

    public String getUserId() {
        return userId;
    }

    public String getis_liked() {
        return isLiked;
    }

    public String getspoil() {
        return spoil;
    }

    public String getis_subscriber() {
        return isSubscriber;
    }

    public String getis_admin() {
        return isAdmin;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public String getVideosId() {
        return videosId;
    }

    public String getCommentsId() {
        return commentsId;
    }

}
