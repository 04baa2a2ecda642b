package com.company.NetSDK;

/**
 * Stand-in for the camera LAN SDK's device-search callback: called once for each device that
 * answers a search, on the SDK's own thread.
 */
public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX pDevNetInfo);
}
