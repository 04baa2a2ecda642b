/*
 * Drives the add-device screen from the Wi-Fi password step through sound pairing to its result,
 * using Robolectric shadows. start fakes the Wi-Fi connection and the pairing sound's media info,
 * records every MediaPlayer created, and opens AddDeviceActivity for serial SN1. next types the
 * password and presses Next, step reads the fragment now in the content area, and awaitResult
 * waits for the screen to finish with RESULT_OK. Devices reach the screen through
 * INetSDK.PutDeviceOnLan, either before start or while the sound plays.
 */
package com.mm.android.easy4ip.devices.adddevices.smartconfig;

import static com.mm.android.easy4ip.devices.setting.view.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.easy4ip.devices.adddevices.AddDeviceActivity;
import com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity;
import com.mm.android.logic.db.Device;
import com.mm.android.smartSignal.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmartConfigFlowTest {

    /**
     * Every MediaPlayer created during a test, in creation order, so a test can take the last one
     * as the player now in use.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<AddDeviceActivity> controller;

    @After
    public void tearDown() {
        // Runs after every test, because tests put devices on the LAN before or during the flow
        // and the next test must not see them.
        INetSDK.ClearLan();
    }

    /**
     * A null ssid leaves the connectivity and Wi-Fi shadows untouched, so the screen sees no Wi-Fi
     * connection; the no-Wi-Fi test relies on this.
     */
    private AddDeviceActivity start(String ssid) {
        Context context = RuntimeEnvironment.getApplication();
        if (ssid != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            WifiInfo info = ShadowWifiInfo.newInstance();
            // Wi-Fi reports the SSID inside double quotes, so "Home" is stored quoted; the first
            // test checks that the screen shows it without them.
            shadowOf(info).setSSID("\"" + ssid + "\"");
            shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        }
        // Gives the pairing WAV a 600000 ms duration and no preparation delay, so its player
        // starts at once and is still playing after the countdown test's 61-second idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SmartConfigAudioFragment.getAudioDirPath() + "Audiopair.wav"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Registered before setup so the player that the audio step creates is caught.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent intent = new Intent(context, AddDeviceActivity.class).putExtra("devSN", "SN1");
        controller = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup();
        return controller.get();
    }

    private static Fragment step(AddDeviceActivity activity) {
        // Runs pending main-thread work first, so a fragment change started by a click is
        // committed before the lookup.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.add_device_content);
    }

    private static void next(AddDeviceActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.add_device_wifi_pwd)).setText(password);
        activity.findViewById(R.id.add_device_wifi_next).performClick();
    }

    private static DEVICE_NET_INFO_EX device(String sn, String ip, int initStatus) {
        DEVICE_NET_INFO_EX device = new DEVICE_NET_INFO_EX();
        // Copies as many bytes as the string has characters, so the serials and addresses used
        // here are plain ASCII.
        System.arraycopy(sn.getBytes(), 0, device.szSerialNo, 0, sn.length());
        System.arraycopy(ip.getBytes(), 0, device.szIP, 0, ip.length());
        device.byInitStatus = (byte) initStatus;
        return device;
    }

    private static Intent awaitResult(AddDeviceActivity activity) throws InterruptedException {
        // The screen reports a found device by finishing, so the result code and intent are read
        // only after that.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void soundPairingPlaysTheWavAndEndsWithTheFoundDevice() throws Exception {
        AddDeviceActivity activity = start("Home");
        assertEquals("Home", ((TextView) activity.findViewById(R.id.add_device_wifi_ssid)).getText().toString());
        next(activity, "secret");
        assertTrue(step(activity) instanceof SmartConfigAudioFragment);

        // Reads the first 12 bytes of the WAV in the audio directory: a WAV file begins with
        // "RIFF", a 4-byte size, then "WAVE", hence offsets 0 and 8.
        File wav = new File(SmartConfigAudioFragment.getAudioDirPath(), "Audiopair.wav");
        byte[] header = new byte[12];
        try (FileInputStream in = new FileInputStream(wav)) {
            assertEquals(12, in.read(header));
        }
        assertEquals("RIFF", new String(header, 0, 4));
        assertEquals("WAVE", new String(header, 8, 4));
        // The last player created belongs to the audio step; it must be playing that WAV in a loop
        // until a device turns up.
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(wav.getAbsolutePath()), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        // a call the player's state refuses throws, as on a phone
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);

        // An initStatus of 1 comes back as initialized true, together with the device's serial and
        // IP.
        INetSDK.PutDeviceOnLan(device("SN1", "192.168.1.20", 1));
        Intent result = awaitResult(activity);
        assertEquals("SN1", result.getStringExtra("devSN"));
        assertEquals("192.168.1.20", result.getStringExtra("ip"));
        assertTrue(result.getBooleanExtra("initialized", false));
        // leaving pauses the screen over the stopped sound
        controller.pause().stop().destroy();
    }

    @Test
    public void anotherSerialIsIgnoredAndAnUninitialisedDeviceGoesToInit() throws Exception {
        // Both devices are on the LAN before the screen starts; the one with serial OTHER is
        // skipped because the screen was opened for SN1, and initStatus 0 yields initialized
        // false.
        INetSDK.PutDeviceOnLan(device("OTHER", "192.168.1.21", 1));
        INetSDK.PutDeviceOnLan(device("SN1", "192.168.1.20", 0));
        AddDeviceActivity activity = start("Home");
        // An empty password still moves the flow on to the result.
        next(activity, "");
        Intent result = awaitResult(activity);
        assertEquals("SN1", result.getStringExtra("devSN"));
        assertFalse(result.getBooleanExtra("initialized", true));
    }

    @Test
    public void noDeviceBeforeTheCountdownShowsTheResultStep() {
        AddDeviceActivity activity = start("Home");
        next(activity, "secret");
        step(activity);
        // Moves the main looper's clock on by 61 seconds with no device on the LAN, so the pairing
        // countdown runs out and the result step replaces the audio step.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(step(activity) instanceof SmartConfigResultFragment);

        // The network button opens DevWifiListActivity for the same serial, with isEthernet true.
        activity.findViewById(R.id.add_device_smartconfig_network).performClick();
        Intent wifiList = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevWifiListActivity.class.getName(), wifiList.getComponent().getClassName());
        assertEquals("SN1", ((Device) wifiList.getSerializableExtra("device")).getSN());
        assertTrue(wifiList.getBooleanExtra("isEthernet", false));

        activity.findViewById(R.id.add_device_smartconfig_restart).performClick();
        // Restart shows a popup instead of changing step.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        activity.findViewById(R.id.add_device_smartconfig_retry).performClick();
        // Retry goes back to the password step, from which the audio step is reached again.
        assertTrue(step(activity) instanceof SmartConfigPasswordFragment);
        // the countdown's end stops the sound before the result step comes
        next(activity, "secret");
        ((SmartConfigAudioFragment) step(activity)).onCountDownFinish();
        // After onCountDownFinish is called directly, the last player is in PREPARED rather than
        // STARTED, and the result step replaces the audio step.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(players.get(players.size() - 1)).getState());
        assertTrue(step(activity) instanceof SmartConfigResultFragment);

        // Feeds RESULT_OK back from the Wi-Fi list launched above; the screen then carries
        // isEthernet true in its own result.
        shadowOf(activity).receiveResult(wifiList, Activity.RESULT_OK, new Intent().putExtra("device", new Device()));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isEthernet", false));
    }

    @Test
    public void withoutWifiNextShowsTheToastAndStays() {
        // start(null) means no active Wi-Fi network, so Next shows the no-Wi-Fi toast and the
        // password step stays in place.
        AddDeviceActivity activity = start(null);
        next(activity, "secret");
        assertEquals(activity.getString(R.string.add_devices_smartconfig_msg_no_wifi), ShadowToast.getTextOfLatestToast());
        assertTrue(step(activity) instanceof SmartConfigPasswordFragment);
    }
}
