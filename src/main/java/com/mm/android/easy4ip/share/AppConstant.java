package com.mm.android.easy4ip.share;

/**
 * Constants shared by the screens.
 */
public class AppConstant {

    /** Posted on EventBus once the alarm list was reloaded and local storage brought in line. */
    public static final String ALARM_MESSAGE_UPDATED = "ALARM_MESSAGE_UPDATED";

    /**
     * Device cover modes. The automatic snapshot is the picture of the device's channel, so
     * COVER_MODE_CHANNEL names the same mode as COVER_MODE_AUTO.
     */
    public static final int COVER_MODE_AUTO = 0;
    public static final int COVER_MODE_CHANNEL = COVER_MODE_AUTO;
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
