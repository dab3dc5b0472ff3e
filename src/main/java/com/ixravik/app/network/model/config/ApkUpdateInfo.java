/*
 * Holds the latest-version entry of the configuration reply as Gson fills it; four fields are text
 * and skipable is a boolean.
 */
package com.ixravik.app.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the latest app version the server offers.
 */
public class ApkUpdateInfo {

    /**
     * version_code is a String, so comparing it with the app's int version code needs parsing
     * first.
     */
    @SerializedName("version_code")
    @Expose
    private String versionCode;
    @SerializedName("apk_url")
    @Expose
    private String apkUrl;
    @SerializedName("whats_new")
    @Expose
    private String whatsNew;
    @SerializedName("version_name")
    @Expose
    private String versionName;
    /**
     * A primitive, so it stays false when the key is missing or null; Gson reads a JSON string
     * here with Boolean.parseBoolean.
     */
    @SerializedName("skipable")
    @Expose
    private boolean skipable;

    public String getVersionCode() {
        return versionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getWhatsNew() {
        return whatsNew;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isSkipable() {
        return skipable;
    }

}
