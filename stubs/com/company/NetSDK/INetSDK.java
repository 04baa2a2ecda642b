package com.company.NetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the camera LAN SDK. Record files are put on a device (by serial number) with
 * {@link #PutRecordFile}; a device holding files can be reached and queried. Devices are put on a
 * simulated LAN with {@link #PutDeviceOnLan}; a live search calls its callback, on a thread of its
 * own, for every device on the LAN when it starts and for every device put on the LAN while it runs.
 */
public class INetSDK {

    /** Error codes of {@link #GetLastError}; the high bit marks an SDK error. */
    public static final int NET_NOERROR = 0;
    public static final int NET_NETWORK_ERROR = 0x80000000 | 2;
    public static final int NET_ILLEGAL_PARAM = 0x80000000 | 7;
    public static final int NET_INVALID_HANDLE = 0x80000000 | 4;

    private static final Map<String, List<NET_RECORDFILE_INFO>> RECORD_FILES = new HashMap<>();
    private static final List<DEVICE_NET_INFO_EX> LAN = new ArrayList<>();
    private static final Map<Long, CB_fSearchDevicesCB> SEARCHES = new HashMap<>();
    private static long nextHandle = 1;
    private static int lastError = NET_NOERROR;

    /**
     * Starts a search; returns its handle, or 0 (see {@link #GetLastError}) without a callback.
     */
    public static synchronized long StartSearchDevices(CB_fSearchDevicesCB callback) {
        if (callback == null) {
            lastError = NET_ILLEGAL_PARAM;
            return 0;
        }
        long handle = nextHandle++;
        SEARCHES.put(handle, callback);
        answer(handle, callback, new ArrayList<>(LAN));
        return handle;
    }

    /**
     * Ends a search; false for a handle that is not a live search.
     */
    public static synchronized boolean StopSearchDevices(long handle) {
        if (SEARCHES.remove(handle) == null) {
            lastError = NET_INVALID_HANDLE;
            return false;
        }
        return true;
    }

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

    /**
     * Puts a device on the simulated LAN; live searches hear of it.
     */
    public static synchronized void PutDeviceOnLan(DEVICE_NET_INFO_EX device) {
        LAN.add(device);
        for (Map.Entry<Long, CB_fSearchDevicesCB> search : SEARCHES.entrySet()) {
            List<DEVICE_NET_INFO_EX> one = new ArrayList<>();
            one.add(device);
            answer(search.getKey(), search.getValue(), one);
        }
    }

    /**
     * Takes every device off the simulated LAN.
     */
    public static synchronized void ClearLan() {
        LAN.clear();
    }

    private static void answer(final long handle, final CB_fSearchDevicesCB callback, final List<DEVICE_NET_INFO_EX> devices) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (DEVICE_NET_INFO_EX device : devices) {
                    synchronized (INetSDK.class) {
                        if (!SEARCHES.containsKey(handle)) {
                            return;
                        }
                    }
                    callback.invoke(device);
                }
            }
        }, "NetSDK-search-" + handle);
        thread.setDaemon(true);
        thread.start();
    }
}
