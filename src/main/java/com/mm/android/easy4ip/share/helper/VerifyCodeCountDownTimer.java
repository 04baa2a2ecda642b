/*
 * A CountDownTimer that drives a send-code TextView. Each tick disables the view, turns it grey
 * and shows the seconds left. Finishing re-enables it in blue with the resend text. The caller
 * supplies the total wait and the tick interval.
 */
package com.mm.android.easy4ip.share.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.mm.android.smartSignal.R;

/**
 * Counts down the wait before a verification code may be asked for again: while it runs the
 * send view is disabled and shows the seconds left; at the end it offers to send again.
 */
public class VerifyCodeCountDownTimer extends CountDownTimer {

    private final Context context;
    private final TextView sendView;

    public VerifyCodeCountDownTimer(Context context, TextView sendView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.sendView = sendView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        sendView.setEnabled(false);
        sendView.setTextColor(context.getResources().getColor(R.color.device_add_text_gray));
        // Seconds are rounded up, so the text never shows 0 while the timer runs. For example,
        // 4001 ms gives (4001 + 999) / 1000 = 5, and 1 ms gives 1.
        sendView.setText(context.getString(R.string.common_resend_countdown, (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        // Re-enabling happens only here, so the view stays unusable for the whole countdown.
        sendView.setEnabled(true);
        sendView.setTextColor(context.getResources().getColor(R.color.device_add_text_blue));
        sendView.setText(R.string.common_resend);
    }
}
