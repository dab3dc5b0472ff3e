/*
 * Opens a web page inside the app. onCreate inflates the layout, enables JavaScript and DOM
 * storage on the AdvancedWebView, and hands progress updates to a chrome client tied to the
 * progress bar. It then loads the url extra.
 */
package com.ixravik.app;

import android.os.Bundle;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ixravik.app.utils.AdvancedWebView;
import com.ixravik.app.utils.WebViewChromeClient;

/**
 * Shows the page named by the extra "url" inside the app.
 */
public class WebViewActivity extends AppCompatActivity {

    private AdvancedWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.web_view);
        ProgressBar progressBar = findViewById(R.id.web_progress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebViewChromeClient(webView, progressBar));
        String url = getIntent().getStringExtra("url");
        // A missing extra gives null, which is turned into an empty string before loading.
        webView.loadUrl(url == null ? "" : url);
    }
}
