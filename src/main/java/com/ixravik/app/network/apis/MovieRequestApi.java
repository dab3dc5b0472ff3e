/*
 * Declares one form-encoded POST that sends four String fields in the body and the key as the
 * API-KEY header.
 */
package com.ixravik.app.network.apis;

import com.ixravik.app.network.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Sends a user's request for a title.
 */
public interface MovieRequestApi {

    /**
     * Retrofit leaves any null field out of the form. The reply is read as ResponseStatus, which
     * has status, message and data.
     */
    @FormUrlEncoded
    @POST("request")
    Call<ResponseStatus> submitRequest(@Header("API-KEY") String apiKey,
                                       @Field("name") String name,
                                       @Field("email") String email,
                                       @Field("movie_name") String movieName,
                                       @Field("message") String message);
}
