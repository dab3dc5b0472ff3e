/*
 * Declares one form-encoded POST that carries the user id and both passwords, with the key in the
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
 * Changes the user's password, given the current one.
 */
public interface SetPasswordApi {

    /**
     * newPassword comes before oldPassword, and both are Strings, so a swap compiles without any
     * warning.
     */
    @FormUrlEncoded
    @POST("set_password")
    Call<ResponseStatus> setPassword(@Header("API-KEY") String apiKey,
                                     @Field("user_id") String userId,
                                     @Field("new_password") String newPassword,
                                     @Field("old_password") String oldPassword);
}
