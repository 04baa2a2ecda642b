/*
 * Generic reply holder filled through setters; getData returns whatever was set, or null if
 * nothing was, regardless of the result code.
 */
package com.mm.easy4ip.dhcommonlib.base;

/**
 * A reply: its result code (20000 is success) and its data.
 */
public class BaseResponse<T> {

    private int result;
    private T data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
