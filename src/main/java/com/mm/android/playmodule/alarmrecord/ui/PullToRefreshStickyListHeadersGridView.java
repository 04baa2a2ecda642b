/*
 * Wraps a sticky-header grid in the pull-to-refresh library's adapter-view base so the grid can be
 * pulled to refresh. The base obtains its inner view through createRefreshableView, which builds
 * it via the overridable createGridView.
 */
package com.mm.android.playmodule.alarmrecord.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.mobilecommon.sticky.stickygridheaders.StickyGridHeadersGridView;

public class PullToRefreshStickyListHeadersGridView extends PullToRefreshAdapterViewBase {
    public PullToRefreshStickyListHeadersGridView(Context context) {
        super(context);
    }

    public PullToRefreshStickyListHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshStickyListHeadersGridView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public PullToRefreshStickyListHeadersGridView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // Delegating lets a subclass swap the grid type without overriding the base hook; XML
        // attributes pass through to the grid.
        return createGridView(context, attrs);
    }

    protected GridView createGridView(Context context, AttributeSet attrs) {
        // Returned typed as GridView, so sticky-header features need a cast.
        return new StickyGridHeadersGridView(context, attrs);
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        // The pull gesture is tracked along the y axis.
        return PullToRefreshBase.Orientation.VERTICAL;
    }
}
