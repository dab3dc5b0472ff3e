/*
 * Handles browser callbacks for an AdvancedWebView. Permission requests and JavaScript alerts
 * become native dialogs, and page progress drives a ProgressBar. A page's request for a new window
 * is shown in popupWebView while the main view is hidden, and onCloseWindow swaps them back.
 * popupWebView must be assigned before a page opens a window, because onCreateWindow uses it
 * directly.
 */
package com.ixravik.app.utils;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class WebViewChromeClient extends WebChromeClient {

    public CustomViewCallback     customViewCallback;
    public ProgressBar progressBar;
    protected AdvancedWebView mainWebView;
    protected WebView          popupWebView;

    public WebViewChromeClient(AdvancedWebView wv, ProgressBar pb) {
        mainWebView = wv;
        progressBar = pb;
    }


    @Override
    public void onPermissionRequest(PermissionRequest request) {

        // Asks the user before granting the resources the page asks for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String[] resources = request.getResources();
            // A lambda can only capture effectively final locals, so a one-element array records
            // whether the user pressed OK.
            final boolean[] answered = new boolean[1];
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(mainWebView.getContext())
                    .setMessage(request.getOrigin() + "\n" + TextUtils.join("\n", resources))
                    .setPositiveButton("باشه", (d, which) -> {
                        answered[0] = true;
                        request.grant(resources);
                    })
                    .create();
            // The dismiss listener fires after the OK click too. The flag makes sure a granted
            // request is not then denied, while closing the dialog any other way denies it.
            dialog.setOnDismissListener(d -> {
                if (!answered[0]) {
                    request.deny();
                }
            });
            dialog.show();
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Returning null leaves the choice of video poster to WebView's own default.
        return null;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        /*
             * Route the new window into the popup WebView and hide the main one.
             */
        mainWebView.setVisibility(View.GONE);
        popupWebView.getSettings().setJavaScriptEnabled(true);
        // The popup uses this same client, so the popup's own close request reaches onCloseWindow
        // and brings the main view back.
        popupWebView.setWebChromeClient(this);
        popupWebView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The transport hands popupWebView to the page that asked for the window. sendToTarget
        // completes the hand-off, and returning true reports that a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupWebView);
        resultMsg.sendToTarget();

        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        /*
             * Hide the popup window and show the main WebView again.
             */
        popupWebView.setVisibility(View.GONE);
        mainWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // The bar is shown again on every update and hidden only once progress passes 99, meaning
        // it is complete.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        if (progress > 99) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        /*
             * Show the alert message in a native dialog.
             */
        new androidx.appcompat.app.AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton("باشه", WebViewChromeClient::dismissAlert)
                .create()
                .show();

        /*
             * Confirm right away and report the alert as handled, so the page is not left waiting.
             */
        result.confirm();
        // Returning true tells WebView the alert was handled here, so it shows no dialog of its
        // own.
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Custom (fullscreen) views are not shown; the callback is kept for onHideCustomView.
        customViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {

        /*
             * Notify the callback, then clear it.
             */
        customViewCallback.onCustomViewHidden();
        // The callback is cleared so it is not notified a second time. A later call without a new
        // onShowCustomView finds it null.
        customViewCallback = null;
    }

    private static void dismissAlert(DialogInterface dialog, int which) {
        // do nothing
    }



}
