/*
 * A single-method listener that PermissionHelper calls once all requested permissions are held.
 */
package com.mm.android.mobilecommon.callback;

/**
 * Told when every permission asked for is granted; nothing is told on a refusal.
 */
public interface PermissionCallback {

    void onGranted();
}
