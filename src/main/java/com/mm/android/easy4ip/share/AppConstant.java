/*
 * App-wide constants: an EventBus event name, int codes for cover modes and play modes, the delay
 * before controls hide, and the kinds of pop-up window. Callers compare the int modes by value, so
 * the numbers within each group must stay distinct.
 */
package com.mm.android.easy4ip.share;

/**
 * Constants shared by the screens.
 */
public class AppConstant {

    /** Posted on EventBus once the alarm list was reloaded and local storage brought in line. */
    public static final String ALARM_MESSAGE_UPDATED = "ALARM_MESSAGE_UPDATED";

    /** Device cover modes: the automatic snapshot of the device's channel, or a custom picture. */
    public static final int COVER_MODE_AUTO = 0;
    public static final int COVER_MODE_CUSTOM = 1;

    /** Play screen modes. */
    public static final int PLAY_MODE_PREVIEW = 0;
    public static final int PLAY_MODE_PLAYBACK = 1;
    public static final int PLAY_MODE_CLOUD = 2;

    /** Milliseconds after which the play screen hides its controls. */
    public static final int CONTROL_HIDE_DELAY = 5000;

    /** The pop-up windows PopWindowFactory makes. */
    public enum PopWindowType {
        DevRestartGuidePop,
        PTZPop,
        SetShareTimePop,
        CloseSharePop,
        ShareChooseAppPop,
        CopyShareLinkPop,
        ResetShareTimePop,
        DeviceListPop
    }
}
