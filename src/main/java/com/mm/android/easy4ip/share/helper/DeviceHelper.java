/*
 * The screens ask their device questions here, and the answers come from the stored Device and
 * Channel records. Type checks compare getDeviceType with the TYPE constants. Ability checks split
 * a comma-separated ability string. The remaining methods read flags or start the detail, rename
 * and crop screens with their extras. Most checks return false for a null device, but
 * isChannelOnline, isNewDevice, hasConfigRight and hasAbility with a null channel read the device
 * directly and need a device.
 */
package com.mm.android.easy4ip.share.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mm.android.easy4ip.devices.setting.view.DeviceDetailActivity;
import com.mm.android.easy4ip.devices.setting.view.DeviceNameEditActivity;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.StorageUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Questions about a device asked by the screens, answered from the stored device.
 */
public class DeviceHelper {

    /** Device.getDeviceType() of an alarm gateway, the device that accessories attach to. */
    public static final String TYPE_GATEWAY = "Gateway";
    /** Device.getDeviceType() of a hub, whose channels are the cameras paired with it. */
    public static final String TYPE_HUB = "Hub";
    public static final String TYPE_DOORBELL = "Doorbell";
    /** Device.getDeviceType() of a video intercom outdoor station. */
    public static final String TYPE_VTO = "VTO";

    /**
     * Comparing constant first means a null device type gives false instead of throwing.
     */
    public static boolean isGateway(Device device) {
        return device != null && TYPE_GATEWAY.equals(device.getDeviceType());
    }

    /** Device.getDeviceType() of a camera whose picture is shown in landscape only. */
    public static final String TYPE_LANDSCAPE = "Landscape";
    /** Device.getDevPlatform() of the devices that answer record calendar queries. */
    public static final int PLATFORM_NEW = 2;

    public static boolean isOnline(Device device) {
        return device != null && device.isOnline();
    }

    /**
     * A device reporting 0 or 1 channels counts as single-channel.
     */
    public static boolean isMultiChannel(Device device) {
        return device != null && device.getChannelCount() > 1;
    }

    /** The stored channel's state. */
    public static boolean isChannelOnline(Device device, int channelNum) {
        // The channel is looked up by device serial and channel number. A channel that is not
        // stored reads as offline, whatever the device's own state.
        Channel channel = ChannelManager.getInstance().getChannel(device.getSN(), channelNum);
        return channel != null && channel.isOnline();
    }

    public static boolean isNewDevice(Device device) {
        // Only the platform number is compared, so any other value, including an unknown one, is
        // not new.
        return device.getDevPlatform() == PLATFORM_NEW;
    }

    public static boolean isLandscapeDevice(Device device) {
        return device != null && TYPE_LANDSCAPE.equals(device.getDeviceType());
    }

    public static boolean isHub(Device device) {
        return device != null && TYPE_HUB.equals(device.getDeviceType());
    }

    public static boolean isDoorbell(Device device) {
        return device != null && TYPE_DOORBELL.equals(device.getDeviceType());
    }

    public static boolean isVto(Device device) {
        return device != null && TYPE_VTO.equals(device.getDeviceType());
    }

    /** Only the owner configures a device; a shared one is watched only. */
    public static boolean hasConfigRight(Device device) {
        // Only an isShared value of 0 grants the right, so any other value is treated as shared.
        return device.getIsShared() == 0;
    }

    /** A stored channel of a hub is a camera paired with it. */
    public static boolean isIpcChannel(Device device, int channelNum) {
        // isHub runs first, so a non-hub never reaches the channel lookup. A hub channel that is
        // not stored is not a paired camera.
        return isHub(device) && ChannelManager.getInstance().getChannel(device.getSN(), channelNum) != null;
    }

    /** The ability of the channel when one is given, else of the device. */
    public static boolean hasAbility(Device device, Channel channel, String ability) {
        // A given channel's abilities replace the device's entirely; the two are not merged.
        String abilities = channel != null ? channel.getAbility() : device.getAbility();
        // Matching is by whole token. For example, "PTZ,WhiteLight" splits into [PTZ, WhiteLight],
        // so supportWhiteLight is true while an ability named "White" is not found. A null string
        // gives false, and spaces around commas would stop a match.
        return abilities != null && Arrays.asList(abilities.split(",")).contains(ability);
    }

    public static boolean supportStorageSafe(Device device) {
        return hasAbility(device, null, "StorageSafe");
    }

    public static boolean supportWhiteLight(Device device) {
        return hasAbility(device, null, "WhiteLight");
    }

    public static boolean supportUserEncryption(Device device) {
        return hasAbility(device, null, "UserEncryption");
    }

    public static boolean supportLocalRecordPlan(Device device) {
        return hasAbility(device, null, "LocalRecordPlan");
    }

    /**
     * Opens the system crop screen on the picture (request code 143); returns where the crop is
     * written. square asks for a 1:1 crop, returnData for the crop in the result as well.
     */
    public static Uri cropImage(Activity activity, Uri source, boolean square, boolean returnData) {
        // The crop always goes to the same crop.jpg in the cover directory, so each crop
        // overwrites the last one. The caller keeps the returned Uri to read the file when the
        // result arrives.
        Uri output = Uri.fromFile(new File(StorageUtils.getCoverDir(), "crop.jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // Without square no aspect extras are sent, so no fixed aspect ratio is requested.
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("return-data", returnData);
        intent.putExtra("output", output);
        activity.startActivityForResult(intent, 143);
        return output;
    }

    public static void startDeviceDetail(Activity activity, String sn) {
        // The detail screen reads a channel number of -1 as the device itself.
        startChannelDetail(activity, sn, -1);
    }

    /** channelNum -1 shows the device itself. */
    public static void startChannelDetail(Activity activity, String sn, int channelNum) {
        Intent intent = new Intent(activity, DeviceDetailActivity.class);
        intent.putExtra("devSN", sn);
        intent.putExtra("channelNum", channelNum);
        activity.startActivity(intent);
    }

    /**
     * -1 as the channel number means the device is renamed.
     */
    public static void startDeviceNameEdit(Activity activity, String sn, int requestCode) {
        startChannelNameEdit(activity, sn, -1, requestCode);
    }

    /** channelNum -1 renames the device itself; the editor answers RESULT_OK once renamed. */
    public static void startChannelNameEdit(Activity activity, String sn, int channelNum, int requestCode) {
        // The caller's requestCode comes back in onActivityResult, which lets the caller tell this
        // rename apart from its other requests.
        Intent intent = new Intent(activity, DeviceNameEditActivity.class);
        intent.putExtra("devSN", sn);
        intent.putExtra("channelNum", channelNum);
        activity.startActivityForResult(intent, requestCode);
    }
}
