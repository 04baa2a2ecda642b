package com.company.NetSDK;

import java.io.Serializable;

/**
 * Stand-in for the camera LAN SDK's search answer of one device: C-style zero-terminated byte
 * strings for the serial and the address, and the init status byte (bit 0: 1 initialised).
 */
public class DEVICE_NET_INFO_EX implements Serializable {
    public byte[] szSerialNo = new byte[48];
    public byte[] szIP = new byte[64];
    public byte byInitStatus;
}
