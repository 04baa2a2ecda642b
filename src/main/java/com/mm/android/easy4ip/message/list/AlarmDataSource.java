/*
 * Declares alarm operations for one day or a set of ids: a Handler-reported load, a
 * Subscriber-reported query, and a Handler-reported delete.
 */
package com.mm.android.easy4ip.message.list;

import android.os.Handler;

import com.mm.android.logic.db.BaseAlarmMessage;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import java.util.List;

import rx.Subscriber;

public interface AlarmDataSource {

    void loadAlarmsOfDay(long id, String day, Handler loadAlarmsHandler);

    void queryAlarms(String day, Subscriber<BaseResponse<List<BaseAlarmMessage>>> subscriber);

    void deleteAlarms(List<Long> ids, Handler deleteAlarmsHandler);
}
