/*
 * Checks that each of the four constructors of PullToRefreshStickyListHeadersGridView wraps a
 * StickyGridHeadersGridView and pulls vertically. It then attaches one view to an activity and
 * drives a downward drag with MotionEvents, expecting the refresh listener to be called exactly
 * once with that view and the view to be left refreshing.
 */
package com.mm.android.playmodule.alarmrecord.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.mobilecommon.sticky.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshStickyListHeadersGridViewTest {

    @Test
    public void eachConstructorGivesAVerticalStickyGridThatRefreshesOnAPull() {
        // A set-up activity gives the views a real context and a window to lay them out in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshStickyListHeadersGridView[] views = {
                new PullToRefreshStickyListHeadersGridView(activity),
                new PullToRefreshStickyListHeadersGridView(activity, Robolectric.buildAttributeSet().build()),
                new PullToRefreshStickyListHeadersGridView(activity, PullToRefreshBase.Mode.BOTH),
                new PullToRefreshStickyListHeadersGridView(activity, PullToRefreshBase.Mode.PULL_FROM_START,
                        PullToRefreshBase.AnimationStyle.FLIP)};
        for (PullToRefreshStickyListHeadersGridView view : views) {
            assertTrue(view.getRefreshableView() instanceof StickyGridHeadersGridView);
            assertEquals(PullToRefreshBase.Orientation.VERTICAL, view.getPullToRefreshScrollDirection());
        }

        // a finger pulls the empty grid down far enough and lets go: the refresh listener hears it
        PullToRefreshStickyListHeadersGridView view = views[0];
        final List<PullToRefreshBase<?>> refreshed = new ArrayList<>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                refreshed.add(refreshView);
            }
        });
        // The view is attached and the main looper idled so that layout runs; getWidth is then
        // non-zero, which the touch x position needs.
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        // Every event shares the down time t, while the event times advance with the drag.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Down at y 10, then 15 moves in steps of 60 px up to y 900, then up at 900: a pull of 890
        // px.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 900; y += 60) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));

        // Nothing calls onRefreshComplete, so the view is expected to still be refreshing after
        // the listener ran.
        assertEquals(1, refreshed.size());
        assertEquals(view, refreshed.get(0));
        assertTrue(view.isRefreshing());
    }
}
