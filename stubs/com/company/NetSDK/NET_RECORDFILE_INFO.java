package com.company.NetSDK;

/**
 * Stand-in for the camera LAN SDK's description of one file on a device: its channel, name, size
 * in KB, start and end time, and record type (0 for a plain recording, non-zero for one made on an
 * event).
 */
public class NET_RECORDFILE_INFO {
    public int ch;
    public String filename;
    public int size;
    public NET_TIME starttime;
    public NET_TIME endtime;
    public int nRecordFileType;
}
