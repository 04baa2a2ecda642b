/*
 * Declares record lookups that return nothing and report later through the caller's Handler as
 * messages; only getPageSize and getDefaultQueryCount answer directly. A query is described either
 * by a RecordQueryParam or by device id, channel id and a date or time range. stopQuery takes the
 * same parameter type as the paged and unpaged queries.
 */
package com.mm.android.api.record;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParam;

import java.util.List;

/**
 * The record service: looks up a device's video records, in the cloud or on the device itself,
 * and answers through the caller's Handler (what 1 or 3 with the result, what 2 with an error code
 * in arg1).
 */
public interface IRecordProvider {

    int getPageSize();

    void init(Context context);

    void refreshRecords(RecordQueryParam params, Handler handler);

    void queryRecordFiles(RecordQueryParam params, RecordInfo.RecordEventType eventType, Handler handler);

    /**
     * Unlike queryDayAll, this takes no device id, only the channel string, a start date and a day
     * count.
     */
    void queryByChannel(String channel, int currentDate, int dayNum, Handler handler);

    void queryDayAll(String deviceId, String channelId, int currentDate, int dayNum, Handler handler);

    void queryDayByType(String deviceId, String channelId, int currentDate, int dayNum, RecordInfo.RecordEventType eventType, Handler handler);

    /**
     * The range is given as two long times, while the day queries take an int date plus a number
     * of days.
     */
    void queryTimeRange(String deviceId, String channelId, long beginTime, long endTime, RecordInfo.RecordEventType eventType, Handler handler);

    void queryLatest(String deviceId, String channelId, Handler handler);

    void checkRecordExists(String deviceId, String channelId, RecordInfo.RecordEventType eventType, long beginTime, long endTime, Handler handler);

    void queryThumbnail(String deviceId, String channelId, String recordFile, Handler handler);

    /**
     * files is a raw List, so the signature does not fix its element type.
     */
    void checkRecordFiles(List files, String deviceId, String channelId, RecordInfo.RecordEventType eventType, Handler handler);

    int getDefaultQueryCount();

    void queryPagedRecords(RecordQueryParam params, Handler handler);

    void queryRecords(RecordQueryParam params, Handler handler);

    void stopQuery(RecordQueryParam params, Handler handler);

    void release();

    /**
     * Answers through the Handler like the queries, not by a return value.
     */
    void onTimeChanged(long time, Handler handler);
}
