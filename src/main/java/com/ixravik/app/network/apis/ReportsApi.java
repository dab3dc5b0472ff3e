/*
 * Declares two GET calls keyed by user and device id. Payments come one page at a time as
 * GetpaymentsModel items, and reports come as GetReportsModel items.
 */
package com.ixravik.app.network.apis;

import com.ixravik.app.models.GetReportsModel;
import com.ixravik.app.models.GetpaymentsModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The user's payments, page by page, and reports.
 */
public interface ReportsApi {

    /**
     * page sits between userId and deviceId, so the argument order differs from getUserReports.
     */
    @GET("user_payments")
    Call<List<GetpaymentsModel>> getUserPayments(@Header("API-KEY") String apiKey,
                                                 @Query("user_id") String userId,
                                                 @Query("page") int page,
                                                 @Query("device_id") String deviceId);

    /**
     * No page is sent with this call.
     */
    @GET("user_reports")
    Call<List<GetReportsModel>> getUserReports(@Header("API-KEY") String apiKey,
                                               @Query("user_id") String userId,
                                               @Query("device_id") String deviceId);
}
