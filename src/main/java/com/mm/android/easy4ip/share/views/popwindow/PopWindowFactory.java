package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.mm.android.easy4ip.share.AppConstant;

/**
 * Makes the app's pop-up windows by type.
 */
public class PopWindowFactory {

    /**
     * {@code isConfirm}: the window has a button that closes it; {@code text}: what the type shows,
     * if it takes any. Null for a type it does not make.
     */
    public PopupWindow create(Activity activity, boolean isConfirm, AppConstant.PopWindowType type, String text) {
        switch (type) {
            case DevRestartGuidePop:
                return new DevRestartGuidePopWindow(activity, isConfirm);
            default:
                return null;
        }
    }

    /**
     * Makes the window and shows it in the middle of the activity.
     */
    public PopupWindow showPopWindow(Activity activity, boolean isConfirm, AppConstant.PopWindowType type, String text) {
        PopupWindow window = create(activity, isConfirm, type, text);
        if (window != null) {
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        return window;
    }
}
