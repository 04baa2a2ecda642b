/*
 * Answers record queries for other modules by posting results to an Android Handler rather than
 * returning them. Six queries run as Observable jobs on RequestExecutor and two more inside
 * BusinessRunnable; the remote ones call RemoteAlarmClient's record module with a 15000 timeout.
 * Success posts what 1, or what 3 for the list and page queries, with the result in obj. Failures
 * mostly post what 2 with arg1 set to a BusinessException code or 1. queryRecordFiles and
 * queryPagedRecords load from a DeviceRecordSource built from the DeviceDao entry, and
 * queryPagedRecords keeps pageIndex, pagedParams and pagedQuery across calls so that successive
 * calls walk through the pages of one query.
 */
package com.mm.android.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.api.record.IRecordProvider;
import com.mm.android.common.util.RequestExecutor;
import com.mm.android.easy4ip.share.helper.DeviceHelper;
import com.mm.android.logic.buss.record.RecordFileQueryTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParam;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.provider.source.DeviceRecordSource;
import com.mm.android.provider.source.RecordSource;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 录像服务类
 */
@Route(path = "/apiModule/provider/RecordProvider")
public class RecordProvider implements IRecordProvider {

    /**
     * Index of the next page for queryPagedRecords. It rises by one after each page that loads and
     * stays the same after a failure, so a retry asks for the same page again. It starts again
     * from 0 for new params, or when they ask for another device, channel or time span.
     */
    int pageIndex = 0;

    /**
     * Params object of the current paged query. It is compared by reference, so passing a new
     * object starts again from page 0 even when its fields are the same.
     */
    private RecordQueryParam pagedParams;

    /**
     * Key of the current paged query: deviceId, channelId, startTime and endTime joined by
     * slashes, e.g. "d1/1/100/200". A change in any part resets pageIndex.
     */
    private String pagedQuery;

    /**
     * Page size that queryRecords writes into params; queryPagedRecords uses getDefaultQueryCount
     * instead.
     */
    @Override
    public int getPageSize() {
        return 30;
    }

    @Override
    public void init(Context context) {

    }

