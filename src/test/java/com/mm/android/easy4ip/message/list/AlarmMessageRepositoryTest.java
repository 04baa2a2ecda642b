/*
 * Tests AlarmMessageRepository, which is built from one alarm and works on that alarm's device or
 * accessory. loadAlarmsOfDay replies through a Handler: with what 20000 and the day's alarms
 * newest first in obj, or with what 2 and the error code in arg1. queryAlarms answers an rx
 * subscriber with a BaseResponse built from the rows stored on the phone. deleteAlarms deletes the
 * alarms in the API and removes the stored rows only when the API accepts. Replies are posted to
 * the main looper, copied into replies, and taken one at a time by reply().
 */
package com.mm.android.easy4ip.message.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.logic.db.ApAlarmMessage;
import com.mm.android.logic.db.ApAlarmMessageDao;
import com.mm.android.logic.db.BaseAlarmMessage;
import com.mm.android.logic.db.GeneralAlarmMessage;
import com.mm.android.logic.db.GeneralAlarmMessageDao;
import com.mm.android.logic.utility.TimeUtils;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class AlarmMessageRepositoryTest {

    /**
     * Copies of the handler's messages, oldest first; reply() drains them.
     */
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the Looper recycles the original after handleMessage
            // returns.
            replies.add(Message.obtain(msg));
        }
    };
    /**
     * The alarm the camera repositories are built from; only its device id CAM is set, in setUp.
     */
    private final GeneralAlarmMessage camera = new GeneralAlarmMessage();
    /**
     * JUnit creates a new instance for each test, so this initializer resets the API once per
     * test, before setUp runs.
     */
    private final Easy4IpComponentApi api = Easy4IpComponentApi.reset();

    @Before
    public void setUp() {
        AlarmMessageLoaderTest.device("CAM", "Camera", "IPC");
        AlarmMessageLoaderTest.accessory("GW", "AP1", "Door");
        camera.setAlarmDeviceId("CAM");
    }

    /**
     * An accessory alarm under gateway GW; a repository built from it works on that accessory's
     * alarms.
     */
    private static ApAlarmMessage accessory(String sn) {
        ApAlarmMessage message = new ApAlarmMessage();
        message.setAccessoryGatewayId("GW");
        message.setAlarmDeviceId(sn);
        return message;
    }

    /**
     * Converts a time text to epoch seconds, the unit the API takes alarm times in.
     */
    private static long seconds(String localTime) {
        return TimeUtils.parseMillis(localTime) / 1000;
    }

    /**
     * If no reply came within await's limit, remove(0) throws IndexOutOfBoundsException and the
     * test fails there.
     */
    private Message reply() throws InterruptedException {
        await(replies);
        return replies.remove(0);
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the Robolectric main looper so that
     * posted handler messages and observer calls are delivered. It returns quietly on timeout and
     * leaves the failure to the caller.
     */
    private static void await(List<?> events) throws InterruptedException {
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @SuppressWarnings("unchecked")
    private static String alarms(Object alarms) {
        StringBuilder text = new StringBuilder();
        for (BaseAlarmMessage alarm : (List<BaseAlarmMessage>) alarms) {
            text.append(alarm.getAlarmMessageId()).append(' ').append(alarm.getAlarmTime()).append(' ')
                    .append(alarm.getAlarmDeviceName()).append(';');
        }
        return text.toString();
    }

    @Test
    public void loadsTheAlarmsOfADayOrTheRefusal() throws Exception {
        // Day boundaries: the April 30 23:59:59 alarm and OTHER's alarm must be left out, while
        // 00:00:00 and 23:59:59 of May 1 are both kept, so the day is inclusive at both ends.
        api.addAlarm("CAM", "VideoMotion", seconds("2024-04-30 23:59:59"));
        long first = api.addAlarm("CAM", "VideoMotion", seconds("2024-05-01 00:00:00"));
        long second = api.addAlarm("CAM", "VideoMotion", seconds("2024-05-01 23:59:59"));
        api.addAlarm("OTHER", "VideoMotion", seconds("2024-05-01 12:00:00"));
        long open = api.addAccessoryAlarm("GW", "AP1", "DoorSensor", "Open", seconds("2024-05-01 08:00:00"));

        new AlarmMessageRepository(camera).loadAlarmsOfDay(0, "2024-05-01", handler);
        Message message = reply();
        assertEquals(20000, message.what);
        // The later alarm (second) is expected first.
        assertEquals(second + " 2024-05-01 23:59:59 Camera;" + first + " 2024-05-01 00:00:00 Camera;", alarms(message.obj));
        // The accessory repository gets only AP1's alarm, named after its ApInfo ("Door").
        new AlarmMessageRepository(accessory("AP1")).loadAlarmsOfDay(0, "2024-05-01", handler);
        assertEquals(open + " 2024-05-01 08:00:00 Door;", alarms(reply().obj));

        // AP9 has no ApInfo row, so the reply is what 2 with
        // RemoteAlarmClient.ERROR_ACCESSORY_UNKNOWN rather than an API code.
        new AlarmMessageRepository(accessory("AP9")).loadAlarmsOfDay(0, "2024-05-01", handler);
        message = reply();
        assertEquals(2, message.what);
        assertEquals(RemoteAlarmClient.ERROR_ACCESSORY_UNKNOWN, message.arg1);
        // After sign-out, the API's refusal code is passed on in arg1.
        api.signOut();
        new AlarmMessageRepository(camera).loadAlarmsOfDay(0, "2024-05-01", handler);
        message = reply();
        assertEquals(2, message.what);
        assertEquals(Easy4IpComponentApi.ERROR_NOT_SIGNED_IN, message.arg1);
    }

    @Test
    public void queriesAndDeletesStoredAlarms() throws Exception {
        // id exists in the API and as a May 1 row; 500 is only a stored row on May 2.
        long id = api.addAlarm("CAM", "VideoMotion", seconds("2024-05-01 09:00:00"));
        AlarmMessageLoaderTest.stored(id, "CAM", "2024-05-01 09:00:00");
        AlarmMessageLoaderTest.stored(500, "CAM", "2024-05-02 09:00:00");
        AlarmMessageRepository repository = new AlarmMessageRepository(camera);

        TestSubscriber<BaseResponse<List<BaseAlarmMessage>>> subscriber = new TestSubscriber<>();
        // queryAlarms of May 1 returns only the stored row of that day, named from the Device row,
        // with result 20000.
        repository.queryAlarms("2024-05-01", subscriber);
        await(subscriber.getOnNextEvents());
        assertEquals(20000, subscriber.getOnNextEvents().get(0).getResult());
        assertEquals(id + " 2024-05-01 09:00:00 Camera;", alarms(subscriber.getOnNextEvents().get(0).getData()));

        // 500 is not in the cloud: the refusal leaves the rows.
        repository.deleteAlarms(Arrays.asList(id, 500L), handler);
        // The API's ERROR_NOT_FOUND arrives in arg1, and the May 1 row for id is still there.
        assertEquals(Easy4IpComponentApi.ERROR_NOT_FOUND, reply().arg1);
        assertEquals(1, GeneralAlarmMessageDao.getInstance().getAlarmsOfDay("CAM", "2024-05-01").size());

        // With only id in the list, the API accepts: the May 1 row goes, and row 500 on May 2
        // remains and becomes the latest.
        repository.deleteAlarms(Arrays.asList(id), handler);
        assertEquals(20000, reply().what);
        assertEquals(0, GeneralAlarmMessageDao.getInstance().getAlarmsOfDay("CAM", "2024-05-01").size());
        assertEquals(500, GeneralAlarmMessageDao.getInstance().getLatestAlarm("CAM").getAlarmMessageId());

        // an accessory's alarm as the list load stored it: deleted in the cloud and on the phone
        api.addAccessoryAlarm("GW", "AP1", "DoorSensor", "Open", seconds("2024-05-01 08:00:00"));
        // The test reads the stored row right after subscribe, so it relies on loadLatest
        // finishing its storing during subscribe.
        new AlarmMessageLoader().loadLatest().subscribe(new TestSubscriber<List<BaseAlarmMessage>>());
        ApAlarmMessage stored = ApAlarmMessageDao.getInstance().getLatestAlarm("GW", "AP1");
        repository = new AlarmMessageRepository(stored);
        repository.deleteAlarms(Arrays.asList(stored.getAlarmMessageId()), handler);
        assertEquals(20000, reply().what);
        assertNull(ApAlarmMessageDao.getInstance().getLatestAlarm("GW", "AP1"));
        // After the delete, the same repository's day load replies with an empty list, rendered as
        // "".
        repository.loadAlarmsOfDay(0, "2024-05-01", handler);
        assertEquals("", alarms(reply().obj));
    }
}
