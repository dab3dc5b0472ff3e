/*
 * Holds one status reply as Gson fills it. Each field takes the JSON value under its
 * @SerializedName key, and the getters only return the stored strings. Two parallel sets of
 * status, package title, expiry date and expiry time cover films and series on one side and live
 * TV on the other, plus user_valid_id.
 */
package com.ixravik.app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the user's subscription status, for films and series and for live TV;
 * expire_time is a time stamp of at least nine digits.
 */
public class ActiveStatusNew {

    /**
     * Every field is a String, so a number in the JSON arrives as its text, and a missing key
     * leaves the field null.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("package_title")
    @Expose
    private String packageTitle;
    @SerializedName("expire_date")
    @Expose
    private String expireDate;
    @SerializedName("expire_time")
    @Expose
    private String expireTime;
    /**
     * The live TV fields mirror the four fields above under a _livetv suffix.
     */
    @SerializedName("status_livetv")
    @Expose
    private String statusLivetv;
    @SerializedName("package_title_livetv")
    @Expose
    private String packageTitleLivetv;
    @SerializedName("expire_date_livetv")
    @Expose
    private String expireDateLivetv;
    @SerializedName("expire_time_livetv")
    @Expose
    private String expireTimeLivetv;
    @SerializedName("user_valid_id")
    @Expose
    private String userValidId;

    public String getStatus() {
        return status;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public String getExpireDate() {
        return expireDate;
    }

    /**
     * Returns the raw text; a caller has to parse it and handle null itself.
     */
    public String getexpire_Time() {
        return expireTime;
    }

    public String getStatus_livetv() {
        return statusLivetv;
    }

    public String getPackageTitle_livetv() {
        return packageTitleLivetv;
    }

    public String getExpireDate_livetv() {
        return expireDateLivetv;
    }

    /**
     * Like getexpire_Time, this returns unparsed text that may be null.
     */
    public String getexpire_Time_livetv() {
        return expireTimeLivetv;
    }

    public String getuser_valid_id() {
        return userValidId;
    }

}