    /**
     * Does no loading: when a handler is given, it posts what 1 with a null obj straight from the
     * caller's thread.
     */
    @Override
    public void refreshRecords(final RecordQueryParam params, final Handler handler) {
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    /**
     * Runs on RequestExecutor. On success it sends what 1 with a List<RecordInfo>, which may be
     * empty. On failure it sends what 2 with arg1 set to the BusinessException code, or 1
     * for any other exception.
     */
    @Override
    public void queryRecordFiles(final RecordQueryParam params, final RecordInfo.RecordEventType eventType, final Handler handler) {
        RequestExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Written into params before any query, so the remote list query and the
                    // device fallback both receive the same type; a null type becomes the empty
                    // string.
                    params.setEventType(eventType == null ? "" : eventType.getDescription());
                    List<RecordInfo> rList = null;
                    // With a record id, a single record is looked up first. A BusinessException
                    // from that lookup falls back to the full list query, while a null result
                    // leaves rList null for the device fallback.
                    if (!TextUtils.isEmpty(params.getRecordId())) {
                        try {
                            RecordInfo item = RemoteAlarmClient.getRecordModule().queryRecordById(params.getDeviceId(), params.getRecordId(), eventType == null ? "" : eventType.getDescription(), 15000);
                            if (item != null) {
                                rList = new ArrayList<>();
                                rList.add(item);
                            }
                        } catch (BusinessException e) {
                            try {
                                rList = RemoteAlarmClient.getRecordModule().queryRecordList(params, 15000);
                            } catch (Exception e2) {
                                // ignored, the device query below is the fallback
                            }
                        }
                    } else {
                        try {
                            rList = RemoteAlarmClient.getRecordModule().queryRecordList(params, 15000);
                        } catch (Exception e2) {
                            // ignored, the device query below is the fallback
                        }
                    }
                    // nothing found remotely: ask the device itself
                    if (rList == null || rList.size() == 0) {
                        Device device = DeviceDao.getInstance().getDevice(params.getDeviceId());
                        RecordSource recordSource = new DeviceRecordSource(device);
                        // An unknown device id gives a null device. The platform then defaults to
                        // PLATFORM_NEW, and DeviceRecordSource receives the null device.
                        params.setPlatform(device != null ? device.getDevPlatform() : DeviceHelper.PLATFORM_NEW);
                        // A fresh list is passed in with params; the list that loadRecords
                        // returns, not this one, is what gets posted.
                        ArrayList<RecordInfo> list = new ArrayList<>();
                        rList = recordSource.loadRecords(params, list);
                    }
                    if (handler != null) {
                        // At this point rList holds the remote result if it had any item,
                        // otherwise the device result.
                        handler.obtainMessage(1, rList).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // arg1 carries the error code, e.g. a BusinessException with errorCode 5
                        // posts arg1 5, and any other exception posts 1; arg2 is 1 in both cases.
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Posts what 1 with null at once; no channel query is made.
     */
    @Override
    public void queryByChannel(String channel, int currentDate, int dayNum, final Handler handler) {
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void queryDayAll(final String deviceId, final String channelId, final int currentDate, final int dayNum, final Handler handler) {
        RequestExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The event type is fixed to SaasDeviceAll, and the boolean array returned by
                    // the remote module is posted unchanged.
                    boolean[] dayInfo = RemoteAlarmClient.getRecordModule().queryRecordDays(deviceId, channelId, currentDate, dayNum, RecordInfo.RecordEventType.SaasDeviceAll, 15000);
                    handler.obtainMessage(1, dayInfo).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void queryDayByType(final String deviceId, final String channelId, final int currentDate, final int dayNum, final RecordInfo.RecordEventType eventType, final Handler handler) {
        RequestExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Same as queryDayAll, except that the caller's event type is passed through
                    // unchanged, including null.
                    boolean[] dayInfo = RemoteAlarmClient.getRecordModule().queryRecordDaysByType(deviceId, channelId, currentDate, dayNum, eventType, 15000);
                    handler.obtainMessage(1, dayInfo).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    /**
     * Empty: nothing is posted to the handler.
     */
    @Override
    public void queryTimeRange(String deviceId, String channelId, long beginTime, long endTime, RecordInfo.RecordEventType eventType, Handler handler) {

    }

    /**
     * Empty: nothing is posted to the handler.
     */
    @Override
    public void queryLatest(String deviceId, String channelId, Handler handler) {

    }

    @Override
    public void checkRecordExists(final String deviceId, final String channelId, final RecordInfo.RecordEventType eventType, final long beginTime, final long endTime, final Handler handler) {
        RequestExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The argument order differs from this method's: channelId comes first and
                    // deviceId after the time span.
                    boolean exists = RemoteAlarmClient.getRecordModule().checkRecordExists(channelId, beginTime, endTime, deviceId, eventType == null ? "" : eventType.getDescription(), 15000);
                    // The result is boxed so it can travel in Message.obj.
                    handler.obtainMessage(1, Boolean.valueOf(exists)).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    /**
     * channelId must parse as an int. A non-numeric channelId throws NumberFormatException and is
     * reported as what 2 with arg1 1.
     */
    @Override
    public void queryThumbnail(final String deviceId, final String channelId, final String recordFile, final Handler handler) {
        RequestExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The device may be null for an unknown id; it is passed to
                    // RecordFileQueryTask as it is.
                    Device device = DeviceDao.getInstance().getDevice(deviceId);
                    RecordFileQueryTask task = new RecordFileQueryTask(device, Integer.valueOf(channelId), new RecordFileQueryTask.Listener() {
                        @Override
                        public void onFileName(String fileName) {

                        }

                        @Override
                        public void onFailed(int progress, int total) {
                            if (handler != null) {
                                // On failure arg1 is the task's total count, not an error code.
                                handler.obtainMessage(2, total, 1).sendToTarget();
                            }
                        }

                        @Override
                        public void onFileList(String[] fileNames, NET_RECORDFILE_INFO[] fileInfos) {
                            if (handler != null) {
                                // Only the file names are posted; the NET_RECORDFILE_INFO array is
                                // dropped.
                                handler.obtainMessage(1, fileNames).sendToTarget();
                            }
                        }

                        @Override
                        public void onFileInfo(String filename, NET_RECORDFILE_INFO fileInfo) {

                        }
                    });
                    // Results arrive through the listener above rather than from this call.
                    task.execute(recordFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void checkRecordFiles(final List files, final String deviceId, final String channelId, final RecordInfo.RecordEventType eventType, final Handler handler) {
        RequestExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // files is a raw List and goes straight to the remote module.
                    boolean exists = RemoteAlarmClient.getRecordModule().checkRecordFiles(files, deviceId, channelId, eventType == null ? "" : eventType.getDescription(), 15000);
                    handler.obtainMessage(1, Boolean.valueOf(exists)).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    /**
     * Used by queryPagedRecords for both the page size and the query count.
     */
    @Override
    public int getDefaultQueryCount() {
        return 16;
    }

    @Override
    public void queryPagedRecords(final RecordQueryParam params, final Handler handler) {
        // The page size, the query count and the "all" event type overwrite whatever the caller
        // set on params.
        params.setPageSize(getDefaultQueryCount());
        params.setQueryCount(getDefaultQueryCount());
        params.setEventType("all");
        // Built after those overwrites, so only device, channel and time span decide whether this
        // call continues the previous query.
        String query = params.getDeviceId() + "/" + params.getChannelId() + "/" + params.getStartTime() + "/" + params.getEndTime();
        // Two calls with the same params object and unchanged fields keep pageIndex, so the second
        // call loads the next page; a different object, or e.g. a new endTime, resets it to 0.
        if (params != pagedParams || !query.equals(pagedQuery)) {
            pagedParams = params;
            pagedQuery = query;
            pageIndex = 0;
        }
        // Device lookup and platform setup run on the calling thread, before the BusinessRunnable
        // is created.
        Device device = DeviceDao.getInstance().getDevice(params.getDeviceId());
        final RecordSource recordSource = new DeviceRecordSource(device);
        params.setPlatform(device != null ? device.getDevPlatform() : DeviceHelper.PLATFORM_NEW);

        new BusinessRunnable(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                ArrayList<RecordInfo> list = new ArrayList<>();
                List<RecordInfo> rList = null;
                try {
                    // pageIndex is read when doBusiness runs, not when the runnable is built.
                    rList = recordSource.loadRecordPage(params, list, pageIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                    // Returning before the increment leaves pageIndex unchanged, so the failed
                    // page can be asked for again.
                    return;
                }
                pageIndex++;
                if (handler != null) {
                    // Page results use what 3, while queryRecordFiles uses what 1.
                    handler.obtainMessage(3, rList).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryRecords(final RecordQueryParam params, final Handler handler) {
        // Uses page size 30 from getPageSize; unlike queryPagedRecords, it keeps no page index and
        // has no device fallback.
        params.setPageSize(getPageSize());
        new BusinessRunnable(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                try {
                    // Exceptions are caught here and posted as what 2, so doBusiness does not pass
                    // them on.
                    List<RecordInfo> rList = RemoteAlarmClient.getRecordModule().queryRecordList(params, 15000);
                    if (handler != null) {
                        handler.obtainMessage(3, rList).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Cancels nothing: it only posts what 1 with null.
     */
    @Override
    public void stopQuery(RecordQueryParam params, Handler handler) {
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    /**
     * Empty: there is no state to free.
     */
    @Override
    public void release() {

    }

    /**
     * Empty: time changes are ignored and nothing is posted.
     */
    @Override
    public void onTimeChanged(long time, Handler handler) {

    }
}
