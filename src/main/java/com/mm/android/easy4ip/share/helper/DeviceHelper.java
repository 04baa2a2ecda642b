package com.mm.android.easy4ip.share.helper;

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
}
