/*
 * Works out its scroll position after every layout and every scroll change and tells the listener.
 * The listener can therefore be called again with an unchanged state.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports where it stands: at the left end, in the middle, at the
 * right end, or NONE when its content fits and it cannot scroll.
 */
public class MyCustomHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {
        LEFT, MIDDLE, RIGHT, NONE
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollType type);
    }

    private OnScrollStateChangedListener listener;

    public MyCustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.listener = listener;
    }

    private void report() {
        if (listener == null) {
            return;
        }
        // The scroll range is the first child's width minus this view's width, and 0 when there is
        // no child. For example, a 1200 px child in a 1000 px view gives a range of 200: scrollX 0
        // is LEFT, 100 is MIDDLE and 200 is RIGHT.
        int range = getChildCount() == 0 ? 0 : getChildAt(0).getWidth() - getWidth();
        // This check comes first, so content that fits reports NONE even at scrollX 0.
        if (range <= 0) {
            listener.onScrollStateChanged(ScrollType.NONE);
        } else if (getScrollX() <= 0) {
            listener.onScrollStateChanged(ScrollType.LEFT);
        } else if (getScrollX() >= range) {
            listener.onScrollStateChanged(ScrollType.RIGHT);
        } else {
            listener.onScrollStateChanged(ScrollType.MIDDLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        report();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        report();
    }
}
