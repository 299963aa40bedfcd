/*
 * Keeps the running fade of the spectrum arrows in one shared static field. It also supplies a
 * listener that disables both arrow views once a fade ends, so faded arrows take no taps.
 */
package com.music.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

/** The fade of the spectrum arrows: the running set, and what its end does. */
public final class FadeAnimations {
    /**
     * Static and shared, so any caller may read or replace the running set.
     */
    public static AnimatorSet fadeSet;

    private FadeAnimations() {
    }

    /** Disables both arrows once they have faded out. */
    public static class FadeOutListener extends AnimatorListenerAdapter {
        private final View left;
        private final View right;

        public FadeOutListener(View left, View right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Also runs after a cancel, because AnimatorListenerAdapter's onAnimationEnd is called
            // in that case too.
            left.setEnabled(false);
            right.setEnabled(false);
        }
    }
}
