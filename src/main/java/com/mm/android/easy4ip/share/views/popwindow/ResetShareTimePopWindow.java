/*
 * For a running share, shows its end time and offers the same lengths as the set-share-time
 * window, plus a close option. Each choice dismisses this window before handing on to
 * PlayActivity. There the presenter resets the share, or the activity opens the close-share
 * window, so the host activity must be a PlayActivity or the cast throws.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.smartSignal.R;

/**
 * A share that runs: its end, a new length counted from now, or ending it.
 */
public class ResetShareTimePopWindow extends BasePopWindow {

    public ResetShareTimePopWindow(Activity activity, final long shareId, String expireDate) {
        super(activity);
        // Focusable, unlike the PTZ pad, so it takes focus from the screen behind it.
        setFocusable(true);
        TextView end = new TextView(activity);
        // expireDate fills the placeholder of share_end_time exactly as given, with no formatting.
        end.setText(activity.getString(R.string.share_end_time, expireDate));
        content.addView(end);
        // Reuses SetShareTimePopWindow's parallel TEXTS and HOURS, so both windows always offer
        // the same lengths; hours is copied on each pass so every button keeps its own value.
        for (int i = 0; i < SetShareTimePopWindow.TEXTS.length; i++) {
            final int hours = SetShareTimePopWindow.HOURS[i];
            addButton(SetShareTimePopWindow.TEXTS[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ((PlayActivity) activity).getPlayPresenter().resetShareTime(shareId, hours);
                }
            });
        }
        addButton(R.string.share_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((PlayActivity) activity).showCloseSharePopWindow();
            }
        });
    }
}
