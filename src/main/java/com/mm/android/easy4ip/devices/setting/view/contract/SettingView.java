/*
 * Screen side of SettingPresenter: setters for switch rows, openers for dialogs and pages, error
 * display, and two getters the presenter reads to work out a new switch value.
 */
package com.mm.android.easy4ip.devices.setting.view.contract;

import android.content.Context;

/**
 * What SettingPresenter calls back on the device settings screen.
 */
public interface SettingView {

    /** 203 opens the detail page, 205 the name editor. */
    void handleDeviceAction(Context context, int requestCode);

    void showCloudUpdateResult(boolean hasUpgrade);

    void onChannelSelected(int resId);

    void setItemState(int resId, boolean longDuration);

    void showErrorMessage(String message);

    void onErrorCode(String errorMessage, int errCode);

    void setIntelligentTracking(String deviceSn, boolean isOpen);

    void setShareState(boolean isShared);

    /**
     * viewId gets the own-device delete row id for both delete rows.
     */
    void showDeleteConfirm(int viewId);

    void showConfirmDialog(String message);

    void setBreathingLight(String sn, boolean selectStatus);

    void setIntelligentTrackingVisible(boolean visible);

    void setBreathingLightVisible(boolean visible);

    void setCollectLogSelected(boolean selectStatus);

    void setSoundLightState(boolean isOpen);

    void showLoadingProgress(boolean isShow);

    void onRefreshDone();

    void setVideoFlipState(boolean isFlip);

    /**
     * The presenter calls goBack right after this.
     */
    void onDeleteSuccess();

    /**
     * Read by the presenter to send the opposite value when the video flip row is tapped.
     */
    boolean isVideoFlipSelected();

    /** Ends the loading state of the video flip switch. */
    void stopVideoFlip();

    /** Ends the loading state of the sound-and-light alarm switch. */
    void stopAudibleVisual();

    /**
     * Read by the presenter to send the opposite value when the sound-and-light row is tapped.
     */
    boolean isSoundLightSelected();

    void goBack();
}
