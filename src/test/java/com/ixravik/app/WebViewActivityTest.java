/*
 * Checks that when the page leaves a fullscreen custom view, WebViewActivity's WebChromeClient
 * calls that view's callback exactly once, which tells the page the video was hidden.
 */
package com.ixravik.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void fullscreenVideoLeftByThePageIsReportedHidden() {
        Intent intent = new Intent(TestSupport.app(), WebViewActivity.class).putExtra("url", "file:///page.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebChromeClient client = shadowOf((WebView) page.findViewById(R.id.web_view)).getWebChromeClient();

        int[] hidden = new int[1];
        // The callback counts its calls in a one-slot array because the lambda can capture only an
        // effectively final local.
        client.onShowCustomView(new View(page), () -> hidden[0]++);
        client.onHideCustomView();
        assertEquals(1, hidden[0]);
    }
}
