/*
 * Application subclass that runs once at process start: it exposes itself and its context through
 * static getters, initializes Hawk storage and Firebase, turns the dark-theme flag on for the
 * first launch only, and registers a low-importance download notification channel on Android 8.0
 * and later. The theme and first-run flags live in the "push" SharedPreferences file, the same
 * file the messaging service reads its push switch from.
 */
package com.ixravik.app.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.firebase.FirebaseApp;
import com.orhanobut.hawk.Hawk;

public class MyAppClass extends Application {

    /**
     * Assigned in onCreate, so getInstance and getAppContext return null if called before the
     * framework has created the application.
     */
    private static MyAppClass instance;
    private static Context appContext; //Application Context can be used from anywhere safely.
    String reservedValueOne, reservedValueTwo, reservedValueThree, reservedValueFour, reservedValueFive,reservedValueSix,reservedValueSeven,reservedValueEight;

    public MyAppClass() {
        reservedValueOne = null;
        reservedValueTwo = null;
        reservedValueThree = null;
        reservedValueFour = null;
        reservedValueFive = null;
        reservedValueSix = null;
        reservedValueSeven = null;
        reservedValueEight = null;
    }


    public static Context getAppContext() {
        return MyAppClass.appContext;
    }

    public static MyAppClass getInstance() {
        return instance;
    }

    /**
     * Writes the "dark" key in the "push" preferences file; apply() updates the in-memory copy at
     * once and writes to disk in the background, so an immediate read already sees the new value.
     */
    public void setDarkTheme(boolean darkTheme) {
        SharedPreferences sharedPref = getSharedPreferences("push", MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("dark", darkTheme); // Storing boolean - true/false
        editor.apply(); // commit changes
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyAppClass.instance = this;
        MyAppClass.appContext = this;
        Hawk.init(this).build();
        FirebaseApp.initializeApp(this);

        SharedPreferences sharedPref = getSharedPreferences("push", MODE_PRIVATE);

        // The "themfirst" flag limits the dark default to one run: on first launch it reads false,
        // so dark is set to true and the flag is stored, and later starts leave whatever theme the
        // user chose.
        if (!sharedPref.getBoolean("themfirst", false)) {
            setDarkTheme(true);
            sharedPref.edit().putBoolean("themfirst", true).apply();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Notifications posted with this id appear without sound; creating a channel that
            // already exists keeps its current user settings, so repeating this on every start is
            // harmless.
            NotificationChannel serviceChannel = new NotificationChannel("download_channel_id", "download_channel", importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(serviceChannel);
        }
    }
}
