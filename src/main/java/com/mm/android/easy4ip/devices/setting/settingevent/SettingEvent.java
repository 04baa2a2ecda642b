/*
 * Carries a Bundle of setting values as a BaseEvent; the constructor stores it, and getBundle
 * hands back the same instance.
 */
package com.mm.android.easy4ip.devices.setting.settingevent;

import android.os.Bundle;

import com.mm.android.common.baseclass.BaseEvent;

/**
 * A settings change posted on EventBus; its values travel in the bundle.
 */
public class SettingEvent extends BaseEvent {

    private final Bundle bundle;

    public SettingEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
