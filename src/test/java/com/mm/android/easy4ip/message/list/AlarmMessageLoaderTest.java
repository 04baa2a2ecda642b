/*
 * Tests that AlarmMessageLoader.loadLatest gathers every alarm the Easy4IpComponentApi holds into
 * one emitted list, stores them, and removes stored rows that the API no longer has. It then
 * checks that getSortedAlarms gives one latest alarm per device, newest first, with names taken
 * from the stored Device and ApInfo rows. A second test checks that a refused request reaches
 * onError with the error code as its message. The static helpers device, accessory and stored
 * write straight into the phone-side DAOs, and AlarmMessageRepositoryTest reuses them.
 */
package com.mm.android.easy4ip.message.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mm.android.logic.db.ApAlarmMessage;
import com.mm.android.logic.db.ApAlarmMessageDao;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoDao;
import com.mm.android.logic.db.BaseAlarmMessage;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.logic.db.GeneralAlarmMessage;
import com.mm.android.logic.db.GeneralAlarmMessageDao;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class AlarmMessageLoaderTest {

    /**
     * Stores a Device row; its name is what the loaded alarms show as their device name ("Camera",
     * "Gateway" in the expected list).
     */
    static void device(String sn, String name, String type) {
        Device device = new Device();
        device.setSN(sn);
        device.setDeviceName(name);
        device.setDeviceType(type);
        DeviceDao.getInstance().addDevice(device);
    }

    /**
     * Stores an ApInfo row tying accessory sn to its gateway; an accessory alarm is shown under
     * this name ("Door"), not under the gateway's.
     */
    static void accessory(String gateway, String sn, String name) {
        ApInfo apInfo = new ApInfo();
        apInfo.setParentSn(gateway);
        apInfo.setApSn(sn);
        apInfo.setApName(name);
        ApInfoDao.getInstance().addApInfo(apInfo);
    }

    /**
     * Saves one GeneralAlarmMessage row directly, as if an earlier load had stored it; the time
     * may be null, as row 900 shows.
     */
    static void stored(long id, String sn, String time) {
        GeneralAlarmMessage alarm = new GeneralAlarmMessage();
        alarm.setAlarmMessageId(id);
        alarm.setAlarmDeviceId(sn);
        alarm.setAlarmTime(time);
        GeneralAlarmMessageDao.getInstance().saveAlarms(Collections.singletonList(alarm));
    }

    @Before
    public void setUp() {
        // The API is reset before seeding; the tests then fetch Easy4IpComponentApi.instance()
        // rather than holding a reference.
        Easy4IpComponentApi.reset();
        device("CAM", "Camera", "IPC");
        device("GW", "Gateway", "Gateway");
        device("OLD", "Old", "IPC");
        accessory("GW", "AP1", "Door");
        accessory("GW", "AP2", "Window");
    }

    @Test
    public void loadsEveryPageStoresAndDropsStaleAlarms() {
        // Rows 900 (device OLD) and 901 (accessory AP2) have no alarm in the API, so the load is
        // expected to drop both (asserts on OLD and AP2 below).
        stored(900, "OLD", null);
        ApAlarmMessage staleAp = new ApAlarmMessage();
        staleAp.setAlarmMessageId(901);
        staleAp.setAccessoryGatewayId("GW");
        staleAp.setAlarmDeviceId("AP2");
        ApAlarmMessageDao.getInstance().saveAlarms(Collections.singletonList(staleAp));
        Easy4IpComponentApi api = Easy4IpComponentApi.instance();
        // 60 rounds of one CAM and one GW alarm, plus one accessory alarm, make 121 alarms that
        // loadLatest must gather across pages into its single list.
        for (int i = 0; i < 60; i++) {
            api.addAlarm("CAM", "VideoMotion", 1700000000L + i);
            api.addAlarm("GW", "Tamper", 1700000000L + i);
        }
        // The id the API gives the accessory alarm is kept for the expected sorted list.
        long apAlarm = api.addAccessoryAlarm("GW", "AP1", "DoorSensor", "Open", 1700000100L);

        TestSubscriber<List<BaseAlarmMessage>> subscriber = new TestSubscriber<>();
        new AlarmMessageLoader().loadLatest().subscribe(subscriber);

        assertEquals(121, subscriber.getOnNextEvents().get(0).size());
        // The API numbers alarms from 1 in the order they are added: round i gives CAM 2i+1 and GW
        // 2i+2, so the last round (i = 59) gives CAM 119 and GW 120.
        assertEquals(119, GeneralAlarmMessageDao.getInstance().getLatestAlarm("CAM").getAlarmMessageId());
        assertNull(GeneralAlarmMessageDao.getInstance().getLatestAlarm("OLD"));
        assertNull(ApAlarmMessageDao.getInstance().getLatestAlarm("GW", "AP2"));

        TestSubscriber<List<BaseAlarmMessage>> sorted = new TestSubscriber<>();
        // The sorted list has one alarm per device that has any: the accessory alarm at 1700000100
        // comes first. CAM and GW share the last time 1700000059, and GW's higher id 120 is
        // expected ahead of CAM's 119.
        new AlarmMessageLoader().getSortedAlarms().subscribe(sorted);
        List<String> got = new ArrayList<>();
        for (BaseAlarmMessage message : sorted.getOnNextEvents().get(0)) {
            got.add(message.getAlarmMessageId() + " " + message.getAlarmDeviceName());
        }
        assertEquals(List.of(apAlarm + " Door", "120 Gateway", "119 Camera"), got);
    }

    @Test
    public void refusedPageReachesOnErrorWithItsCode() {
        Easy4IpComponentApi.instance().addAlarm("CAM", "VideoMotion", 1700000000L);
        // Signing out after adding an alarm makes the first request fail.
        Easy4IpComponentApi.instance().signOut();

        TestSubscriber<List<BaseAlarmMessage>> subscriber = new TestSubscriber<>();
        new AlarmMessageLoader().loadLatest().subscribe(subscriber);

        // The error's message is the code written as a decimal string.
        assertEquals(String.valueOf(Easy4IpComponentApi.ERROR_NOT_SIGNED_IN),
                subscriber.getOnErrorEvents().get(0).getMessage());
    }
}
