package com.ixravik.app.network.apis;

import com.ixravik.app.models.single_details.SingleDetails;
import com.ixravik.app.network.model.Channel;
import com.ixravik.app.network.model.LiveTvCategory;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Live TV categories with their channels, one category's channels page by page, and one live TV
 * item's details with its sources.
 */
public interface LiveTvApi {

    @GET("live_tv_categories")
    Call<List<LiveTvCategory>> getLiveTvCategories(@Header("API-KEY") String apiKey);

    @GET("tv_channel_by_category")
    Call<List<Channel>> getTvChannelByCategory(@Header("API-KEY") String apiKey,
                                               @Query("id") String categoryId,
                                               @Query("page") int page);

    @GET("tv_details")
    Call<SingleDetails> getTvDetails(@Header("API-KEY") String apiKey,
                                     @Query("id") String id);
}
