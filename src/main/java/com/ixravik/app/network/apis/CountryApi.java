/*
 * Declares one Retrofit GET call, sent with the key in the API-KEY header, that returns every
 * country as a list.
 */
package com.ixravik.app.network.apis;

import com.ixravik.app.models.home_content.AllCountry;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * All countries.
 */
public interface CountryApi {

    @GET("all_country")
    Call<List<AllCountry>> getAllCountry(@Header("API-KEY") String apiKey);
}
