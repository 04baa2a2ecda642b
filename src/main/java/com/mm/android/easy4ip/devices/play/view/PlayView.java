/*
 * Declares what a play screen offers its presenter and helpers, in groups: switching between
 * preview and playback modes and their fragments, per-window play, sound, stream and talk state
 * addressed by an int index, control and button visibility, pop windows for PTZ, device choice and
 * link sharing, a calendar of recorded days, and loading and toast feedback. Nothing here fixes an
 * order of calls; each method is a single request or notification to the screen.
 */
package com.mm.android.easy4ip.devices.play.view;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.mm.android.easy4ip.devices.play.presenter.PlayPresenter;
import com.mm.android.logic.db.Channel;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The play screen as its presenter and helpers see it.
 */
public interface PlayView {
    PlayPresenter getPresenter();

    /**
     * Declared alongside getPresenter with the same return type, so an implementation must supply
     * both.
     */
    PlayPresenter getPlayPresenter();

    Context getViewContext();

    void refreshView();

    void refreshState();

    void finishView();

    void switchPlayMode(int mode);

    void showPlaybackList(int mode);

    void showTimeLineFragment();

    void showCloudVideoFragment();

    Fragment getCurrentFragment();

    PlayBarView getPlayBarView();

    List<Channel> getChannels();

    /**
     * Dates travel as Strings here and in showCalendar, the playback date callbacks and the share
     * expiry, while the calendar's own callbacks use Calendar and Date.
     */
    String getCurrentDate();

    void switchOrientation();

    boolean isLandscape();

    void toggleControls();

    void delayHideControls();

    void scrollControlsToEnd();

    void updateTitle(String deviceName);

    void setSplit(int split);

    void updateChannelPage();

    void setPlayState(int index, boolean isPlaying);

    void updateWindowState(int index);

    void updateSoundButton(int index);

    boolean isSoundSelected(int index);

    void updateStreamButton(int index);

    void updateTalkState(boolean isTalking);

    void setTalkEnabled(boolean enabled);

    void resetPlayControls(int index);

    void setPlayControlsEnabled(boolean enabled);

    void updatePreviewModeButton();

    void setPlaybackModeButtonVisible(boolean display);

    void updateFunctionButtons();

    void setPtzButtonVisible(boolean display);

    void setPtzSelected(boolean selected);

    void setLiveButtonVisible(boolean liveSupported);

    void setWonderfulDayEnabled(boolean enabled);

    void updateBottomContainer(boolean display);

    void setBlankContainerVisible(boolean display);

    void setDateTabClickable(boolean enable);

    void showPtzPopWindow();

    void showDeviceListPopWindow(int index);

    void dismissDeviceListPopWindow();

    void refreshPreviewPlay();

    void showSetShareTimePopWindow();

    /**
     * The share pop windows after the first are keyed by a long shareId, with the copy window also
     * taking the link and the reset window the current expiry date.
     */
    void showShareChooseAppPopWindow(long shareId);

    void showCopyShareLinkPopWindow(long shareId, String shareLink);

    void showResetShareTimePopWindow(long shareId, String expireDate);

    void showCloseSharePopWindow();

    void shareToFacebook(String shareLink);

    void showCalendar(String date);

    void queryCurrentMonthRecords();

    void onCalendarMonthChanged(Calendar calendar);

    void onCalendarDateSelected(Date selectedDate);

    /**
     * Calendar query results arrive as a map from String keys to int arrays, together with a
     * status code.
     */
    void onCalendarVideoResult(HashMap<String, int[]> feedbackCalendarVideoMap, int statusCode);

    void onPlaybackDateChanged(String date);

    void onPlaybackDateSwitched(String date);

    void showLoading(int resId, boolean cancelable);

    void hideLoading();

    void showToast(int resId);

    void showToastMessage(String message);

    void showToastWithDuration(int resId, int duration);

    void showToastMessageWithDuration(String message, int duration);
}
