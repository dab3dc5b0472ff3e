/*
 * Animator listener that holds a DetailsActivity reference, but its end callback does nothing, so
 * attaching it changes no view state.
 */
package com.ixravik.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class NoOpAnimatorListener extends AnimatorListenerAdapter {
    final DetailsActivity detailsActivity;

    NoOpAnimatorListener(DetailsActivity activity) {
        this.detailsActivity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
