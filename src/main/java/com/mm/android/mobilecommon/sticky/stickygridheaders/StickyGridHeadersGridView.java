/*
 * Subclass of the library grid that adds only the constructor used when inflating from a layout,
 * so XML can name this class; all header pinning stays in the library.
 */
package com.mm.android.mobilecommon.sticky.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's sticky-header grid: the library's grid whose section headers stay pinned at the top
 * while the rows scroll beneath them.
 */
public class StickyGridHeadersGridView extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView {
    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
