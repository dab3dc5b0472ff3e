/*
 * Declares Retrofit GET calls for paged title lists, single details and comments. Each path
 * resolves against the base URL that RetrofitClient builds, and every call carries the key in the
 * API-KEY header. The list calls return one page of Video items, picked by a page number and,
 * where the path names one, by a country, genre or cast id. Details come back as one
 * SingleDetails, and comments and replies as GetCommentsModel lists.
 */
package com.ixravik.app.network.apis;

import com.ixravik.app.models.GetCommentsModel;
import com.ixravik.app.models.home_content.Video;
import com.ixravik.app.models.single_details.SingleDetails;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Lists of titles, page by page: all, by country, by genre, series, or by cast member; one
 * film's (or music's) details, and a title's comments with their replies.
 */
public interface MovieApi {

    /**
     * page is a primitive int, so Retrofit always sends it, even when it is 0.
     */
    @GET("movies")
    Call<List<Video>> getMovies(@Header("API-KEY") String apiKey,
                                @Query("page") int page);

    /**
     * countryId goes out as the id query; Retrofit leaves a null id out of the URL.
     */
    @GET("movie_by_country_id")
    Call<List<Video>> getMovieByCountryId(@Header("API-KEY") String apiKey,
                                          @Query("id") String countryId,
                                          @Query("page") int page);

    /** typeLoad "music" lists the genre's music, anything else its films and series. */
    @GET("movie_by_genre_id")
    Call<List<Video>> getMovieByGenreId(@Header("API-KEY") String apiKey,
                                        @Query("id") String genreId,
                                        @Query("page") int page,
                                        @Query("type_load") String typeLoad);

    /**
     * Series come back in the same Video model as films, one page per call.
     */
    @GET("tv_series")
    Call<List<Video>> getTvSeries(@Header("API-KEY") String apiKey,
                                  @Query("page") int page);

    /**
     * starId travels as id, like the other lookups in this interface.
     */
    @GET("movie_by_star_id")
    Call<List<Video>> getMovieByStarId(@Header("API-KEY") String apiKey,
                                       @Query("id") String starId,
                                       @Query("page") int page);

    /**
     * SingleDetails is the same model that series and live TV details return.
     */
    @GET("movie_details")
    Call<SingleDetails> getMovieDetails(@Header("API-KEY") String apiKey,
                                        @Query("id") String id);

    /**
     * Replies are not fetched here; getAllReplies takes the same videoId plus a comment's id.
     */
    @GET("all_comments")
    Call<List<GetCommentsModel>> getAllComments(@Header("API-KEY") String apiKey,
                                                @Query("id") String videoId);

    /**
     * Both ids are sent: videoId as id and commentId as comment_id.
     */
    @GET("all_replies")
    Call<List<GetCommentsModel>> getAllReplies(@Header("API-KEY") String apiKey,
                                               @Query("id") String videoId,
                                               @Query("comment_id") String commentId);
}
