/*
 * Counts down from 60 by posting one Runnable to a main-thread Handler each second. Each tick
 * lowers remainingSeconds and redraws, and onDraw turns that field into the arc and the label.
 * startCountDown cancels any pending tick before it resets, so repeated calls never run two counts
 * at once. stopCountDown only removes the pending tick and leaves the current value drawn.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle that counts down the seconds of a wait: the remaining seconds in the middle and an arc
 * that shrinks with them. The listener hears when the count starts and when it reaches zero.
 */
public class CircleCountDownView extends View {

    public interface CountDownListener {
        void onCountDownFinish();

        void onCountDownStart();
    }

    private static final int TOTAL_SECONDS = 60;

    /**
     * Handler on the main looper, so ticks run on the UI thread, where invalidate is allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int remainingSeconds = TOTAL_SECONDS;
    private CountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            invalidate();
            // The tick that brings the count to 0 posts nothing further, and it is the only place
            // the finish callback fires.
            if (remainingSeconds > 0) {
                handler.postDelayed(this, 1000L);
            } else if (listener != null) {
                listener.onCountDownFinish();
            }
        }
    };

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Starts again from the full time.
     */
    public void startCountDown() {
        handler.removeCallbacks(tick);
        remainingSeconds = TOTAL_SECONDS;
        invalidate();
        if (listener != null) {
            listener.onCountDownStart();
        }
        // The first tick comes one second later, so the full 60 stays on screen for a whole
        // second.
        handler.postDelayed(tick, 1000L);
    }

    /**
     * Stops counting; the listener hears nothing more.
     */
    public void stopCountDown() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        // The side of the square is the smaller of width and height, inset by the stroke so the
        // ring stays inside the view.
        oval.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        // The sweep is proportional to the time left and runs clockwise from the top: with 45
        // seconds left it is 360 × 45 / 60 = 270 degrees.
        canvas.drawArc(oval, -90, 360f * remainingSeconds / TOTAL_SECONDS, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 3);
        // Subtracting half of descent plus ascent shifts the baseline so the text sits centred
        // vertically.
        canvas.drawText(remainingSeconds + "s", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
