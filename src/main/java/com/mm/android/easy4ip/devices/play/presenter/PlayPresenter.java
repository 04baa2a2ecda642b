/*
 * Runs the play screen: it takes each control click, the play window's selection, click and page
 * events, and the preview helper's state changes, and turns them into calls on the preview or
 * playback controllers and updates to the view. Network and database work runs in loads started by
 * load; their results come back as messages to handleMessage, which passes each one to its helper
 * or to the view by message code. playMode, set by onPlayModeChanged, decides whether a click acts
 * on preview or on the record in window 0. stopPlay, resumePlay and release follow the screen's
 * lifecycle.
 */
package com.mm.android.easy4ip.devices.play.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.devices.play.controller.CloudHelper;
import com.mm.android.easy4ip.devices.play.controller.PlaybackController;
import com.mm.android.easy4ip.devices.play.controller.PlaybackHelper;
import com.mm.android.easy4ip.devices.play.controller.PreviewController;
import com.mm.android.easy4ip.devices.play.controller.PreviewPlayHelper;
import com.mm.android.easy4ip.devices.play.fragment.CloudVideoFragment;
import com.mm.android.easy4ip.devices.play.view.PlayView;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.views.DatePopWindow;
import com.mm.android.easy4ip.share.views.DateTabView;
import com.mm.android.logic.buss.task.LoadTask;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.logic.utility.DeviceConfigUtils;
import com.mm.android.player.PlayerCore;
import com.mm.android.service.LiveShare;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;
import com.mm.uc.PlayWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The play screen's logic: the clicks of every control, the play window's events, the title's
 * buttons, the dates, and the loads, whose results come back through the screen's handler.
 */
