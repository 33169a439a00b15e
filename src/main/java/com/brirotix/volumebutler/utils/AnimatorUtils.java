/*
 * Builds the exit animation for a popup view: fade, width scale and height scale run together in
 * one AnimatorSet, which the caller must start.
 */
package com.brirotix.volumebutler.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animations of popups (WidgetCirclesPopup).
 */
public final class AnimatorUtils {

    private AnimatorUtils() {
    }

    /** Fades the view out while it shrinks a little, over duration ms. */
    public static Animator createExitAnimator(View view, long duration) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.9f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.9f));
        // A duration set on the AnimatorSet applies to all three child animators, so they end
        // together.
        set.setDuration(duration);
        return set;
    }
}
