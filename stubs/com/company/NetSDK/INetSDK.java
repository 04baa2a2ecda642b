package com.company.NetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the camera LAN SDK. Record files are put on a device (by serial number) with
 * {@link #PutRecordFile}; a device holding files can be reached and queried.
 */
public class INetSDK {

    /** Error codes of {@link #GetLastError}; the high bit marks an SDK error. */
    public static final int NET_NOERROR = 0;
    public static final int NET_NETWORK_ERROR = 0x80000000 | 2;

    private static final Map<String, List<NET_RECORDFILE_INFO>> RECORD_FILES = new HashMap<>();
    private static int lastError = NET_NOERROR;

    public static synchronized int GetLastError() {
        return lastError;
    }

    /**
     * Puts a file on the device with this serial number.
     */
    public static synchronized void PutRecordFile(String deviceSN, NET_RECORDFILE_INFO file) {
        List<NET_RECORDFILE_INFO> files = RECORD_FILES.get(deviceSN);
        if (files == null) {
            files = new ArrayList<>();
            RECORD_FILES.put(deviceSN, files);
        }
        files.add(file);
    }

    /**
     * The files of one channel of a device that overlap start..end (a null time leaves that side
     * open), in order of start time; null, with {@link #GetLastError} NET_NETWORK_ERROR, for a
     * device that can't be reached.
     */
    public static synchronized NET_RECORDFILE_INFO[] QueryRecordFile(String deviceSN, int channel, NET_TIME start, NET_TIME end) {
        List<NET_RECORDFILE_INFO> files = RECORD_FILES.get(deviceSN);
        if (files == null) {
            lastError = NET_NETWORK_ERROR;
            return null;
        }
        List<NET_RECORDFILE_INFO> found = new ArrayList<>();
        for (NET_RECORDFILE_INFO file : files) {
            if (file.ch == channel && (start == null || key(file.endtime) >= key(start))
                    && (end == null || key(file.starttime) <= key(end))) {
                int i = found.size();
                while (i > 0 && key(found.get(i - 1).starttime) > key(file.starttime)) {
                    i--;
                }
                found.add(i, file);
            }
        }
        return found.toArray(new NET_RECORDFILE_INFO[0]);
    }

    private static long key(NET_TIME t) {
        return ((((t.dwYear * 100L + t.dwMonth) * 100 + t.dwDay) * 100 + t.dwHour) * 100 + t.dwMinute) * 100 + t.dwSecond;
    }
}
