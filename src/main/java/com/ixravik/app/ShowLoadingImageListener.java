/*
 * When its animation ends, this listener sets DetailsActivity's detailsPanel to GONE and makes its
 * loadingImage visible, so the two views swap only after the animation finishes.
 */
package com.ixravik.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowLoadingImageListener extends AnimatorListenerAdapter {
    final DetailsActivity detailsActivity;

    ShowLoadingImageListener(DetailsActivity activity) {
        this.detailsActivity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.detailsActivity.detailsPanel.setVisibility(View.GONE);
        this.detailsActivity.loadingImage.setVisibility(View.VISIBLE);
    }
}
