/*
 * Declares two calls that both return a User: a GET for a known user and device, and a
 * form-encoded POST that signs in with email, password and device id.
 */
package com.ixravik.app.network.apis;

import com.ixravik.app.network.model.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user's profile, and signing in.
 */
public interface UserDataApi {

    /**
     * Both ids are sent as query strings, so they appear in the URL.
     */
    @GET("user_data")
    Call<User> getUserData(@Header("API-KEY") String apiKey,
                           @Query("user_id") String userId,
                           @Query("device_id") String deviceId);

    /**
     * The credentials travel in the form body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("login")
    Call<User> login(@Header("API-KEY") String apiKey,
                     @Field("email") String email,
                     @Field("password") String password,
                     @Field("device_id") String deviceId);
}
