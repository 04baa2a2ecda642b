/*
 * ImageView that shows loading with an endless spin. startLoading and stopLoading must be paired,
 * since only stopLoading clears the animation and turns clicks back on.
 */
package com.mm.easy4ip.dhcommonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A switch icon (selected = on) that can show that its state is still loading: while loading it
 * turns and takes no clicks.
 */
public class PartialLoadView extends ImageView {

    public PartialLoadView(Context context) {
        super(context);
    }

    public PartialLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        setEnabled(false);
        // Turns around the view's own centre, one full turn per second at an even speed, with no
        // end.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        // A second startLoading replaces the running animation rather than adding another.
        startAnimation(rotate);
    }

    public void stopLoading() {
        clearAnimation();
        setEnabled(true);
    }
}
