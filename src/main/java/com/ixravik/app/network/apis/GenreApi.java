/*
 * Declares one GET call, sent with the key in the API-KEY header, that returns the genre list.
 */
package com.ixravik.app.network.apis;

import com.ixravik.app.models.home_content.AllGenre;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * All genres.
 */
public interface GenreApi {

    @GET("all_genre")
    Call<List<AllGenre>> getGenre(@Header("API-KEY") String apiKey);
}
