package com.ixravik.app.network.apis;

import com.ixravik.app.models.home_content.Blog;
import com.ixravik.app.models.single_details.SingleDetails;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The blog, page by page; one series' details with its seasons and episodes.
 */
public interface TvSeriesApi {

    @GET("blog")
    Call<List<Blog>> getBlog(@Header("API-KEY") String apiKey,
                             @Query("page") int page);

    @GET("tvseries_details")
    Call<SingleDetails> getTvSeriesDetails(@Header("API-KEY") String apiKey,
                                           @Query("id") String id);
}
