/*
 * Animator listener that sets DetailsActivity's controlsOverlay to GONE when its animation ends,
 * so the overlay stays on screen while the animation runs.
 */
package com.ixravik.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideControlsOverlayListener extends AnimatorListenerAdapter {
    final DetailsActivity detailsActivity;

    HideControlsOverlayListener(DetailsActivity activity) {
        this.detailsActivity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.detailsActivity.controlsOverlay.setVisibility(View.GONE);
    }
}
