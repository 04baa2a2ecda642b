/*
 * Serves the alarms of the single alarm message given at construction, switching on whether it is
 * an accessory (AP) alarm or a general device alarm. loadAlarmsOfDay fetches one page for a day
 * remotely, and deleteAlarms removes ids remotely and then locally. Both report through a Handler:
 * what 20000 with the list or ids as obj on success, and what 2 with codes in arg1, arg2 and obj
 * on failure. queryAlarms reads only the local DAOs and answers a BaseResponse with result 20000.
 * Remote work is started through RequestExecutor.
 */
package com.mm.android.easy4ip.message.list;

import android.os.Handler;
import android.os.Message;

import com.mm.android.service.RemoteAlarmClient;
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
import com.mm.android.logic.utility.TimeUtils;
import com.mm.android.common.util.RequestExecutor;
import com.mm.android.mobilecommon.entity.alarm.AlarmRecord;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AlarmMessageRepository implements AlarmDataSource {

    /**
     * Chooses the branch in every method; when isApAlarm is true it is cast to ApAlarmMessage, so
     * it must be one or the cast throws.
     */
    private BaseAlarmMessage alarmMessage;

    /**
     * Alarms asked for per loadAlarmsOfDay request, on both the accessory and general paths.
     */
    private static final int PAGE_SIZE = 10;

    public AlarmMessageRepository(BaseAlarmMessage alarmMessage) {
        this.alarmMessage = alarmMessage;
    }

    /**
     * The day is bracketed from 00:00:00 to 23:59:59, so its last second is included; id and
     * PAGE_SIZE are forwarded unchanged to either remote call.
     */
    @Override
    public void loadAlarmsOfDay(final long id, final String day, final Handler messageHandler) {
        String beginTime = day + " 00:00:00";
        String endTime = day + " 23:59:59";
        final long beginTimeMillis = TimeUtils.parseMillis(beginTime);
        final long endTimeMillis =  TimeUtils.parseMillis(endTime);
        RequestExecutor.executeAsync(new Observable.OnSubscribe<BaseResponse<List<BaseAlarmMessage>>>() {
            @Override
            public void call(Subscriber<? super BaseResponse<List<BaseAlarmMessage>>> subscriber) {
                List<BaseAlarmMessage> alarmMessages = new ArrayList<>();
                // Accessory path: each AlarmRecord becomes a new ApAlarmMessage carrying the
                // template's gateway id, device id and AP type, with id, type, linkage and time
                // taken from the record.
                if (AlarmMessageUtils.isApAlarm(alarmMessage)) {
                    try {
                        ApAlarmMessage apAlarmMessage = (ApAlarmMessage) alarmMessage;
                        // Begin and end go out as UTC time strings here, while the general path
                        // sends them as seconds.
                        List<AlarmRecord> alarmRecords = RemoteAlarmClient.getInstance().queryAccessoryAlarms(apAlarmMessage.getAccessoryGatewayId(),
                                alarmMessage.getAlarmDeviceId(), TimeUtils.toUtcTime(beginTime), TimeUtils.toUtcTime(endTime), id, PAGE_SIZE, 15000);
                        for (AlarmRecord alarmRecord : alarmRecords) {
                            ApAlarmMessage accessoryAlarm = new ApAlarmMessage();
                            accessoryAlarm.setApType(apAlarmMessage.getApType());
                            // The stored accessory name wins over the record's name; the record's
                            // name is used only when no ApInfo row exists.
                            ApInfo apInfo = ApInfoDao.getInstance().getApInfo(apAlarmMessage.getAccessoryGatewayId(), alarmMessage.getAlarmDeviceId());
                            if(apInfo!=null) {
                                accessoryAlarm.setAlarmDeviceName(apInfo.getApName());
                            } else {
                                accessoryAlarm.setAlarmDeviceName(alarmRecord.getName());
                            }
                            accessoryAlarm.setAlarmDeviceId(alarmMessage.getAlarmDeviceId());
                            accessoryAlarm.setAlarmType(alarmRecord.getAlarmType());
                            accessoryAlarm.setAccessoryGatewayId(apAlarmMessage.getAccessoryGatewayId());
                            // The boolean linkage flag is stored as 1 or 0, and the record time is
                            // converted to local time.
                            accessoryAlarm.setHasLinkage(alarmRecord.hasLinkage() ? 1 : 0);
                            accessoryAlarm.setAlarmMessageId(alarmRecord.getId());
                            accessoryAlarm.setAlarmTime(TimeUtils.toLocalTime(alarmRecord.getTime()));
                            alarmMessages.add(accessoryAlarm);
                        }
                        alarmRecords.clear();
                    } catch (BusinessException e) {
                        e.printStackTrace();
                        // A BusinessException stops the load and sends what 2 with errorCode,
                        // expandCode and errorDescription; no success message follows.
                        Message message = messageHandler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription);
                        message.sendToTarget();
                        return;
                    }
                } else {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("deviceId", alarmMessage.getAlarmDeviceId());
                        obj.put("id", id);
                        obj.put("count", PAGE_SIZE);
                        // Millisecond bounds are divided by 1000 into whole seconds, and DESC asks
                        // for newest first.
                        obj.put("beginTime", beginTimeMillis / 1000);
                        obj.put("endTime", endTimeMillis / 1000);
                        obj.put("order", "DESC");
                        String response = Easy4IpComponentApi.instance().GetRangeAlarm(obj.toString());

                        int result = AlarmResponseParser.parseResultCode(response);
                        if(result!=20000) {
                            // A failing code is copied into arg1, arg2 and obj, so the handler
                            // sees the same value in each; a JSONException below sends -1 the same
                            // way.
                            Message message = messageHandler.obtainMessage(2, result, result, result);
                            message.sendToTarget();
                            return;
                        } else {
                            List<GeneralAlarmMessage> alarms = AlarmResponseParser.parseGeneralAlarms(response);
                            alarmMessages.addAll(alarms);
                            alarms.clear();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        Message message = messageHandler.obtainMessage(2, -1, -1, -1);
                        message.sendToTarget();
                        return;
                    }
                }
                // Both paths meet here with the collected list before it goes out as obj of what
                // 20000.
                AlarmMessageUtils.processAlarmMessages(alarmMessages, false);
                Message message = messageHandler.obtainMessage(20000, alarmMessages);
                message.sendToTarget();
            }
        });
    }

    /**
     * Reads the day's alarms from local storage only, refreshing each alarm's name from the
     * accessory or device table when a row exists and otherwise keeping the stored name.
     */
    @Override
    public void queryAlarms(final String day, Subscriber<BaseResponse<List<BaseAlarmMessage>>> subscriber) {
        RequestExecutor.executeWith(subscriber, new Observable.OnSubscribe<BaseResponse<List<BaseAlarmMessage>>>() {
            @Override
            public void call(Subscriber<? super BaseResponse<List<BaseAlarmMessage>>> subscriber) {
                BaseResponse<List<BaseAlarmMessage>> response = new BaseResponse<>();
                List<BaseAlarmMessage>  alarmMessages = new ArrayList<>();
                if (AlarmMessageUtils.isApAlarm(alarmMessage)) {
                    ApAlarmMessage apAlarmMessage = (ApAlarmMessage)alarmMessage;
                    List<ApAlarmMessage> alarms = ApAlarmMessageDao.getInstance().getAlarmsOfDay(apAlarmMessage.getAccessoryGatewayId(),
                            alarmMessage.getAlarmDeviceId(), day);
                    for (ApAlarmMessage alarm : alarms) {
                        ApInfo apInfo = ApInfoDao.getInstance().getApInfo(alarm.getAccessoryGatewayId(), alarm.getAlarmDeviceId());
                        if(apInfo!=null) {
                            alarm.setAlarmDeviceName(apInfo.getApName());
                        }
                    }
                    alarmMessages.addAll(alarms);
                } else {
                    List<GeneralAlarmMessage> generalAlarmMessages = GeneralAlarmMessageDao.getInstance().getAlarmsOfDay(alarmMessage.getAlarmDeviceId(), day);
                    for (GeneralAlarmMessage generalAlarmMessage : generalAlarmMessages) {
                        Device device = DeviceDao.getInstance().getDevice(generalAlarmMessage.getAlarmDeviceId());
                        if(device!=null) {
                            generalAlarmMessage.setAlarmDeviceName(device.getDeviceName());
                        }
                    }
                    alarmMessages.addAll(generalAlarmMessages);
                }
                // The result is set to 20000 unconditionally, even when the day has no alarms.
                response.setResult(20000);
                response.setData(alarmMessages);
                subscriber.onNext(response);
            }
        });
    }

    /**
     * Local rows are deleted only after the remote delete succeeds, so a remote failure leaves
     * local storage untouched; success hands the same ids list back as obj.
     */
    @Override
    public void deleteAlarms(final List<Long> ids, final Handler handler) {
        RequestExecutor.executeAsync(new Observable.OnSubscribe<BaseResponse<List<Long>>>() {
            @Override
            public void call(Subscriber<? super BaseResponse<List<Long>>> subscriber) {
                if (AlarmMessageUtils.isApAlarm(alarmMessage)) {
                    ApAlarmMessage apAlarmMessage = (ApAlarmMessage)alarmMessage;
                    try {
                        RemoteAlarmClient.getInstance().deleteAccessoryAlarms(apAlarmMessage.getAccessoryGatewayId(), alarmMessage.getAlarmDeviceId(), ids, 15000);
                        ApAlarmMessageDao.getInstance().deleteByIds(ids);
                        Message message = handler.obtainMessage(20000, ids);
                        message.sendToTarget();
                    } catch (BusinessException e) {
                        e.printStackTrace();
                        Message message = handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription);
                        message.sendToTarget();
                    }
                } else {
                    JSONObject obj = new JSONObject();
                    JSONArray array = new JSONArray();
                    // IDArray is re-put on each pass with the same growing array, so the final
                    // JSON holds every id in list order; with an empty list no IDArray key is
                    // written.
                    for(int i=0; i < ids.size(); i++) {
                        array.put(ids.get(i));
                        try {
                            obj.put("IDArray", array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String response = Easy4IpComponentApi.instance().RemoveAlarm(obj.toString());
                    int result = AlarmResponseParser.parseResultCode(response);
                    // Only result 20000 removes the local general alarms; any other code goes to
                    // the handler in arg1, arg2 and obj.
                    if(result==20000) {
                        GeneralAlarmMessageDao.getInstance().deleteByIds(ids);
                        Message message = handler.obtainMessage(20000, ids);
                        message.sendToTarget();
                    } else {
                        Message message = handler.obtainMessage(2, result, result, result);
                        message.sendToTarget();
                    }
                }
            }
        });
    }
}
