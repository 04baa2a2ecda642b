/*
 * Shows fixed guide text with one button, and that button only dismisses the popup without
 * starting any other action.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mm.android.smartSignal.R;

/**
 * How to restart a device, with a button that closes it.
 */
public class DevRestartGuidePopWindow extends BasePopWindow {

    public DevRestartGuidePopWindow(Activity activity) {
        super(activity);
        // Focusable, so the popup takes key input while it is shown.
        setFocusable(true);
        TextView guide = new TextView(activity);
        guide.setText(R.string.add_devices_smartconfig_restart_guide);
        content.addView(guide);
        addButton(R.string.add_devices_smartconfig_restart_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
