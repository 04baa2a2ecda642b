/*
 * Offers three share lengths. A press dismisses the window and asks PlayActivity's presenter to
 * create a share of the channel for that many hours.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.logic.db.Channel;
import com.mm.android.smartSignal.R;

/**
 * How long the channel's live view is shared: the choice creates the share.
 */
public class SetShareTimePopWindow extends BasePopWindow {
    /**
     * Package-visible so ResetShareTimePopWindow offers the same choices; TEXTS[i] labels
     * HOURS[i].
     */
    static final int[] TEXTS = {R.string.share_time_1_hour, R.string.share_time_1_day, R.string.share_time_7_days};
    /**
     * In hours: 1, 24 and 7 × 24 = 168.
     */
    static final int[] HOURS = {1, 24, 7 * 24};

    public SetShareTimePopWindow(Activity activity, final Channel channel) {
        super(activity);
        setFocusable(true);
        for (int i = 0; i < TEXTS.length; i++) {
            // Copied to a final local so each listener captures its own length, not the loop
            // index.
            final int hours = HOURS[i];
            addButton(TEXTS[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ((PlayActivity) SetShareTimePopWindow.this.activity).getPlayPresenter().createShare(channel, hours);
                }
            });
        }
    }
}
