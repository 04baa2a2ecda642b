package com.mm.android.mobilecommon.entity;

/**
 * One period of a record schedule (RecordScheduleView, which has no caller).
 */
public class TimeSlice {
}