public class PlayPresenter implements View.OnClickListener, PlayWindow.WindowListener, Handler.Callback,
        PreviewPlayHelper.Callback {
    /**
     * Message codes of the loads; each must be distinct, since handleMessage routes results by
     * this value alone.
     */
    public static final int MSG_CHANNEL_CONFIG = 1;
    public static final int MSG_CALENDAR = 2;
    public static final int MSG_RECORDS = 3;
    public static final int MSG_CLOUD_RECORDS = 4;
    public static final int MSG_SHARE = 5;
    public static final int MSG_SHARE_CREATED = 6;
    public static final int MSG_SHARE_LINK = 7;
    public static final int MSG_SHARE_FACEBOOK = 8;
    public static final int MSG_SHARE_CHANGED = 9;
    private final PlayView view;
    private final PlayerCore playerCore;
    private final PreviewController previewController;
    private final PlaybackController playbackController;
    private final DateListener dateListener = new DateListener();
    /**
     * -1 until onPlayModeChanged sets the first mode, so until then clicks act as if not in
     * preview.
     */
    private int playMode = -1;
    /**
     * Set from outside through setTalking; the talk button asks for the opposite of this value.
     */
    private boolean talking;

    public PlayPresenter(PlayView view, PlayerCore playerCore, PreviewController previewController,
                         PlaybackController playbackController) {
        this.view = view;
        this.playerCore = playerCore;
        this.previewController = previewController;
        this.playbackController = playbackController;
    }

    public PreviewPlayHelper getPreviewHelper() {
        return previewController.getPlayHelper();
    }

    public PlaybackHelper getPlaybackHelper() {
        return playbackController.getPlaybackHelper();
    }

    public CloudHelper getCloudHelper() {
        return playbackController.getCloudHelper();
    }

    public DateListener getDateListener() {
        return dateListener;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    /** Starts a load whose result comes back to handleMessage. */
    public void load(int what, Callable<?> loader) {
        // The task joins the activity's list so that cancelLoadTasks can end it; its result is
        // sent to the player core's handler as message what, which handleMessage reads with the
        // status in arg1 and the result in obj.
        new LoadTask(((PlayActivity) view.getViewContext()).getLoadTasks(), playerCore.getHandler(), what, loader).start();
    }

    /** The device and channels of the preview bundle; preview is the mode from here on. */
    public void initPreview(Bundle bundle) {
        Device device = (Device) bundle.getSerializable("device");
        // The bundle must hold "device" and a non-empty "channels" list; an empty list throws at
        // get(0).
        List<Channel> channels = (List<Channel>) bundle.getSerializable("channels");
        playerCore.setDevice(device);
        playerCore.setChannels(channels);
        playerCore.setChannel(channels.get(0));
        playerCore.setCurrentMode(AppConstant.PLAY_MODE_PREVIEW);
        view.updateTitle(device.getDeviceName());
    }

    /** Reads the current channel's device from the local store and shows its name. */
    public void loadData() {
        // A device missing from the store leaves the current one and the title unchanged.
        Device device = DeviceDao.getInstance().getDeviceBySN(playerCore.getChannel().getDeviceSN());
        if (device != null) {
            playerCore.setDevice(device);
            view.updateTitle(device.getDeviceName());
        }
    }

    /** Loads which functions the channel has from the cloud and keeps them in DeviceConfigUtils. */
    public void loadChannelConfig(String sn, int channelNum) {
        load(MSG_CHANNEL_CONFIG, () -> {
            // The loader records live-share and PTZ support itself and returns only whether talk
            // is supported, which MSG_CHANNEL_CONFIG reads from obj.
            Set<String> abilities = RemoteAlarmClient.getInstance().getChannelAbilities(sn, channelNum);
            DeviceConfigUtils.setLiveSupported(sn, channelNum, abilities.contains("LiveShare"));
            DeviceConfigUtils.setPtzSupported(sn, channelNum, abilities.contains("PTZ"));
            return abilities.contains("AudioTalk");
        });
    }

    /** The date tab changes the list's date outside preview only. */
    public void onPlayModeChanged(int mode) {
        playMode = mode;
        playerCore.setCurrentMode(mode);
        view.setDateTabClickable(mode != AppConstant.PLAY_MODE_PREVIEW);
        if (mode == AppConstant.PLAY_MODE_PREVIEW) {
            // Preview window changes only reach the view while preview is the mode.
            getPreviewHelper().setCallback(this);
            view.updateWindowState(playerCore.getPlayWindow().getSelectedWindowIndex());
        } else {
            view.dismissDeviceListPopWindow();
            // Talk belongs to preview, so leaving preview closes it.
            if (playerCore.getTalkState().isTalkOpened()) {
                previewController.getTalkHelper().switchTalk(false);
            }
        }
    }

    /** The list below the window changed: it loads the records of the current date. */
    public void onPlaybackTypeChanged(int mode) {
        if (mode == AppConstant.PLAY_MODE_PLAYBACK) {
            getPlaybackHelper().queryRecords(view.getCurrentDate());
        } else if (mode == AppConstant.PLAY_MODE_CLOUD) {
            getCloudHelper().reloadCloudRecords();
        }
    }

    /** The screen leaves the foreground: talk ends, preview stops, a record closes. */
    public void stopPlay() {
        if (playerCore.getTalkState().isTalkOpened()) {
            previewController.getTalkHelper().switchTalk(false);
        }
        // Preview stops every window; the other modes only stop window 0 and keep the record for
        // resumePlay.
        if (playMode == AppConstant.PLAY_MODE_PREVIEW) {
            getPreviewHelper().stopAllPlay();
        } else {
            playbackController.close();
        }
    }

    /** The record closed by stopPlay opens again, paused. */
    public void resumePlay() {
        if (playMode != AppConstant.PLAY_MODE_PREVIEW) {
            playbackController.reopen();
        }
    }

    public void release() {
        // The callback is dropped before stopping, so the stops do not update a view that is going
        // away.
        getPreviewHelper().setCallback(null);
        getPreviewHelper().stopAllPlay();
        playbackController.close();
        ((PlayActivity) view.getViewContext()).cancelLoadTasks();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHANNEL_CONFIG:
                // A failed load leaves the talk button as it was; function buttons are refreshed
                // only in preview, where they are shown.
                if (msg.arg1 == LoadTask.SUCCESS) {
                    view.setTalkEnabled((Boolean) msg.obj);
                    if (playMode == AppConstant.PLAY_MODE_PREVIEW) {
                        view.updateFunctionButtons();
                    }
                }
                return true;
            case MSG_CALENDAR:
                // arg1 goes in as the status, so NO_VIDEO from the record-days query reaches the
                // view.
                view.onCalendarVideoResult((HashMap<String, int[]>) msg.obj, msg.arg1);
                return true;
            case MSG_RECORDS:
                getPlaybackHelper().onRecordsLoaded(msg);
                return true;
            case MSG_CLOUD_RECORDS:
                getCloudHelper().onCloudRecordsLoaded(msg);
                return true;
            case MSG_SHARE:
                LiveShare share = (LiveShare) msg.obj;
                // A failed query shows an error; a successful null means no share yet, so a share
                // time is asked for; an existing share offers a new end time, shown in local time.
                if (msg.arg1 != LoadTask.SUCCESS) {
                    view.showToast(R.string.share_failed);
                } else if (share == null) {
                    view.showSetShareTimePopWindow();
                } else {
                    view.showResetShareTimePopWindow(share.getId(),
                            new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(share.getEndTime())));
                }
                return true;
            case MSG_SHARE_CREATED:
                if (msg.arg1 == LoadTask.SUCCESS) {
                    // The new share's id goes to the app chooser.
                    view.showShareChooseAppPopWindow(((LiveShare) msg.obj).getId());
                } else {
                    view.showToast(R.string.share_failed);
                }
                return true;
            case MSG_SHARE_LINK:
            case MSG_SHARE_FACEBOOK:
                share = (LiveShare) msg.obj;
                // A missing share means the link could not be read.
                if (share == null) {
                    view.showToast(R.string.share_failed);
                } else if (msg.what == MSG_SHARE_FACEBOOK) {
                    view.shareToFacebook(share.getLink());
                } else {
                    view.showCopyShareLinkPopWindow(share.getId(), share.getLink());
                }
                return true;
            case MSG_SHARE_CHANGED:
                // Only a Boolean true counts as success; false, null or any other result shows the
                // failure text.
                view.showToast(Boolean.TRUE.equals(msg.obj) ? R.string.share_changed : R.string.share_failed);
                return true;
            default:
                // Unknown codes return false, leaving the message to the handler's own handling.
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        PlayWindow window = playerCore.getPlayWindow();
        // The selected window is read once, and every action in this click uses it.
        int index = window.getSelectedWindowIndex();
        boolean preview = playMode == AppConstant.PLAY_MODE_PREVIEW;
        switch (v.getId()) {
            case R.id.title_left:
                view.finishView();
                break;
            case R.id.title_right:
                Intent intent = new Intent(view.getViewContext(), SettingActivity.class);
                intent.putExtra("devSN", playerCore.getDevice().getSN());
                view.getViewContext().startActivity(intent);
                break;
            case R.id.left_btn:
            case R.id.play_max_btn:
            case R.id.play_max_btn2:
                view.switchOrientation();
                break;
            case R.id.right_btn:
                view.showCalendar(view.getCurrentDate());
                break;
            case R.id.play_btn:
            case R.id.play_land_btn:
                // Outside preview the button pauses or resumes the record; in preview it starts or
                // stops only the selected window.
                if (!preview) {
                    playbackController.switchPause();
                } else if (window.isPlaying(index)) {
                    getPreviewHelper().stop(index);
                } else {
                    getPreviewHelper().play(index);
                }
                break;
            case R.id.play_sound_btn:
            case R.id.play_sound_land_btn:
                if (preview) {
                    getPreviewHelper().switchAudio(index);
                } else {
                    playbackController.switchSound();
                }
                break;
            case R.id.preview_mode_btn:
                view.switchPlayMode(AppConstant.PLAY_MODE_PREVIEW);
                // The record stops before the preview windows that are not playing start again.
                playbackController.close();
                getPreviewHelper().restorePlay();
                break;
            case R.id.playback_mode_btn:
            case R.id.right_btn2:
                if (preview) {
                    // From preview, the list on screen picks the mode: the cloud list gives cloud,
                    // anything else gives playback.
                    view.switchPlayMode(view.getCurrentFragment() instanceof CloudVideoFragment
                            ? AppConstant.PLAY_MODE_CLOUD : AppConstant.PLAY_MODE_PLAYBACK);
                } else {
                    // Outside preview the button swaps between playback and cloud, closing the
                    // record first and showing the other list before the mode changes.
                    int other = playMode == AppConstant.PLAY_MODE_PLAYBACK ? AppConstant.PLAY_MODE_CLOUD
                            : AppConstant.PLAY_MODE_PLAYBACK;
                    playbackController.close();
                    view.showPlaybackList(other);
                    view.switchPlayMode(other);
                }
                break;
            case R.id.play_talk_btn:
            case R.id.play_talk_land_btn:
                previewController.getTalkHelper().switchTalk(!talking);
                break;
            case R.id.play_stream_btn:
            case R.id.play_stream_land_btn:
                getPreviewHelper().switchStream(index);
                break;
            case R.id.play_split_btn:
            case R.id.play_split_land_btn:
                view.setSplit(getPreviewHelper().nextSplit());
                break;
            case R.id.play_ptz_btn:
            case R.id.play_ptz_land_btn:
                view.showPtzPopWindow();
                break;
            case R.id.play_snapshot_btn:
            case R.id.play_snapshot_land_btn:
                // The snapshot goes to a new file named by the current time, under the app's
                // "snapshot" folder.
                boolean saved = window.snapShot(index, newFile("snapshot", ".png"));
                view.showToast(saved ? R.string.play_snapshot_saved : R.string.play_snapshot_failed);
                break;
            case R.id.play_record_btn:
            case R.id.play_record_land_btn:
                // A second tap stops and saves the recording; a start that fails shows an error
                // and leaves recording off.
                if (window.isRecording(index)) {
                    window.stopRecord(index);
                    view.showToast(R.string.play_record_saved);
                } else if (!window.startRecord(index, newFile("record", ".dav"))) {
                    view.showToast(R.string.play_record_failed);
                }
                // The button's selected state follows the window's actual recording state.
                v.setSelected(window.isRecording(index));
                break;
            case R.id.play_live_btn:
            case R.id.play_live_land_btn:
                queryShare();
                break;
            default:
                break;
        }
        // Every click, handled or not, restarts the delay before the controls hide.
        view.delayHideControls();
    }

    private String newFile(String kind, String suffix) {
        Context context = view.getViewContext();
        // The file sits in the app's external files folder for the kind, named by the current time
        // in milliseconds plus the suffix, so files are unique only to the millisecond.
        return new File(context.getExternalFilesDir(kind), System.currentTimeMillis() + suffix).getPath();
    }

    @Override
    public void onWindowSelected(int index) {
        Channel channel = getPreviewHelper().getWindowChannel(index);
        // Only a preview window with a channel changes the current channel and reloads its
        // functions; the window's controls update in every case.
        if (playMode == AppConstant.PLAY_MODE_PREVIEW && channel != null) {
            playerCore.setChannel(channel);
            view.updateTitle(playerCore.getDevice().getDeviceName());
            loadChannelConfig(channel.getDeviceSN(), channel.getNum());
        }
        view.updateWindowState(index);
    }

    /** An empty preview window offers the device's other channels; any other tap toggles the controls. */
    @Override
    public void onWindowClick(int index) {
        // Outside preview every tap just toggles the controls.
        if (playMode == AppConstant.PLAY_MODE_PREVIEW && getPreviewHelper().getWindowChannel(index) == null) {
            view.showDeviceListPopWindow(index);
        } else {
            view.toggleControls();
        }
    }

    @Override
    public void onPageChanged(int page) {
        view.updateChannelPage();
    }

    @Override
    public void onWindowStateChanged(int index) {
        // Refreshes the controls of the window the preview helper reports.
        view.updateWindowState(index);
    }

    /**
     * The date tab's and the date popup's listener.
     */
    public class DateListener implements DateTabView.OnDateChangeListener, DateTabView.OnDateClickListener,
            DatePopWindow.OnDateSelectListener, DatePopWindow.OnMonthChangeListener {

        @Override
        public void onDateChanged(String date) {
            view.onPlaybackDateSwitched(date);
        }

        @Override
        public void onDateClick(String date) {
            // A tap on the date opens the calendar at that date.
            view.showCalendar(date);
        }

        @Override
        public void onDateSelected(Date date) {
            view.onCalendarDateSelected(date);
        }

        @Override
        public void onMonthChanged(Calendar calendar) {
            view.onCalendarMonthChanged(calendar);
        }

        /**
         * Per-day flags (1 = video) of the month "yyyy-MM" for the channel, from the cloud's record
         * days; -20000 when the month holds no video.
         */
        public void queryRecordCalendar(String month, String sn, int channel) {
            // Runs in a load, and the flags or the failure reach handleMessage as MSG_CALENDAR.
            load(MSG_CALENDAR, () -> getPlaybackHelper().queryRecordDays(month, sn, channel));
        }
    }

    /** The live button: a channel without a share picks a share time, a shared one changes or ends it. */
    private void queryShare() {
        Channel channel = playerCore.getChannel();
        // The channel is read now; the answer reaches handleMessage as MSG_SHARE.
        load(MSG_SHARE, () -> RemoteAlarmClient.getInstance().getLiveShare(channel.getDeviceSN(), channel.getNum()));
    }

    public void createShare(Channel channel, int hours) {
        // Hours are multiplied as a long, so large values do not overflow int: 24 hours adds
        // 86,400,000 ms to the current time.
        load(MSG_SHARE_CREATED, () -> RemoteAlarmClient.getInstance().createLiveShare(channel.getDeviceSN(),
                channel.getNum(), System.currentTimeMillis() + hours * 3600000L));
    }

    /** The share's link, to copy or for Facebook. */
    public void shareLink(long shareId, boolean facebook) {
        // The flag picks the message code, which decides whether handleMessage posts the link to
        // Facebook or offers it for copying.
        load(facebook ? MSG_SHARE_FACEBOOK : MSG_SHARE_LINK, () -> RemoteAlarmClient.getInstance().getLiveShareById(shareId));
    }

    /** The share ends the given hours from now. */
    public void resetShareTime(long shareId, int hours) {
        // The new end time is counted from now, not from the old end time.
        load(MSG_SHARE_CHANGED, () -> RemoteAlarmClient.getInstance().setLiveShareEndTime(shareId,
                System.currentTimeMillis() + hours * 3600000L));
    }

    /** Ends the current channel's share. */
    public void closeShare() {
        Channel channel = playerCore.getChannel();
        load(MSG_SHARE_CHANGED, () -> {
            LiveShare share = RemoteAlarmClient.getInstance().getLiveShare(channel.getDeviceSN(), channel.getNum());
            // With no share on the channel the result is false, which shows the failure text.
            return share != null && RemoteAlarmClient.getInstance().closeLiveShare(share.getId());
        });
    }
}
