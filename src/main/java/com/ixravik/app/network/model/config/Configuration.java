/*
 * Top-level model of the configuration response. Gson fills the three lists and builds AppConfig,
 * PaymentConfig and ApkUpdateInfo from their nested JSON objects, and the getters hand these back
 * as parsed. Any key the server leaves out stays null, so callers must null-check each list and
 * section before use.
 */
package com.ixravik.app.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixravik.app.models.single_details.Country;
import com.ixravik.app.models.single_details.Genre;
import com.ixravik.app.network.model.TvCategory;
import java.util.List;

/**
 * Gson model for the server's configuration, loaded by the splash screen.
 */
public class Configuration {

    @SerializedName("country")
    @Expose
    private List<Country> country;
    @SerializedName("genre")
    @Expose
    private List<Genre> genre;
    @SerializedName("tv_category")
    @Expose
    private List<TvCategory> tvCategory;
    @SerializedName("app_config")
    @Expose
    private AppConfig appConfig;
    @SerializedName("payment_config")
    @Expose
    private PaymentConfig paymentConfig;
    @SerializedName("apk_update_info")
    @Expose
    private ApkUpdateInfo apkUpdateInfo;

    /**
     * Returns the field itself, so changes a caller makes to the list are seen by every later
     * caller.
     */
    public List<Country> getCountry() {
        return country;
    }

    public List<Genre> getGenre() {
        return genre;
    }

    public List<TvCategory> getTvCategory() {
        return tvCategory;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public PaymentConfig getPaymentConfig() {
        return paymentConfig;
    }

    public ApkUpdateInfo getApkUpdateInfo() {
        return apkUpdateInfo;
    }

}
