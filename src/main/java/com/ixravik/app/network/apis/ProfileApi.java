/*
 * Declares a multipart POST that sends each text value as its own RequestBody part and the key as
 * the API-KEY header.
 */
package com.ixravik.app.network.apis;

import com.ixravik.app.network.model.ResponseStatus;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Saves the user's profile; the photo part, named "photo", may be null.
 */
public interface ProfileApi {

    /**
     * Callers build each RequestBody themselves. The photo part has no name in its annotation
     * because Retrofit takes the name from the MultipartBody.Part. Retrofit skips a null part, so
     * the request is sent without a photo.
     */
    @Multipart
    @POST("update_profile")
    Call<ResponseStatus> updateProfile(@Header("API-KEY") String apiKey,
                                       @Part("user_id") RequestBody userId,
                                       @Part("name") RequestBody name,
                                       @Part("email") RequestBody email,
                                       @Part("phone") RequestBody phone,
                                       @Part MultipartBody.Part photo,
                                       @Part("app_id") RequestBody appId,
                                       @Part("device_id") RequestBody deviceId);
}
