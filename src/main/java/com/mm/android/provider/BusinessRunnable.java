/*
 * Base for background provider calls: a subclass puts its work in doBusiness, and the constructor
 * hands the object to a shared cached thread pool.
 */
package com.mm.android.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A piece of provider work that starts as soon as it is made: doBusiness() runs on a worker
 * thread, off the calling thread. A BusinessException it throws reaches the handler as what 2 with
 * the error code in arg1.
 */
public abstract class BusinessRunnable implements Runnable {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler handler;

    public BusinessRunnable(Handler handler) {
        this.handler = handler;
        // The work is queued from this constructor, so run can start before a subclass
        // constructor's body has finished.
        EXECUTOR.execute(this);
    }

    public abstract void doBusiness() throws BusinessException;

    @Override
    public void run() {
        try {
            doBusiness();
        } catch (BusinessException e) {
            if (handler != null) {
                // Only BusinessException is reported. Other exceptions leave run on the pool
                // thread, and with a null handler the error is dropped.
                handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
            }
        }
    }
}
