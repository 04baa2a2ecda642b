/*
 * RequestExecutor.execute calls onResult once per emitted value and never for errors.
 */
package com.mm.android.common.baseclass;

/**
 * Receives the result of a RequestExecutor request on the main thread.
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
