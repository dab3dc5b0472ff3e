/*
 * Declares one GET call that turns a search text and its filters into query parameters and returns
 * a SearchModel with the matching titles and channels.
 */
package com.ixravik.app.network.apis;

import com.ixravik.app.network.model.SearchModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Search over titles and live TV channels; each range is given as max before min.
 */
public interface SearchApi {

    /**
     * Every int filter is always sent, zero included, because Retrofit cannot leave out a
     * primitive. The ranges and ids are all ints, so swapping two arguments still compiles but
     * sends the wrong filter. Retrofit leaves a null query or userId out of the URL.
     */
    @GET("search")
    Call<SearchModel> getSearchData(@Header("API-KEY") String apiKey,
                                    @Query("q") String query,
                                    @Query("page") int page,
                                    @Query("type") String type,
                                    @Query("year_max") int yearMax,
                                    @Query("year_min") int yearMin,
                                    @Query("sort_id") int sortId,
                                    @Query("genre_id") int genreId,
                                    @Query("country_id") int countryId,
                                    @Query("rating_max") int ratingMax,
                                    @Query("rating_min") int ratingMin,
                                    @Query("user_id") String userId);
}
