/*
 * Runs a Callable on AsyncTask's thread pool and delivers the outcome to a Handler as a single
 * message. The task stays in a caller-owned set from start until that delivery.
 */
package com.mm.android.logic.buss.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.Set;
import java.util.concurrent.Callable;

/**
 * A load for a screen: the loader runs off the main thread, and its result reaches the screen's
 * handler as a message (what as given, arg1 20000 on success or the failure's code, obj the
 * result). The screen keeps its running tasks in a set so that it can cancel them; a cancelled
 * task sends nothing.
 */
public class LoadTask extends AsyncTask<Void, Void, Object> {
    /**
     * arg1 is SUCCESS when the loader returned normally; FAILURE marks any exception that is not a
     * BusinessException.
     */
    public static final int SUCCESS = 20000;
    public static final int FAILURE = -1;
    private final Set<LoadTask> tasks;
    private final Handler handler;
    private final int what;
    private final Callable<?> loader;
    /**
     * Starts as SUCCESS and changes only when the loader throws; AsyncTask makes the background
     * write visible to onPostExecute.
     */
    private int code = SUCCESS;

    public LoadTask(Set<LoadTask> tasks, Handler handler, int what, Callable<?> loader) {
        this.tasks = tasks;
        this.handler = handler;
        this.what = what;
        this.loader = loader;
    }

    public void start() {
        // Added before executing, so the task is already in the set if the screen cancels it at
        // once. start must run on the main thread, which keeps the set on one thread, and only
        // once, since an AsyncTask executes a single time.
        tasks.add(this);
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /** The loader's result; a BusinessException gives its code, any other failure FAILURE. */
    @Override
    protected Object doInBackground(Void... params) {
        try {
            // A loader that returns null is delivered the same way as a failure's null, so only
            // arg1 tells the two apart.
            return loader.call();
        } catch (BusinessException e) {
            code = e.errorCode;
        } catch (Exception e) {
            code = FAILURE;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        tasks.remove(this);
        // Runs on the main thread; arg2 is always 0.
        handler.obtainMessage(what, code, 0, result).sendToTarget();
    }
}
