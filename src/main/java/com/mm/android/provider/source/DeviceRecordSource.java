/*
 * Both loaders call queryFiles. It asks the SDK for the channel's files in the time range and
 * drops picture files; unless every type is asked for, it also drops files whose mapped event type
 * differs. Each kept file is then turned into a RecordInfo. Times convert between epoch
 * milliseconds and the SDK's NET_TIME field by field, in the default time zone.
 */
package com.mm.android.provider.source;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParam;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Records read from the device itself through the LAN SDK: the record files of the params'
 * channel between its start and end time, of its event type ("" or "all" for every type), in
 * time order; pictures (the records' thumbnails) are no records. A device the SDK can't reach gives
 * a BusinessException with the SDK's error code.
 */
public class DeviceRecordSource implements RecordSource {

    private final Device device;

    public DeviceRecordSource(Device device) {
        this.device = device;
    }

    @Override
    public List<RecordInfo> loadRecords(RecordQueryParam params, List<RecordInfo> list) throws BusinessException {
        NET_RECORDFILE_INFO[] files = queryFiles(params);
        for (NET_RECORDFILE_INFO file : files) {
            list.add(toRecordInfo(params, file));
        }
        return list;
    }

    @Override
    public List<RecordInfo> loadRecordPage(RecordQueryParam params, List<RecordInfo> list, int pageIndex) throws BusinessException {
        NET_RECORDFILE_INFO[] files = queryFiles(params);
        // Paging is done here over the full result, which is fetched again on every call. With
        // page size 10 and 25 files, page 2 covers indexes 20 to 24 and adds 5 records.
        int from = pageIndex * params.getPageSize();
        // A page past the end gives from >= to, so nothing is added and list comes back unchanged.
        int to = Math.min(from + params.getPageSize(), files.length);
        for (int i = from; i < to; i++) {
            list.add(toRecordInfo(params, files[i]));
        }
        return list;
    }

    private NET_RECORDFILE_INFO[] queryFiles(RecordQueryParam params) throws BusinessException {
        // A null device sends a null serial. A channel id that is not an integer throws
        // NumberFormatException before any query runs.
        NET_RECORDFILE_INFO[] files = INetSDK.QueryRecordFile(device == null ? null : device.getSN(),
                Integer.parseInt(params.getChannelId()), toNetTime(params.getStartTime()), toNetTime(params.getEndTime()));
        if (files == null) {
            // The mask clears the sign bit, so the error code passed on is never negative.
            throw new BusinessException(INetSDK.GetLastError() & 0x7fffffff);
        }
        String type = params.getEventType();
        List<NET_RECORDFILE_INFO> records = new ArrayList<>();
        for (NET_RECORDFILE_INFO file : files) {
            // matches() must cover the whole name, so only names ending in .jpg, .jpeg or .png, in
            // any letter case, are dropped. The type test builds a RecordInfo so it uses the same
            // 0 / non-zero mapping as the results.
            if (!file.filename.matches("(?i).*\\.(jpe?g|png)") && (type == null || type.isEmpty()
                    || RecordInfo.RecordEventType.SaasDeviceAll.getDescription().equals(type)
                    || toRecordInfo(params, file).getEventType().getDescription().equals(type))) {
                records.add(file);
            }
        }
        return records.toArray(new NET_RECORDFILE_INFO[0]);
    }

    private static RecordInfo toRecordInfo(RecordQueryParam params, NET_RECORDFILE_INFO file) {
        RecordInfo info = new RecordInfo();
        info.setDeviceId(params.getDeviceId());
        // The channel comes from the file, not from params.
        info.setChannelId(String.valueOf(file.ch));
        info.setFileName(file.filename);
        info.setStartTime(toMillis(file.starttime));
        info.setEndTime(toMillis(file.endtime));
        // the device marks a file recorded on an event with a non-zero type
        info.setEventType(file.nRecordFileType == 0 ? RecordInfo.RecordEventType.SaasDeviceTiming
                : RecordInfo.RecordEventType.SaasDeviceAlarm);
        return info;
    }

    private static NET_TIME toNetTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        NET_TIME time = new NET_TIME();
        time.dwYear = calendar.get(Calendar.YEAR);
        // Calendar months count from 0 and NET_TIME months from 1; toMillis undoes this with -1.
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
        return time;
    }

    private static long toMillis(NET_TIME time) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the milliseconds and the other fields, so the result falls on a whole
        // second.
        calendar.clear();
        calendar.set(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
        return calendar.getTimeInMillis();
    }
}
