/*
 * Static view helpers with no shared state; the varargs setters apply one value to each view in
 * order and fail on a null entry.
 */
package com.mm.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Screen density conversion and small helpers for groups of views.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 1.5 is 15.0 + 0.5,
        // giving 15; 3 dp gives 4.5 + 0.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setEnabled(boolean enabled, View... views) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    public static View getRootView(Activity activity) {
        // android.R.id.content is the frame holding the setContentView layout, not the whole decor
        // view.
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
