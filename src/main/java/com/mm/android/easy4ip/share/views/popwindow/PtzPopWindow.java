/*
 * Builds a pad of four direction buttons and forwards each press to the preview helper as a
 * direction string, once a helper has been set.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.mm.android.easy4ip.devices.play.controller.PreviewPlayHelper;
import com.mm.android.smartSignal.R;

/**
 * The PTZ pad: up, down, left and right move the selected window's camera. It leaves the screen
 * usable behind it.
 */
public class PtzPopWindow extends BasePopWindow implements View.OnClickListener {
    /**
     * TEXTS and OPERATIONS are parallel: button i shows TEXTS[i] and sends OPERATIONS[i], so both
     * arrays must keep the same length and order.
     */
    private static final int[] TEXTS = {R.string.ptz_up, R.string.ptz_down, R.string.ptz_left, R.string.ptz_right};
    private static final String[] OPERATIONS = {"up", "down", "left", "right"};
    private PreviewPlayHelper previewHelper;

    public PtzPopWindow(Activity activity) {
        super(activity);
        for (int i = 0; i < TEXTS.length; i++) {
            // The direction travels in the button's tag, so one onClick serves all four buttons.
            addButton(TEXTS[i], this).setTag(OPERATIONS[i]);
        }
    }

    public void setPreviewHelper(PreviewPlayHelper previewHelper) {
        this.previewHelper = previewHelper;
    }

    @Override
    public void onClick(View v) {
        // Presses that come before setPreviewHelper are ignored.
        if (previewHelper != null) {
            previewHelper.controlPtz((String) v.getTag());
        }
    }
}
