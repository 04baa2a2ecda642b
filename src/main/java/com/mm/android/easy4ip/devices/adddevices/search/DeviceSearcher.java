/*
 * Stops a running LAN device search by handing its handle to the NetSDK and reporting its answer.
 */
package com.mm.android.easy4ip.devices.adddevices.search;

import com.company.NetSDK.INetSDK;

/**
 * Device searches on the LAN.
 */
public class DeviceSearcher {

    /**
     * Ends the search of the given handle; false when it was not running.
     */
    public boolean stopSearch(long handle) {
        return INetSDK.StopSearchDevices(handle);
    }
}
