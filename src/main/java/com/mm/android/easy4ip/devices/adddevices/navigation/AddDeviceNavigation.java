/*
 * Routes the add-device flow between its steps through static calls, so any step fragment can
 * reach the flow's single host activity without holding a reference to it. The host registers with
 * attachHost and leaves with detachHost; setTitleBar, onConfigStopped and exitAddDevice do nothing
 * while no host is attached. The sound step and its result step are swapped inside the calling
 * fragment's own container. The device's network setup opens a separate activity for a result. The
 * found and init cases end the fragment's activity with a RESULT_OK intent built by result.
 */
package com.mm.android.easy4ip.devices.adddevices.navigation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.easy4ip.devices.adddevices.AddDeviceActivity;
import com.mm.android.easy4ip.devices.adddevices.cache.AddDeviceCache;
import com.mm.android.easy4ip.devices.adddevices.smartconfig.SmartConfigAudioFragment;
import com.mm.android.easy4ip.devices.adddevices.smartconfig.SmartConfigResultFragment;
import com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ByteUtility;

/**
 * Moves the add-device flow between its steps. The flow's host activity registers itself while it
 * lives; every step reaches it through these static calls. The flow ends with the host's result
 * (RESULT_OK): {@code devSN}, {@code initialized}, {@code isEthernet} and, for a device found on
 * the LAN, {@code device} and its address {@code ip} (after the cable setup, the Wi-Fi list's
 * {@code Device}).
 */
public class AddDeviceNavigation {

    /**
     * Request code of the network setup activity started by goToNetworkConfig; the fragment's
     * activity starts it, so its result comes back to that activity, not to the fragment.
     */
    public static final int REQUEST_NETWORK_CONFIG = 2;

    /**
     * The one registered host; being static, it outlives the activity unless detachHost clears it.
     */
    private static AddDeviceActivity host;

    public static void attachHost(AddDeviceActivity activity) {
        host = activity;
    }

    public static void detachHost(AddDeviceActivity activity) {
        // Only the registered activity can clear itself, so a late detach from an older host does
        // not drop a newer one that has already attached.
        if (host == activity) {
            host = null;
        }
    }

    public static void setTitleBar(int leftVisibility, int rightVisibility, int titleRes) {
        if (host != null) {
            host.setTitleBar(leftVisibility, rightVisibility, titleRes);
        }
    }

    /**
     * The sound step; the screen stays on while the sound plays.
     */
    public static void goToSmartConfig(Fragment fragment, String ssid, String password) {
        fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Added to the back stack, so back leaves the sound step for the fragment that started it.
        fragment.getFragmentManager().beginTransaction()
                .replace(fragment.getId(), SmartConfigAudioFragment.newInstance(ssid, password))
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public static void onConfigStopped() {
        if (host != null) {
            // Clears the keep-screen-on flag that goToSmartConfig set; with no host attached, the
            // flag stays set.
            host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The result step takes the sound step's place: back from it returns to the step before.
     */
    public static void goToConfigResult(Fragment fragment) {
        // A fragment that is no longer added has no manager to swap through, so a late call does
        // nothing.
        if (!fragment.isAdded()) {
            return;
        }
        FragmentManager manager = fragment.getFragmentManager();
        // The container is read before the pop removes the sound step; popBackStack runs
        // asynchronously, and the replace queued after it lands in the same container once the pop
        // is done.
        int container = fragment.getId();
        manager.popBackStack();
        manager.beginTransaction().replace(container, SmartConfigResultFragment.newInstance())
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * The device's own network setup (its Wi-Fi list; over a cable when {@code isEthernet}).
     */
    public static void goToNetworkConfig(Fragment fragment, boolean isEthernet) {
        // Only the serial number is set on this Device, taken from the cache of the device being
        // added.
        Device device = new Device();
        device.setSN(AddDeviceCache.instance().getDeviceInfo().getDeviceSN());
        Intent intent = new Intent(fragment.getActivity(), DevWifiListActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("isEthernet", isEthernet);
        fragment.getActivity().startActivityForResult(intent, REQUEST_NETWORK_CONFIG);
    }

    /**
     * An initialised device answered on the LAN: the flow ends with it.
     */
    public static void goToDeviceFound(Fragment fragment, boolean isEthernet, DEVICE_NET_INFO_EX device) {
        Intent result = result(isEthernet, true);
        result.putExtra("device", device);
        // The address is stored as text beside the raw device info, converted from its byte field.
        result.putExtra("ip", ByteUtility.bytesToString(device.szIP));
        finish(fragment, result);
    }

    /**
     * The device answered but is not initialised: the flow ends for its init.
     */
    public static void goToDeviceInit(Fragment fragment, boolean isEthernet) {
        finish(fragment, result(isEthernet, false));
    }

    public static Intent result(boolean isEthernet, boolean initialized) {
        Intent result = new Intent();
        result.putExtra("devSN", AddDeviceCache.instance().getDeviceInfo().getDeviceSN());
        result.putExtra("initialized", initialized);
        result.putExtra("isEthernet", isEthernet);
        return result;
    }

    private static void finish(Fragment fragment, Intent result) {
        Activity activity = fragment.getActivity();
        // A fragment that is already detached has no activity, so no result is set and nothing
        // closes.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }

    /**
     * Closes the whole add-device flow.
     */
    public static void exitAddDevice() {
        if (host != null) {
            host.finish();
        }
    }
}
