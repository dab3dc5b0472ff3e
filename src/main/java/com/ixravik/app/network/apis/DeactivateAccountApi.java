/*
 * Declares one form-encoded POST that carries the user id, password and reason in the body and the
 * key as the API-KEY header.
 */
package com.ixravik.app.network.apis;

import com.ixravik.app.network.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Deactivates the account after checking its password; the key comes last here.
 */
public interface DeactivateAccountApi {

    /**
     * All four parameters are Strings, so passing them in another order still compiles but sends
     * the values under the wrong fields.
     */
    @FormUrlEncoded
    @POST("deactivate_account")
    Call<ResponseStatus> deactivateAccount(@Field("user_id") String userId,
                                           @Field("password") String password,
                                           @Field("reason") String reason,
                                           @Header("API-KEY") String apiKey);
}
