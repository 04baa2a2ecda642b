package com.mm.android.common.baseclass;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that hands its messages to a presenter, held weakly so that queued
 * messages do not keep a closed screen alive.
 */
public class PresenterHandler extends Handler {
    private final WeakReference<Handler.Callback> presenter;

    public PresenterHandler(Handler.Callback presenter) {
        super(Looper.getMainLooper());
        this.presenter = new WeakReference<>(presenter);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = presenter.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
