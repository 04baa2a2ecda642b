/*
 * Declares what a recording-schedule view offers: picking a weekday, enabling, filling from a
 * record value and a string-keyed map of TimeSlice lists, then showing or saving.
 */
package com.mm.android.easy4ip.devices.setting.view.contract;

import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.HashMap;

public interface RecordScheduleView {

    int getSelectedIndex();

    void setWeekDay(int weekDay);

    void clearSchedule();

    void setEnabled(boolean enabled);

    void showSchedule();

    void setSchedule(int record, HashMap<String, ArrayList<TimeSlice>> schedule);

    void saveSchedule();

    void refreshRecord();
}
