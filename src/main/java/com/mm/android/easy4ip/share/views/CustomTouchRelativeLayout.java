/*
 * Watches touches as they pass through onInterceptTouchEvent and passes their start and end to
 * OnMyTouchListener. It never intercepts a touch.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when a touch on it starts and ends, without taking
 * the touch from its children: a touch keeps the play controls from hiding while it lasts.
 */
public class CustomTouchRelativeLayout extends RelativeLayout {

    public interface OnMyTouchListener {
        void cancelHideControls();

        void scheduleHideControls();
    }

    private OnMyTouchListener listener;

    public CustomTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMyTouchListener(OnMyTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down event cancels the hide. An up or cancel event schedules it again, so the controls
        // stay up while a finger is down.
        if (listener != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                listener.cancelHideControls();
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                listener.scheduleHideControls();
            }
        }
        // Returning false leaves every event to the children, so this layout only observes the
        // touches.
        return false;
    }
}
