package com.ixravik.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listener whose end callback intentionally does nothing.
 */
class DetailsActivity$SilentAnimatorListener extends AnimatorListenerAdapter {
    final DetailsActivity detailsActivity;

    DetailsActivity$SilentAnimatorListener(DetailsActivity activity) {
        this.detailsActivity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
