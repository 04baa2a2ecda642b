/*
 * Base PopupWindow with a vertical LinearLayout as content, a white background and the shared
 * animation style. Subclasses add views or buttons to content. updateLayout shows the window and
 * places it again when the orientation changes.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.android.common.utils.DensityUtils;
import com.mm.android.smartSignal.R;

/**
 * A popup of PopWindowFactory: a column of views at the bottom of the screen in portrait, or at
 * its right side in landscape.
 */
public class BasePopWindow extends PopupWindow {
    protected final Activity activity;
    protected final LinearLayout content;

    public BasePopWindow(Activity activity) {
        this.activity = activity;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(R.style.popwin_anim_style);
    }

    /**
     * Buttons stack from top to bottom in the order they are added.
     */
    protected Button addButton(int textId, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(textId);
        button.setOnClickListener(listener);
        content.addView(button);
        return button;
    }

    /** Shows the window, or shows it again, placed for portrait or landscape. */
    public void updateLayout(Activity activity, boolean portrait) {
        // PopupWindow ignores showAtLocation while it is already showing, so the window is
        // dismissed first and the new size takes effect on the fresh show.
        if (isShowing()) {
            dismiss();
        }
        // Portrait fills the width and wraps the height; landscape fills the height and wraps the
        // width, which makes a side panel.
        setWidth(portrait ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(portrait ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        // The window is anchored to the root view of the activity passed here, not the one given
        // to the constructor, and has no offset.
        showAtLocation(DensityUtils.getRootView(activity), portrait ? Gravity.BOTTOM : Gravity.RIGHT, 0, 0);
    }
}
