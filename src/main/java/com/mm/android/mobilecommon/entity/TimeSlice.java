package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * One period of a record schedule, "HH:mm:ss" to "HH:mm:ss".
 */
public class TimeSlice implements Serializable {
    public String beginTime;
    public String endTime;
}
