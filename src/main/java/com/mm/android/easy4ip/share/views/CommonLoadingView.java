/*
 * A FrameLayout that holds a spinner and a failure text, both centred. showLoading, showFailure
 * and hide decide which one is visible, or hide both. A tap on the failure text calls the
 * LoadingHandler's onRetry.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.smartSignal.R;

/**
 * The area a screen shows while its content loads: a spinner while loading, a failure text that
 * retries when tapped, or nothing once the content is there.
 */
public class CommonLoadingView extends FrameLayout implements View.OnClickListener {

    /** Told when the user taps the failure text to load again. */
    public interface LoadingHandler {
        void onRetry();
    }

    private final ProgressBar progressBar;
    private final TextView failureText;
    private LoadingHandler loadingHandler;

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both children share one params object, so each is centred and sized to its content. They
        // overlap in the same spot, and only their visibility decides which one shows.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar, params);
        failureText = new TextView(context);
        failureText.setText(R.string.common_loading_failed_retry);
        failureText.setOnClickListener(this);
        addView(failureText, params);
        // The view starts hidden and takes no space until a screen calls showLoading or
        // showFailure.
        hide();
    }

    public void setLoadingHandler(LoadingHandler loadingHandler) {
        this.loadingHandler = loadingHandler;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        failureText.setVisibility(GONE);
    }

    public void showFailure() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        failureText.setVisibility(VISIBLE);
    }

    public void hide() {
        // Only the container is hidden and the children keep their last visibility, so each show
        // method must set both children.
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // A tap before a handler is set does nothing.
        if (loadingHandler != null) {
            loadingHandler.onRetry();
        }
    }
}
