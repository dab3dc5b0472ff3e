package com.ixravik.app.network;

import android.os.Handler;
import android.os.Looper;

import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.SharedPrefsHelper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the content server. The base URL is read from SERVER_URL on every
 * call, because the splash screen picks the server after the app has started.
 */
public class RetrofitClient {

    public static Retrofit getRetrofitInstance() {
        String baseUrl = new SharedPrefsHelper(MyAppClass.getAppContext()).readString("SERVER_URL")
                + "rest-api/v130/";
        // Callbacks run on the main thread, as Retrofit does by itself on Android.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

}
