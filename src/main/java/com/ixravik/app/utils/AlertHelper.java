package com.ixravik.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages as toasts, so it works with the application context too.
 */
public class AlertHelper {

    private final Context context;

    public AlertHelper(Context context) {
        this.context = context;
    }

    public void show(String message) {
        Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        show(message);
    }

    public void showError(String message) {
        show(message);
    }

    public void showSuccess(String message) {
        show(message);
    }

}
