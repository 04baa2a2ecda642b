/*
 * Checks the device settings screen with its cloud calls held on a TestScheduler, so each test
 * decides when they run. Each test stores a Device in DeviceDao, and sometimes in the DeviceModule
 * cloud, then starts the screen by serial and optional channel. It checks what the local data
 * shows at once, then calls flush to let the cloud answers arrive and checks the refreshed rows.
 * Which rows show follows the stored type, shared flag, ability and channel.
 */
package com.mm.android.easy4ip.devices.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lechange.store.SettingsBuilder;
import com.lechange.store.StoreFactory;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.service.DeviceModule;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * IO work is queued here and runs only when triggerActions is called, so nothing from the
     * cloud reaches the screen before flush.
     */
    private final TestScheduler io = new TestScheduler();
    private final DeviceModule cloud = RemoteAlarmClient.getDeviceModule();

    @Before
    public void holdCloudCalls() {
        // Set before any activity starts, so subscriptions made during setup pick up the test
        // scheduler instead of the real IO scheduler.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
    }

    @After
    public void reset() {
        // Restores the default hooks so the test scheduler does not carry over into later tests.
        RxJavaHooks.reset();
    }

    /** Lets the held cloud calls run and their answers reach the screen. */
    private void flush() {
        // Three rounds of IO then main looper cover answers that, once handled on the main thread,
        // schedule further IO work; a longer chain would need more rounds.
        for (int i = 0; i < 3; i++) {
            io.triggerActions();
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Adds the device to the local DAO only; the cloud knows about it only if the test also calls
     * addDevice.
     */
    private static Device store(String sn, String type, int isShared, String ability) {
        Device device = new Device();
        device.setSN(sn);
        device.setDeviceName("name " + sn);
        device.setDeviceType(type);
        device.setChannelCount(1);
        device.setIsShared(isShared);
        device.setAbility(ability);
        DeviceDao.getInstance().addDevice(device);
        return device;
    }

    /**
     * When channelNum is null the extra is left out entirely rather than given a default value.
     */
    private static SettingActivity start(String sn, Integer channelNum) {
        Intent intent = new Intent().putExtra("devSN", sn);
        if (channelNum != null) {
            intent.putExtra("channelNum", channelNum);
        }
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ownedCameraShowsItsRowsTogglesFlipRenamesAndDeletes() throws Exception {
        store("CAM1", "IPC", 0, "StorageSafe");
        cloud.addDevice("CAM1", "name CAM1");
        cloud.shareDevice("CAM1", "friend@example.com");
        cloud.releaseFirmware("CAM1", "2.0");
        // The persistent deviceSettings store caches flip as true while the cloud has no flip
        // setting. Before flush the icon shows the cached true and is disabled; after flush it
        // shows the cloud's false and is enabled.
        StoreFactory.getStore("deviceSettings", new SettingsBuilder().setPersistent(true)).put("videoFlipState", true);

        SettingActivity activity = start("CAM1", null);
        View flip = activity.findViewById(R.id.device_settings_video_flip_icon);
        for (int id : new int[]{R.id.device_settings_video_flip_layout, R.id.device_settings_storage_safe,
                R.id.device_settings_section_config, R.id.device_settings_reboot_dev, R.id.device_settings_cloud_upgrade}) {
            assertTrue(visible(activity, id));
        }
        assertFalse(visible(activity, R.id.device_settings_shared_scrollview));
        assertTrue(flip.isSelected());
        assertFalse(flip.isEnabled());

        flush();
        assertFalse(flip.isSelected());
        assertTrue(flip.isEnabled());
        assertEquals("Shared", text(activity, R.id.device_settings_share_state));
        assertTrue(visible(activity, R.id.device_settings_cloud_upgrade_icon));

        // Toggling writes videoFlip to the cloud for channel 0, and the icon turns selected only
        // after flush delivers the answer.
        flip.performClick();
        flush();
        assertTrue(cloud.getSetting("CAM1", 0, "videoFlip", 0));
        assertTrue(flip.isSelected());

        activity.findViewById(R.id.device_settings_cover_name).performClick();
        // Item 1 of the name dialog starts the rename editor for result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent editIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        DeviceNameEditActivity editor = Robolectric.buildActivity(DeviceNameEditActivity.class, editIntent).setup().get();
        ((EditText) editor.findViewById(R.id.device_name_edit_text)).setText("Garden");
        editor.findViewById(R.id.device_name_edit_save).performClick();
        flush();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Garden", cloud.getName("CAM1", -1));
        // The editor was built separately, so its OK result is handed back by hand; the screen
        // then shows the new name.
        shadowOf(activity).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertEquals("Garden", text(activity, R.id.device_settings_device_name));

        activity.findViewById(R.id.device_settings_delete_dev).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flush();
        assertFalse(cloud.hasDevice("CAM1"));
        assertNull(DeviceDao.getInstance().getDeviceBySN("CAM1"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedCameraShowsOnlyTheReadOnlyView() {
        // isShared 1 selects the read-only scroll view and hides the owner's view, with no flush
        // needed.
        store("CAM2", "IPC", 1, "StorageSafe");
        SettingActivity activity = start("CAM2", null);
        assertTrue(visible(activity, R.id.device_settings_shared_scrollview));
        assertFalse(visible(activity, R.id.device_settings_scrollview));
        assertEquals("CAM2", text(activity, R.id.device_settings_info_serial_sn_tx_shared));
    }

    @Test
    public void hubChannelShowsOnlyWhatItsChannelSupports() {
        // The hub has no ability string; channel 2 exists in ChannelManager, so the screen shows
        // its name Porch and only the rows that apply to the channel.
        store("HUB1", "Hub", 0, null);
        cloud.addDevice("HUB1", "name HUB1");
        Channel channel = new Channel();
        channel.setDeviceSN("HUB1");
        channel.setNum(2);
        channel.setName("Porch");
        ChannelManager.getInstance().addChannel(channel);

        SettingActivity activity = start("HUB1", 2);
        flush();
        assertEquals("Porch", text(activity, R.id.device_settings_device_name));
        for (int id : new int[]{R.id.device_settings_video_flip_layout, R.id.device_settings_alarm_message,
                R.id.device_settings_storage_state}) {
            assertTrue(visible(activity, id));
        }
        for (int id : new int[]{R.id.device_settings_section_config, R.id.device_settings_reboot_dev,
                R.id.device_settings_wifi_info, R.id.device_settings_cloud_upgrade, R.id.device_settings_share}) {
            assertFalse(visible(activity, id));
        }
        // a channel the hub does not hold shows none of the camera rows
        assertFalse(visible(start("HUB1", 5), R.id.device_settings_video_flip_layout));
    }

    @Test
    public void unknownSerialOrDeviceTheCloudRefusesFailsQuietly() {
        SettingActivity empty = start("NOPE", null);
        // The unknown serial still starts the screen, with an empty name.
        assertEquals("", text(empty, R.id.device_settings_device_name));

        // CAM3 is stored locally but never added to the cloud, so the cloud refuses it and the
        // toast carries the DEVICE_NOT_FOUND code.
        store("CAM3", "IPC", 0, null);
        SettingActivity activity = start("CAM3", null);
        flush();
        View flip = activity.findViewById(R.id.device_settings_video_flip_icon);
        // The flip control is enabled again even though the load failed.
        assertTrue(flip.isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(String.valueOf(DeviceModule.DEVICE_NOT_FOUND)));
        // Whatever the icon showed before, a refused toggle leaves it unchanged after flush.
        boolean shown = flip.isSelected();
        flip.performClick();
        flush();
        assertEquals(shown, flip.isSelected());
    }
}
