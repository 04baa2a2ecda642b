/*
 * A plain holder; code stays null until setCode, so subscribers comparing it must allow for null.
 */
package com.mm.android.common.baseclass;

/**
 * An app-wide EventBus message, told apart by its code.
 */
public class BaseEvent {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
