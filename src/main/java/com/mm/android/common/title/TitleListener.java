/*
 * AddDeviceActivity sends title clicks to a current step that implements this, instead of doing
 * its own back or exit.
 */
package com.mm.android.common.title;

/**
 * A screen inside a host activity that handles the host's title bar buttons itself.
 */
public interface TitleListener {
    void onLeftClick();

    void onRightClick();
}
