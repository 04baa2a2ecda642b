package com.mm.android.easy4ip.share.helper;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;

/**
 * Questions about a device asked by the screens, answered from the stored device.
 */
public class DeviceHelper {

    /** Device.getDeviceType() of an alarm gateway, the device that accessories attach to. */
    public static final String TYPE_GATEWAY = "Gateway";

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

    public static boolean isMultiChannel(Device device) {
        return device != null && device.getChannelCount() > 1;
    }

    /** The stored channel's state. */
    public static boolean isChannelOnline(Device device, int channelNum) {
        Channel channel = ChannelManager.getInstance().getChannel(device.getSN(), channelNum);
        return channel != null && channel.isOnline();
    }

    public static boolean isNewDevice(Device device) {
        return device.getDevPlatform() == PLATFORM_NEW;
    }

    public static boolean isLandscapeDevice(Device device) {
        return device != null && TYPE_LANDSCAPE.equals(device.getDeviceType());
    }
}
