package com.mm.android.mobilecommon.listener;

/**
 * Handed to the share provider by the screen that shares something, to hear how the sharing went.
 */
public interface ShareListener {
}
