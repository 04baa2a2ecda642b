package com.company.NetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the camera LAN SDK. Devices are put on a simulated LAN with {@link #PutDeviceOnLan};
 * a live search calls its callback, on a thread of its own, for every device on the LAN when it
 * starts and for every device put on the LAN while it runs.
 */
public class INetSDK {

    /** Error codes of {@link #GetLastError}; the high bit marks an SDK error. */
    public static final int NET_NOERROR = 0;
    public static final int NET_ILLEGAL_PARAM = 0x80000000 | 7;
    public static final int NET_INVALID_HANDLE = 0x80000000 | 4;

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
