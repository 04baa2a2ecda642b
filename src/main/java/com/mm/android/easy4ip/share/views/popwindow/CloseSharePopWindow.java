/*
 * A confirm pop-up with two buttons. Confirm dismisses the popup and asks the PlayActivity's
 * presenter to close the share; cancel only dismisses.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.smartSignal.R;

/**
 * Asks before the current channel's share ends.
 */
public class CloseSharePopWindow extends BasePopWindow {

    public CloseSharePopWindow(Activity activity) {
        super(activity);
        // Focusable, so the popup takes key events such as back while it is shown.
        setFocusable(true);
        addButton(R.string.share_close_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the popup before the share call runs. The activity must
                // be a PlayActivity, or the cast below throws.
                dismiss();
                ((PlayActivity) CloseSharePopWindow.this.activity).getPlayPresenter().closeShare();
            }
        });
        addButton(R.string.common_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
