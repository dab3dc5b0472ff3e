/*
 * Animator listener that sets a MusicFragment's shimmer layout GONE once its fade-out ends; used
 * by the offline refresh and failure paths.
 */
package app.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShimmerHideListener extends AnimatorListenerAdapter {
    final MusicFragment fragment;

    ShimmerHideListener(MusicFragment f) {
        fragment = f;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.shimmerLayout.setVisibility(View.GONE);
    }
}
