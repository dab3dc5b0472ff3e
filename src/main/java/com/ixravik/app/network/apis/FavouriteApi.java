package com.ixravik.app.network.apis;

import com.ixravik.app.models.home_content.Video;
import com.ixravik.app.network.model.RatingModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Invite codes and the free subscriptions that invites, follows and shares would claim; the user's
 * favourites.
 */
public interface FavouriteApi {

    /** type is "insta", "telegram" or "shareapp". */
    @FormUrlEncoded
    @POST("add_telegram_insta_free_sub")
    Call<RatingModel> add_telegram_insta_free_sub(@Header("API-KEY") String apiKey,
                                                  @Field("user_id") String userId,
                                                  @Field("device_id") String deviceId,
                                                  @Field("type") String type);

    /** Message "have_free_sub" when this device already had a free subscription. */
    @GET("verify_device_free_sub")
    Call<RatingModel> verifydevicefreesub(@Header("API-KEY") String apiKey,
                                          @Query("device_id") String deviceId);

    /** The user's own invite code as the message, and how many used it. */
    @GET("invite_code")
    Call<RatingModel> verifyinvitecode(@Header("API-KEY") String apiKey,
                                       @Query("user_id") String userId);

    /** Success when the user has already entered someone's invite code. */
    @GET("check_user_invited")
    Call<RatingModel> checkuserinvited(@Header("API-KEY") String apiKey,
                                       @Query("user_id") String userId);

    @FormUrlEncoded
    @POST("verify_invite_by_user")
    Call<RatingModel> verifyinvitebyuser(@Header("API-KEY") String apiKey,
                                         @Field("user_id") String userId,
                                         @Field("invite_code") String inviteCode,
                                         @Field("device_id") String deviceId);

    /** The user's favourite titles, page by page. */
    @GET("favorite_list")
    Call<List<Video>> getFavoriteList(@Header("API-KEY") String apiKey,
                                      @Query("user_id") String userId,
                                      @Query("page") int page);
}
