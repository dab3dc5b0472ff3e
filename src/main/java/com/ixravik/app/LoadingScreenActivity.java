package com.ixravik.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Entry point for both deep links and launches with extras; it only resolves an id and a type,
 * then hands off to the splash screen and finishes itself.
 */
public class LoadingScreenActivity extends AppCompatActivity {
    String contentType = null;
    String contentId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Come here from External link (browser,messagesand etc)
        Uri data_movie_series_link = getIntent().getData();

        if (data_movie_series_link == null) // If data is null, get it from extras
        {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                contentId = extras.getString("id");
                contentType = extras.getString("vType");
            }
        } else {
            // If data is not null, parse the link path to get the id and type, depending on /share/movie/ or /share/series/
            if (data_movie_series_link.getPath().contains("/share/movie/")) {
                // Only the prefix and ".html" are stripped, so "/share/movie/42.html" yields "42";
                // any deeper path segments stay in the id.
                contentId = data_movie_series_link.getPath().replace("/share/movie/", "").replace(".html", "");
                contentType = "movie";
            } else if (data_movie_series_link.getPath().contains("/share/series/")) {
                contentId = data_movie_series_link.getPath().replace("/share/series/", "").replace(".html", "");
                contentType = "tvseries";
            } else {  // Any other link is passed on whole as a web url
                // Any other link is forwarded whole as the id, with type "web", so the splash
                // screen gets the full URL instead of an id.
                contentType = "web";
                contentId = String.valueOf(data_movie_series_link);
            }
        }
        // GO To Splash  with  id and type
        Intent intent = new Intent(LoadingScreenActivity.this, SplashScreenActivity.class);
        // Both extras may be null when the intent carries neither data nor extras; the receiver
        // has to tolerate that.
        intent.putExtra("id", contentId);
        intent.putExtra("vType", contentType);
        startActivity(intent);
        finish();
    }

}
