/*
 * Alarm messages come in two kinds: accessory alarms (ApAlarmMessage, keyed by gateway id and
 * accessory id) and the device's own alarms (every other BaseAlarmMessage). The contains checks
 * scan a list for one alarm source. processAlarmMessages looks up each message's name through the
 * DAO for its kind, and can save each kind through its own DAO.
 */
package com.mm.android.easy4ip.message.utils;

import com.mm.android.logic.db.ApAlarmMessage;
import com.mm.android.logic.db.ApAlarmMessageDao;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoDao;
import com.mm.android.logic.db.BaseAlarmMessage;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.logic.db.GeneralAlarmMessage;
import com.mm.android.logic.db.GeneralAlarmMessageDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules shared by the alarm loaders.
 */
public class AlarmMessageUtils {

    /**
     * Every other method uses this single test to split the two kinds, so any message that is not
     * an ApAlarmMessage counts as a device alarm.
     */
    public static boolean isApAlarm(BaseAlarmMessage message) {
        return message instanceof ApAlarmMessage;
    }

    /**
     * Whether messages hold an alarm of the device itself.
     */
    public static boolean containsDeviceAlarm(String deviceSn, List<BaseAlarmMessage> messages) {
        // An empty list gives false, and deviceSn must be non-null because equals is called on it.
        for (BaseAlarmMessage message : messages) {
            if (!isApAlarm(message) && deviceSn.equals(message.getAlarmDeviceId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether messages hold an alarm of accessory apSn of gateway parentSn.
     */
    public static boolean containsApAlarm(String parentSn, String apSn, List<BaseAlarmMessage> messages) {
        for (BaseAlarmMessage message : messages) {
            // An accessory matches only when both its own id and its gateway id agree, so the same
            // accessory id under another gateway does not count.
            if (isApAlarm(message) && apSn.equals(message.getAlarmDeviceId())
                    && parentSn.equals(((ApAlarmMessage) message).getAccessoryGatewayId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Names each message after its stored device or accessory (a message of one not stored keeps
     * its name) and, when save is true, stores the messages.
     */
    public static void processAlarmMessages(List<BaseAlarmMessage> messages, boolean save) {
        // The two kinds are collected apart because each kind is saved through its own DAO.
        List<GeneralAlarmMessage> generalMessages = new ArrayList<>();
        List<ApAlarmMessage> apMessages = new ArrayList<>();
        for (BaseAlarmMessage message : messages) {
            if (isApAlarm(message)) {
                ApAlarmMessage apMessage = (ApAlarmMessage) message;
                // An accessory is looked up by its gateway id and its accessory id together.
                ApInfo apInfo = ApInfoDao.getInstance().getApInfo(apMessage.getAccessoryGatewayId(), apMessage.getAlarmDeviceId());
                if (apInfo != null) {
                    apMessage.setAlarmDeviceName(apInfo.getApName());
                }
                apMessages.add(apMessage);
            } else {
                Device device = DeviceDao.getInstance().getDevice(message.getAlarmDeviceId());
                if (device != null) {
                    message.setAlarmDeviceName(device.getDeviceName());
                }
                // Every message that is not an accessory alarm is cast to GeneralAlarmMessage, so
                // the list must hold only these two kinds.
                generalMessages.add((GeneralAlarmMessage) message);
            }
        }
        // With save false the messages are still renamed in place and only storing is skipped.
        // Names are set before saving, so the stored rows carry the looked-up names.
        if (save) {
            GeneralAlarmMessageDao.getInstance().saveAlarms(generalMessages);
            ApAlarmMessageDao.getInstance().saveAlarms(apMessages);
        }
    }
}
