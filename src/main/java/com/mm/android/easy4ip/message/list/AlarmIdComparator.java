/*
 * Orders alarm messages by alarm message id, largest first, so a sort puts the highest ids at the
 * front.
 */
package com.mm.android.easy4ip.message.list;

import com.mm.android.logic.db.BaseAlarmMessage;

import java.util.Comparator;

class AlarmIdComparator implements Comparator<BaseAlarmMessage> {

    /**
     * Example: ids 7 and 3 give -1, so 7 sorts before 3; equal ids give 0.
     */
    public int compareByIdDesc(BaseAlarmMessage o1, BaseAlarmMessage o2) {
        if(o1.getAlarmMessageId() > o2.getAlarmMessageId()){
            return -1;
        } else if(o1.getAlarmMessageId() < o2.getAlarmMessageId()){
            return 1;
        } else {
            return 0;
        }
    }

    public int compare(BaseAlarmMessage o1, BaseAlarmMessage o2) {
        return compareByIdDesc(o1, o2);
    }
}
