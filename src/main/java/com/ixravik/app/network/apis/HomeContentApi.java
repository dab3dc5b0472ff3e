package com.ixravik.app.network.apis;

import com.ixravik.app.models.GetActiveDeviceModel;
import com.ixravik.app.models.home_content.HomeContent;
import com.ixravik.app.network.model.RatingModel;
import com.ixravik.app.network.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

/**
 * The home, music and notification feeds, and signing devices out of an account.
 */
public interface HomeContentApi {

    @GET("home_content")
    Call<HomeContent> getHomeContent(@Header("API-KEY") String apiKey);

    @GET("notif_content")
    Call<HomeContent> getnotifContent(@Header("API-KEY") String apiKey);

    @GET("music_content")
    Call<HomeContent> getmusicContent(@Header("API-KEY") String apiKey);

    /** Signs this device out of the account. */
    @FormUrlEncoded
    @POST("log_out_user")
    Call<ResponseStatus> logOutUser(@Header("API-KEY") String apiKey,
                                    @Field("user_id") String userId,
                                    @Field("device_id") String deviceId);

    /** Signs the device with the given id out of the account, asked from the device deviceId. */
    @FormUrlEncoded
    @POST("log_out_device")
    Call<RatingModel> logOutDevice(@Header("API-KEY") String apiKey,
                                   @Field("user_id") String userId,
                                   @Field("device_id") String deviceId,
                                   @Field("id") String id);

    /** The devices signed in to the account, a page at a time; deviceId's own is marked "yes". */
    @GET("active_devices")
    Call<List<GetActiveDeviceModel>> getActiveDevices(@Header("API-KEY") String apiKey,
                                                      @Query("user_id") String userId,
                                                      @Query("device_id") String deviceId,
                                                      @Query("page") int page);
}
