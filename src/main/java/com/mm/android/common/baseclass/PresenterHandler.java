/*
 * Binds the handler to the main looper, so the Handler.Callback passed as presenter runs on the UI
 * thread whichever thread sends the message.
 */
package com.mm.android.common.baseclass;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler that hands its messages to a presenter.
 */
public class PresenterHandler extends Handler {

    public PresenterHandler(Handler.Callback presenter) {
        super(Looper.getMainLooper(), presenter);
    }
}
