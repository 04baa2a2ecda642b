/*
 * Checked exception for a cloud error. The message passed to Exception is the description, and all
 * three fields are public and can be changed.
 */
package com.mm.android.mobilecommon.exception;

/**
 * A request the cloud refused: errorCode is its code, expandCode a detail code and
 * errorDescription its text.
 */
public class BusinessException extends Exception {

    public int errorCode;
    public int expandCode;
    public String errorDescription;

    public BusinessException(int errorCode) {
        // Uses 0 for expandCode and the code as text for the description, so code 5 gives the
        // description "5".
        this(errorCode, 0, String.valueOf(errorCode));
    }

    public BusinessException(int errorCode, int expandCode, String errorDescription) {
        super(errorDescription);
        this.errorCode = errorCode;
        this.expandCode = expandCode;
        this.errorDescription = errorDescription;
    }
}
