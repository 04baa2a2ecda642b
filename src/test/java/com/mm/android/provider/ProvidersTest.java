/*
 * Tests RecordProvider's queries, which reply through a Handler. Record files come from the cloud
 * RecordModule, or from INetSDK for a device stored on the phone. The provider also serves paged
 * device records, per-day maps, existence checks and thumbnails. ShareProvider's copy and
 * UserProvider's view of the signed-in user are tested too. Each reply is copied into replies, and
 * await(what) idles the main looper until one arrives. The helpers build query params covering all
 * of May 1, 2024 in the default time zone, cloud records ten minutes long, and device files one
 * minute long starting at 10:00 plus the given minute.
 */
package com.mm.android.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType;
import com.mm.android.mobilecommon.entity.RecordQueryParam;
import com.mm.android.service.RecordModule;
import com.mm.android.service.RemoteAlarmClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    private final List<Message> replies = new ArrayList<>();
    /**
     * Copies each message, because the Looper recycles the original after handleMessage returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };
    /**
     * The record module that RemoteAlarmClient hands out; records and devices added to it here are
     * what the provider's cloud queries find.
     */
    private final RecordModule cloud = RemoteAlarmClient.getRecordModule();
    private final RecordProvider provider = new RecordProvider();

    @Test
    public void recordFilesComeFromTheCloudElseFromTheDevice() throws Exception {
        // Two cloud records for CLOUD1; a query naming record id r2 gets just r2, with what 1.
        cloud.addRecord(record("CLOUD1", "r1", may1() + 10 * HOUR, RecordEventType.SaasDeviceAlarm));
        cloud.addRecord(record("CLOUD1", "r2", may1() + 11 * HOUR, RecordEventType.SaasDeviceAlarm));
        RecordQueryParam byId = params("CLOUD1");
        byId.setRecordId("r2");
        provider.queryRecordFiles(byId, null, handler);
        assertEquals("[r2]", ids(await(1)));

        // DEV1 is known to the cloud module but has no cloud records, and it is stored on the
        // phone with four files. The answer comes from the device and keeps only the two .dav
        // files.
        cloud.addDevice("DEV1");
        storeDevice("DEV1", "10.00.dav", "10.30.dav", "10.00.jpg", "10.00.png");
        provider.queryRecordFiles(params("DEV1"), RecordEventType.SaasDeviceAll, handler);
        assertEquals("[10.00.dav, 10.30.dav]", ids(await(1)));
        // nRecordFileType 1 on 11.00.dav: the alarm-type query returns only this file, leaving out
        // the files whose type was not set.
        NET_RECORDFILE_INFO alarm = file("11.00.dav", 60);
        alarm.nRecordFileType = 1;
        INetSDK.PutRecordFile("DEV1", alarm);
        provider.queryRecordFiles(params("DEV1"), RecordEventType.SaasDeviceAlarm, handler);
        assertEquals("[11.00.dav]", ids(await(1)));

        // NOWHERE has no cloud records, no Device row and no files, so the reply is what 2 with
        // INetSDK.NET_NETWORK_ERROR, its high bit cleared, in arg1.
        provider.queryRecordFiles(params("NOWHERE"), null, handler);
        assertEquals(INetSDK.NET_NETWORK_ERROR & 0x7fffffff, await(2).arg1);
    }

    @Test
    public void pagedRecordsComePageAfterPageAndAFailedPageIsAskedAgain() throws Exception {
        // DEV2 is stored with no files, so INetSDK holds no entry for it, and the first paged
        // query fails with what 2.
        storeDevice("DEV2");
        RecordQueryParam params = params("DEV2");
        provider.queryPagedRecords(params, handler);
        await(2);

        // Twenty files starting at minutes 0 to 19 from 10:00.
        for (int i = 0; i < 20; i++) {
            INetSDK.PutRecordFile("DEV2", file(String.format("%02d.dav", i), i));
        }
        // The same params object asked twice gives 16 files, then the remaining 4, so the provider
        // keeps the position of a search between calls.
        provider.queryPagedRecords(params, handler);
        String page = ids(await(3));
        assertEquals(16, page.split(",").length);
        assertEquals("[00.dav", page.substring(0, 7));
        provider.queryPagedRecords(params, handler);
        assertEquals("[16.dav, 17.dav, 18.dav, 19.dav]", ids(await(3)));
        // a new search, or another time span, starts again at the first page
        RecordQueryParam search = params("DEV2");
        provider.queryPagedRecords(search, handler);
        assertEquals("[00.dav", ids(await(3)).substring(0, 7));
        // End at 10:05: the files are kept while their start is no later than the end, so those at
        // minutes 0 to 5 make 6.
        search.setEndTime(may1() + 10 * HOUR + 5 * 60000);
        provider.queryPagedRecords(search, handler);
        assertEquals(6, ids(await(3)).split(",").length);
    }

    @Test
    public void daysExistenceAndThumbnailsAnswerFromWhatIsHeld() throws Exception {
        // d1 (timing) starts May 2 at 01:00 and d2 (alarm) starts May 4 at 01:00; these are
        // offsets 1 and 3 from May 1.
        cloud.addRecord(record("DAYS", "d1", may1() + DAY + HOUR, RecordEventType.SaasDeviceTiming));
        cloud.addRecord(record("DAYS", "d2", may1() + 3 * DAY + HOUR, RecordEventType.SaasDeviceAlarm));
        // Five days from 20240501 give one flag per day, index 0 being May 1, so the flags are set
        // at 1 and 3.
        provider.queryDayAll("DAYS", "0", 20240501, 5, handler);
        assertArrayEquals(new boolean[]{false, true, false, true, false}, (boolean[]) await(1).obj);
        provider.queryDayByType("DAYS", "0", 20240501, 5, RecordEventType.SaasDeviceAlarm, handler);
        assertArrayEquals(new boolean[]{false, false, false, true, false}, (boolean[]) await(1).obj);
        // The span May 2 00:00 to 02:00 covers d1 (01:00 to 01:10): true with no type, false for
        // the alarm type, because d1 is a timing record.
        provider.checkRecordExists("DAYS", "0", null, may1() + DAY, may1() + DAY + 2 * HOUR, handler);
        assertEquals(true, await(1).obj);
        provider.checkRecordExists("DAYS", "0", RecordEventType.SaasDeviceAlarm, may1() + DAY, may1() + DAY + 2 * HOUR, handler);
        assertEquals(false, await(1).obj);

        // Files a.dav, a.jpg and b.dav at minutes 0, 30 and 60.
        storeDevice("DEV3", "a.dav", "a.jpg", "b.dav");
        provider.queryThumbnail("DEV3", "0", "a.dav", handler);
        assertArrayEquals(new String[]{"a.jpg"}, (String[]) await(1).obj);
        provider.queryThumbnail("DEV3", "0", "b.dav", handler);
        // No image is found for b.dav: the reply is what 2 with arg1 3.
        assertEquals(3, await(2).arg1);
    }

    @Test
    public void shareProviderCopiesTheSummary() {
        Context context = RuntimeEnvironment.getApplication();
        // The link ends up as the clipboard's text and a "Copied" toast is shown.
        new ShareProvider().showCopySuccess(context, 0, 0, "http://link", "large", null);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://link", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userProviderAnswersTheSignedInUser() {
        // The values signed in on the user module are what UserProvider reads back, the token
        // included.
        RemoteAlarmClient.getUserModule().signIn(7, "ann", "secret");
        UserProvider user = new UserProvider();
        assertEquals(7, user.getUserId());
        assertEquals("ann", user.getUserName());
        assertEquals("secret", user.getPassword());
        assertEquals(RemoteAlarmClient.getUserModule().getToken(), user.getToken());
    }

    /** The next reply; it must come, with this what. */
    private Message await(int what) throws InterruptedException {
        // Polls up to 5 s, then asserts that exactly one reply came with this what, so a late or
        // an extra reply fails the test, and removes it.
        long deadline = System.currentTimeMillis() + 5000;
        while (replies.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(1, replies.size());
        assertEquals(what, replies.get(0).what);
        return replies.remove(0);
    }

    /**
     * Cloud records carry a record id; records built from device files are told apart by file name
     * instead.
     */
    private static String ids(Message message) {
        List<String> ids = new ArrayList<>();
        for (Object o : (List<?>) message.obj) {
            RecordInfo info = (RecordInfo) o;
            ids.add(info.getRecordId() != null ? info.getRecordId() : info.getFileName());
        }
        return ids.toString();
    }

    private static long may1() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, the time of day included, so the result is midnight at the
        // start of May 1 in the default time zone.
        calendar.clear();
        calendar.set(2024, Calendar.MAY, 1);
        return calendar.getTimeInMillis();
    }

    private static RecordQueryParam params(String deviceId) {
        RecordQueryParam params = new RecordQueryParam();
        params.setDeviceId(deviceId);
        params.setChannelId("0");
        params.setStartTime(may1());
        // The last millisecond of May 1, so nothing on May 2 matches.
        params.setEndTime(may1() + DAY - 1);
        return params;
    }

    private static RecordInfo record(String deviceId, String id, long start, RecordEventType type) {
        RecordInfo record = new RecordInfo();
        record.setDeviceId(deviceId);
        record.setRecordId(id);
        record.setChannelId("0");
        record.setStartTime(start);
        // Each cloud record lasts 600000 ms, that is ten minutes.
        record.setEndTime(start + 600000);
        record.setEventType(type);
        return record;
    }

    /** The device is stored on the phone and, with files, reachable on the LAN. */
    private static void storeDevice(String sn, String... fileNames) {
        Device device = new Device();
        device.setSN(sn);
        DeviceDao.getInstance().addDevice(device);
        // The i-th file starts at minute 30·i; with no names, PutRecordFile is never called and
        // the device cannot be reached.
        for (int i = 0; i < fileNames.length; i++) {
            INetSDK.PutRecordFile(sn, file(fileNames[i], 30 * i));
        }
    }

    /** A file of channel 0 on May 1, 2024, from 10:00 plus minute on, one minute long. */
    private static NET_RECORDFILE_INFO file(String name, int minute) {
        NET_RECORDFILE_INFO file = new NET_RECORDFILE_INFO();
        file.filename = name;
        file.starttime = time(minute);
        file.endtime = time(minute + 1);
        return file;
    }

    private static NET_TIME time(int minute) {
        NET_TIME time = new NET_TIME();
        time.dwYear = 2024;
        time.dwMonth = 5;
        time.dwDay = 1;
        // Minutes past 59 carry into the hour: minute 90 gives 11:30. dwSecond is left unset.
        time.dwHour = 10 + minute / 60;
        time.dwMinute = minute % 60;
        return time;
    }
}
