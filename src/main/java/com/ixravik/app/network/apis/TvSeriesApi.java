package com.ixravik.app.network.apis;

import com.ixravik.app.models.home_content.Blog;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The blog, page by page.
 */
public interface TvSeriesApi {

    @GET("blog")
    Call<List<Blog>> getBlog(@Header("API-KEY") String apiKey,
                             @Query("page") int page);
}
