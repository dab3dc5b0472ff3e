/*
 * Declares Retrofit calls for the subscription state. Two GETs read the status into
 * ActiveStatusNew, one GET reads the history, and one form-encoded POST cancels a subscription.
 * Status and history are requested for a user and a device. Cancelling takes the user id and a
 * subscription id, which ActiveSubscription carries in subscription_id.
 */
package com.ixravik.app.network.apis;

import com.ixravik.app.network.model.ActiveStatusNew;
import com.ixravik.app.network.model.ResponseStatus;
import com.ixravik.app.network.model.SubscriptionHistory;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user's subscription status and history, and cancelling a subscription.
 */
public interface SubscriptionApi {

    /** As getActiveStatus, sent at start with the app's version name. */
    @GET("active_status_app")
    Call<ActiveStatusNew> getActiveStatusappNew(@Header("API-KEY") String apiKey,
                                                @Query("user_id") String userId,
                                                @Query("app_version") String appVersion,
                                                @Query("device_id") String deviceId);

    /**
     * Returns the same ActiveStatusNew, with the films-and-series status and the live TV status in
     * one reply.
     */
    @GET("active_status")
    Call<ActiveStatusNew> getActiveStatus(@Header("API-KEY") String apiKey,
                                          @Query("user_id") String userId,
                                          @Query("device_id") String deviceId);

    /**
     * The reply splits subscriptions into active and inactive lists; Gson leaves either one null
     * when its key is absent.
     */
    @GET("subscription_history")
    Call<SubscriptionHistory> getSubscriptionHistory(@Header("API-KEY") String apiKey,
                                                     @Query("user_id") String userId,
                                                     @Query("device_id") String deviceId);

    /**
     * Takes the subscription_id that each ActiveSubscription in the history carries; the reply is
     * a ResponseStatus.
     */
    @FormUrlEncoded
    @POST("cancel_subscription")
    Call<ResponseStatus> cancelSubscription(@Header("API-KEY") String apiKey,
                                            @Field("user_id") String userId,
                                            @Field("subscription_id") String subscriptionId);
}
