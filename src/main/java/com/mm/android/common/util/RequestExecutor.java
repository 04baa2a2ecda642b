/*
 * Wraps an Observable.OnSubscribe in an Observable that subscribes on the io scheduler; the
 * callback and Subscriber forms also observe on the Android main thread, while the other forms
 * deliver nowhere. Errors in the callback and fire-and-forget forms are printed and dropped,
 * whereas the Subscriber form hands them to the subscriber's onError. Each method returns the
 * Subscription, which the caller can unsubscribe to stop further delivery.
 */
package com.mm.android.common.util;

import com.mm.android.common.baseclass.ResultCallback;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Runs a request on a worker thread. Callers that need the result on the main thread hand in a
 * ResultCallback or a Subscriber; the others report through their own Handler.
 */
public class RequestExecutor {

    /**
     * One shared no-op for values nobody reads.
     */
    private static final Action1<Object> IGNORE = new Action1<Object>() {
        @Override
        public void call(Object o) {
        }
    };

    /**
     * Without an error action, RxJava 1 throws OnErrorNotImplementedException when a request
     * fails; this one only prints the stack trace.
     */
    private static final Action1<Throwable> LOG_ERROR = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    /**
     * Runs onSubscribe on a worker thread and hands each value to callback.onResult on the main
     * thread.
     */
    public static <T> Subscription execute(final ResultCallback<T> callback, Observable.OnSubscribe<T> onSubscribe) {
        // OnSubscribe runs once per subscribe, so every call starts a fresh request.
        return Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        // A null callback fails only when the first value arrives, on the main
                        // thread.
                        callback.onResult(t);
                    }
                }, LOG_ERROR);
    }

    /**
     * Runs onSubscribe on a worker thread; values it emits are dropped.
     */
    public static <T> Subscription execute(Observable.OnSubscribe<T> onSubscribe) {
        // Identical to executeAsync.
        return executeAsync(onSubscribe);
    }

    /**
     * Runs onSubscribe on a worker thread; values it emits are dropped.
     */
    public static <T> Subscription executeAsync(Observable.OnSubscribe<T> onSubscribe) {
        return Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .subscribe(IGNORE, LOG_ERROR);
    }

    /**
     * Runs onSubscribe on a worker thread and delivers to subscriber on the main thread.
     */
    public static <T> Subscription executeWith(Subscriber<? super T> subscriber, Observable.OnSubscribe<T> onSubscribe) {
        return Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
