/*
 * Builds a new alpha animation on each call, fading from transparent to opaque or from opaque to
 * transparent.
 */
package com.mm.android.easy4ip.share.helper;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fade animations for views that appear and disappear.
 */
public class AnimationHelper {
    /**
     * Shared by both fades, in milliseconds.
     */
    private static final long DURATION = 300;

    public static Animation showAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        return animation;
    }

    public static Animation hideAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
