/*
 * Holds the app_config object of the server's configuration. Gson fills each field from the JSON
 * key in its @SerializedName, and each getter returns its field unchanged, with no parsing or
 * defaults added. A key missing from the JSON leaves its field at the Java default: false for the
 * booleans and null for the strings, so callers of the String getters must allow for null. @Expose
 * only matters to a Gson built to skip unannotated fields; a plain Gson maps these fields either
 * way.
 */
package com.ixravik.app.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the app part of the configuration. The splash screen stores several of these
 * values under other names (see SplashScreenActivity.fetchConfiguration).
 */
public class AppConfig {

    @SerializedName("mandatory_login")
    @Expose
    private boolean mandatoryLogin;
    /**
     * Kept as the raw JSON text; any caller that needs a number must parse it and handle null or
     * non-numeric values.
     */
    @SerializedName("login_limit")
    @Expose
    private String loginLimit;
    @SerializedName("support_link")
    @Expose
    private String supportLink;
    @SerializedName("support_type")
    @Expose
    private String supportType;
    @SerializedName("shop_site_url")
    @Expose
    private String shopSiteUrl;
    @SerializedName("adm_download_link")
    @Expose
    private String admDownloadLink;
    @SerializedName("vlc_download_link")
    @Expose
    private String vlcDownloadLink;
    @SerializedName("mx_download_link")
    @Expose
    private String mxDownloadLink;
    @SerializedName("genre_visible")
    @Expose
    private boolean genreVisible;
    @SerializedName("country_visible")
    @Expose
    private boolean countryVisible;
    @SerializedName("program_guide_enable")
    @Expose
    private boolean programGuideEnable;
    @SerializedName("video_not_played")
    @Expose
    private boolean videoNotPlayed;
    /**
     * Typed boolean, like downloads_link below, so getwebsite_url yields a flag, not a URL.
     */
    @SerializedName("website_url")
    @Expose
    private boolean websiteUrl;
    @SerializedName("trailer_not_played")
    @Expose
    private boolean trailerNotPlayed;
    @SerializedName("downloads_link")
    @Expose
    private boolean downloadsLink;
    @SerializedName("free_sub_edu_link")
    @Expose
    private String freeSubEduLink;

    /**
     * Returns a primitive, so an absent mandatory_login key reads as false rather than failing.
     */
    public boolean getMandatoryLogin() {
        return mandatoryLogin;
    }

    public String getlogin_limit() {
        return loginLimit;
    }

    public String getsupport_link() {
        return supportLink;
    }

    public String getsupport_type() {
        return supportType;
    }

    public String getshop_site_url() {
        return shopSiteUrl;
    }

    public String getadm_download_link() {
        return admDownloadLink;
    }

    public String getvlc_download_link() {
        return vlcDownloadLink;
    }

    public String getmx_download_link() {
        return mxDownloadLink;
    }

    public boolean getGenreVisible() {
        return genreVisible;
    }

    public boolean getCountryVisible() {
        return countryVisible;
    }

    public boolean getProgramGuideEnable() {
        return programGuideEnable;
    }

    public boolean getvideo_not_played() {
        return videoNotPlayed;
    }

    public boolean getwebsite_url() {
        return websiteUrl;
    }

    public boolean gettrailer_not_played() {
        return trailerNotPlayed;
    }

    public boolean getdownloads_link() {
        return downloadsLink;
    }

    public String getfree_sub_edu_link() {
        return freeSubEduLink;
    }

}
