/*
 * Stores and looks up one string key per device id in a private SharedPreferences file of the
 * application, through a single shared instance.
 */
package com.mm.android.logic.buss.encryption;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.easy4ip.Easy4ipApplication;

/**
 * Keeps on the phone the video encryption key of each device, by serial, so that its recordings
 * can be played here.
 */
public class EncryptionKeyManager {

    private static final String PREFERENCES = "video_encryption_keys";
    private static final EncryptionKeyManager INSTANCE = new EncryptionKeyManager();

    public static EncryptionKeyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched from the application instance on every call, so callers need no Context of their
     * own.
     */
    private SharedPreferences preferences() {
        return Easy4ipApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void saveKey(String deviceId, String key) {
        // commit writes synchronously on the calling thread. A second save for the same device
        // overwrites the first, and a null key removes the entry.
        preferences().edit().putString(deviceId, key).commit();
    }

    /** The saved key, or null when none was saved for the device. */
    public String getKey(String deviceId) {
        return preferences().getString(deviceId, null);
    }
}
