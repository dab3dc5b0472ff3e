package com.ixravik.app.network.apis;

import com.ixravik.app.network.model.config.Configuration;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * The server's configuration: genres, countries, TV categories, app and payment settings and the
 * latest version.
 */
public interface ConfigurationApi {

    @GET("config")
    Call<Configuration> getConfigurationData(@Header("API-KEY") String apiKey);
}
