/*
 * Fetches the latest alarms page by page from the component API, prunes the local alarm tables to
 * match, and emits the result; it can also build a newest-per-device list from the local tables
 * alone. loadLatest clears the shared alarmMessages list and calls fetchPage, which sends one page
 * request and hands the reply to parseAndDeliver. That method appends the page and either requests
 * the next page or finishes by pruning, posting an update event and emitting. Both public methods
 * return Observables whose work runs only on subscription.
 */
package com.mm.android.easy4ip.message.list;

import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.DeviceHelper;
import com.mm.android.easy4ip.message.utils.AlarmMessageUtils;
import com.mm.android.logic.db.ApAlarmMessage;
import com.mm.android.logic.db.ApAlarmMessageDao;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoDao;
import com.mm.android.logic.db.BaseAlarmMessage;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.logic.db.GeneralAlarmMessage;
import com.mm.android.logic.db.GeneralAlarmMessageDao;
import com.mm.android.logic.utility.AlarmResponseParser;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AlarmMessageLoader {

    /**
     * Holds the pages of one loadLatest run and is itself the list that is emitted; it is cleared
     * only when a later loadLatest subscription starts.
     */
    private List<BaseAlarmMessage> alarmMessages = new LinkedList<>();

    /**
     * A JSONException while building the request reports onError with the message -1, if a
     * subscriber is given.
     */
    private void fetchPage(final int pageNum, final int pageSize, final Subscriber<? super List<BaseAlarmMessage>> subscriber) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("NumsPerPage", pageSize);
            obj.put("PageNum", pageNum);

            String resultStr = Easy4IpComponentApi.instance().GetLastAlarm(obj.toString());
            parseAndDeliver(resultStr, pageNum, pageSize, subscriber);
        } catch (JSONException e) {
            e.printStackTrace();
            if (subscriber != null) {
                subscriber.onError(new Throwable("-1"));
            }
        }
    }

    /**
     * Collects the page; a full page triggers the next one, otherwise stale
     * stored alarms are removed and the collected list is delivered.
     */
    private void parseAndDeliver(String resultStr, final int pageNum, final int pageSize, Subscriber<? super List<BaseAlarmMessage>> subscriber) {
        // The recursive fetchPage for the next page re-enters this monitor, which Java allows, so
        // the lock on the application instance stays held across all remaining pages.
        synchronized (Easy4ipApplication.getInstance()) {
            LinkedList<BaseAlarmMessage> alarms = new LinkedList<>();
            try {
                int result = AlarmResponseParser.parseAlarmList(Easy4ipApplication.getInstance(), resultStr, alarms);
                // Any result other than 20000 ends the load with onError carrying the result as
                // text; pages already appended stay in alarmMessages.
                if (result != 20000) {
                    if (subscriber != null) {
                        subscriber.onError(new Throwable(String.valueOf(result)));
                    }
                } else {
                    alarmMessages.addAll(alarms);
                    // A full page means more may follow. With 50 per page and 120 alarms, pages 0
                    // and 1 give 50 each and page 2 gives 20, ending with 120; with exactly 100,
                    // an empty page 2 ends it.
                    if(alarms.size() == pageSize) {
                        fetchPage(pageNum + 1, pageSize, subscriber);
                    } else {
                        AlarmMessageUtils.processAlarmMessages(alarmMessages, true);
                        // Deletes a device's stored general alarms when no fetched alarm belongs
                        // to it, and for gateways deletes each accessory's stored alarms the same
                        // way, keyed by parent and accessory serial.
                        List<Device> allDevice = DeviceDao.getInstance().getDevices(0);
                        for (Device device : allDevice) {
                            if (!AlarmMessageUtils.containsDeviceAlarm(device.getSN(), alarmMessages)) {
                                GeneralAlarmMessageDao.getInstance().deleteByDeviceSn(device.getSN());
                            }
                            if (DeviceHelper.isGateway(device)) {
                                List<ApInfo> apInfos = ApInfoDao.getInstance().getApInfos(device.getSN());
                                for (ApInfo apInfo : apInfos) {
                                    if (!AlarmMessageUtils.containsApAlarm(apInfo.getParentSn(), apInfo.getApSn(), alarmMessages)) {
                                        ApAlarmMessageDao.getInstance().deleteByAp(apInfo.getParentSn(), apInfo.getApSn());
                                    }
                                }
                            }
                        }
                        // The update event is posted before onNext, even when no subscriber was
                        // passed.
                        EventBus.getDefault().post(AppConstant.ALARM_MESSAGE_UPDATED);
                        if (subscriber != null) {
                            subscriber.onNext(alarmMessages);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (subscriber != null) {
                    subscriber.onError(new Throwable("-1"));
                }
            }
        }
   }

    public Observable<List<BaseAlarmMessage>> loadLatest() {
        return Observable.create(new Observable.OnSubscribe<List<BaseAlarmMessage>>() {
            @Override
            public void call(Subscriber<? super List<BaseAlarmMessage>> subscriber) {
                alarmMessages.clear();
                // Paging starts at page 0 with 50 per page.
                fetchPage(0, 50, subscriber);
            }
        });
    }

    /**
     * Adds at most one stored alarm per device and per gateway accessory, the latest each DAO
     * returns, renamed to the current device or accessory name.
     */
    public Observable<List<BaseAlarmMessage>> getSortedAlarms() {
        return Observable.create(new Observable.OnSubscribe<List<BaseAlarmMessage>>() {
            @Override
            public void call(Subscriber<? super List<BaseAlarmMessage>> subscriber) {
                List<BaseAlarmMessage> messages = new ArrayList<BaseAlarmMessage>();
                List<Device> allDevice = DeviceDao.getInstance().getDevices(0);
                for (Device device : allDevice) {
                    GeneralAlarmMessage generalMessage = GeneralAlarmMessageDao.getInstance().getLatestAlarm(device.getSN());
                    if(generalMessage!=null) {
                        generalMessage.setAlarmDeviceName(device.getDeviceName());
                        messages.add(generalMessage);
                    }
                    if (DeviceHelper.isGateway(device)) {
                        List<ApInfo> apInfos = ApInfoDao.getInstance().getApInfos(device.getSN());
                        for (ApInfo apInfo : apInfos) {
                            ApAlarmMessage apMessage = ApAlarmMessageDao.getInstance().getLatestAlarm(apInfo.getParentSn(),
                                    apInfo.getApSn());
                            if(apMessage!=null) {
                                apMessage.setAlarmDeviceName(apInfo.getApName());
                                messages.add(apMessage);
                            }
                        }
                    }
                }
                // Orders across all devices by alarm id, highest first.
                Collections.sort(messages, new AlarmIdComparator());
                subscriber.onNext(messages);
            }
        });
    }
}
