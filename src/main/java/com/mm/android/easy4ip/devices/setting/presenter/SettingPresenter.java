/*
 * Drives the device settings screen: a tapped row either opens another screen, shows a confirm
 * alert or flips a switch, and switch reads and writes go to the cloud DeviceModule. Every cloud
 * call goes through request, which runs it off the main thread and routes the Boolean answer or
 * the error by a string tag to onAnswer or onFailure, which then update SettingView. For a switch,
 * the tag is also the setting name sent to the cloud, so one constant names both. The reboot and
 * upgrade rows store their row id in pendingAction before the alert opens, and onDialogClick reads
 * it when the alert is confirmed.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.mm.android.common.customview.CommonDialog;
import com.mm.android.easy4ip.devices.setting.view.DetectionStallActivity;
import com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity;
import com.mm.android.easy4ip.devices.setting.view.contract.SettingView;
import com.mm.android.easy4ip.devices.setting.view.encryption.VideoEncryptionActivity;
import com.mm.android.easy4ip.share.helper.DeviceHelper;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.logic.utility.DeviceConfigUtils;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.service.DeviceModule;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the device settings screen: the click listener of its rows, the confirm listener of
 * its alerts, and the one that asks the cloud and answers through SettingView. Cloud calls run on a
 * worker thread and answer on the main thread.
 */
public class SettingPresenter implements View.OnClickListener, CommonDialog.ButtonListener {

    /**
     * Passed as the timeout argument of every DeviceModule call made here.
     */
    private static final int TIMEOUT = 15000;
    /**
     * These names are sent to the cloud as setting keys and also used as request tags, so onAnswer
     * and onFailure switch on the same strings.
     */
    private static final String VIDEO_FLIP = "videoFlip";
    private static final String BREATHING_LIGHT = "breathingLight";
    private static final String TRACKING = "tracking";
    private static final String COLLECT_LOG = "collectLog";
    private static final String SOUND_LIGHT = "sound-light";

    private final Context context;
    private final SettingView view;
    /**
     * Replaceable through setDevice; each request copies the SN when it starts, while onAnswer
     * reads the SN of the current device when the answer arrives.
     */
    private Device device;
    private int channelNum;
    /**
     * False until an upgrade check answers true; the upgrade row ignores clicks while it stays
     * false.
     */
    private boolean hasUpgrade;
    /** The action the open confirm alert stands for: R.id of the reboot or upgrade row. */
    private int pendingAction;

    public SettingPresenter(Context context, SettingView view, Device device) {
        this.context = context;
        this.view = view;
        this.device = device;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /** The hub itself (-1) keeps its settings under channel 0. */
    private int channel() {
        // For example, channelNum 3 gives 3, and -1 gives 0.
        return Math.max(channelNum, 0);
    }

    private DeviceModule cloud() {
        return RemoteAlarmClient.getDeviceModule();
    }

    public void queryDoorbellConfig() {
        // Only the status light is read here, and only when the device reports the ability.
        queryBreathingLight();
    }

    public void queryVideoFlip(int channel) {
        querySwitch(channel, VIDEO_FLIP);
    }

    /** "deviceLevel": the status light and log collection; "channelLevel": smart tracking. */
    public void queryConfig(String level) {
        // Log collection is always read on channel 0, and tracking only when the device supports
        // it on this channel; any other level string reads nothing.
        if ("deviceLevel".equals(level)) {
            queryBreathingLight();
            querySwitch(0, COLLECT_LOG);
        } else if ("channelLevel".equals(level) && DeviceConfigUtils.isTrackingSupported(device.getSN(), channel())) {
            querySwitch(channel(), TRACKING);
        }
    }

    private void queryBreathingLight() {
        // Hides the row when the device lacks the BreathingLight ability and then skips the cloud
        // read, so unsupported devices get no request.
        boolean supported = DeviceHelper.hasAbility(device, null, "BreathingLight");
        view.setBreathingLightVisible(supported);
        if (supported) {
            querySwitch(0, BREATHING_LIGHT);
        }
    }

    public void queryApConfig(final String sn, final String ap, final String type) {
        // Answers under the sound-light tag, so the switch state and the end of its loading go
        // through the same path as a write to it.
        request(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return cloud().getApConfig(sn, ap, type, TIMEOUT);
            }
        }, SOUND_LIGHT);
    }

    public void queryShareState() {
        final String sn = device.getSN();
        request(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return cloud().isShared(sn, TIMEOUT);
            }
        }, "share");
    }

    public void checkCloudUpgrade() {
        final String sn = device.getSN();
        // Progress is shown before the request; onFailure hides it on error, while a successful
        // answer goes to showCloudUpdateResult and updates hasUpgrade.
        view.showLoadingProgress(true);
        request(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return cloud().hasUpgrade(sn, TIMEOUT);
            }
        }, "upgrade");
    }

    public void deleteDevice(boolean cleanAlarmLog) {
        final String sn = device.getSN();
        request(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The cloud delete runs first, so if it throws, the local record is kept and the
                // view gets an error instead of onDeleteSuccess.
                cloud().deleteDevice(sn, TIMEOUT);
                DeviceDao.getInstance().deleteDevice(sn);
                return true;
            }
        }, "delete");
    }

    /**
     * The setting name is both the key read from the cloud and the tag the answer comes back
     * under.
     */
    private void querySwitch(final int channel, final String name) {
        final String sn = device.getSN();
        request(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return cloud().getSetting(sn, channel, name, TIMEOUT);
            }
        }, name);
    }

    private void setSwitch(final int channel, final String name, final boolean on) {
        final String sn = device.getSN();
        request(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The sound-light switch is written through setApConfig with the name as its type;
                // every other switch goes through setSetting on the given channel.
                if (SOUND_LIGHT.equals(name)) {
                    cloud().setApConfig(sn, "", name, on, TIMEOUT);
                } else {
                    cloud().setSetting(sn, channel, name, on, TIMEOUT);
                }
                // Returns the requested value rather than reading it back, so the view shows the
                // new state only after the cloud has accepted the write.
                return on;
            }
        }, name);
    }

    /** Runs call on a worker thread; its answer or failure reaches the view as what names. */
    private void request(Callable<Boolean> call, final String what) {
        // subscribeOn puts the call on the io scheduler and observeOn brings the answer back to
        // the main thread, where views may be touched; the subscription is not kept, so it cannot
        // be cancelled from here.
        Observable.fromCallable(call).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        onAnswer(what, result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading state of the row that asked ends first, then the error is
                        // shown: a BusinessException with its code, anything else by its message,
                        // which String.valueOf turns into "null" when it is missing.
                        onFailure(what);
                        if (e instanceof BusinessException) {
                            view.onErrorCode(e.getMessage(), ((BusinessException) e).errorCode);
                        } else {
                            view.showErrorMessage(String.valueOf(e.getMessage()));
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void onAnswer(String what, boolean result) {
        // Read when the answer arrives, so the SN given to the view is that of the current device.
        String sn = device.getSN();
        switch (what) {
            case VIDEO_FLIP:
                view.setVideoFlipState(result);
                view.stopVideoFlip();
                break;
            case BREATHING_LIGHT:
                view.setBreathingLight(sn, result);
                break;
            case TRACKING:
                view.setIntelligentTracking(sn, result);
                break;
            case COLLECT_LOG:
                view.setCollectLogSelected(result);
                break;
            case SOUND_LIGHT:
                view.setSoundLightState(result);
                view.stopAudibleVisual();
                break;
            case "share":
                view.setShareState(result);
                break;
            case "upgrade":
                // Stored so that a later click on the upgrade row knows whether to offer the
                // upgrade.
                hasUpgrade = result;
                view.showCloudUpdateResult(result);
                break;
            case "upgradeStarted":
                // After the upgrade command succeeds, the check runs again, which shows progress
                // and refreshes hasUpgrade.
                checkCloudUpgrade();
                break;
            case "delete":
                view.onDeleteSuccess();
                view.goBack();
                break;
            // Tags with no case, such as "reboot", leave the view unchanged.
            default:
                break;
        }
    }

    private void onFailure(String what) {
        if (VIDEO_FLIP.equals(what)) {
            view.stopVideoFlip();
        } else if (SOUND_LIGHT.equals(what)) {
            view.stopAudibleVisual();
        } else if ("upgrade".equals(what)) {
            view.showLoadingProgress(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_settings_cover_name) {
            chooseDeviceAction();
        } else if (id == R.id.device_settings_delete_dev || id == R.id.device_settings_delete_shared_dev) {
            // Both delete rows pass the id of the own-device delete row to the view.
            view.showDeleteConfirm(R.id.device_settings_delete_dev);
        } else if (id == R.id.device_settings_reboot_dev) {
            // Remembered so that onDialogClick knows which command the confirmed alert stands for.
            pendingAction = id;
            view.showConfirmDialog(context.getString(R.string.device_settings_reboot_confirm));
        } else if (id == R.id.device_settings_cloud_upgrade) {
            // With no upgrade found yet, the click does nothing.
            if (hasUpgrade) {
                pendingAction = id;
                view.showConfirmDialog(context.getString(R.string.device_settings_upgrade_confirm));
            }
        } else if (id == R.id.device_settings_wifi_info) {
            Intent intent = new Intent(context, DevWifiListActivity.class);
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else if (id == R.id.device_settings_storage_safe) {
            Intent intent = new Intent(context, VideoEncryptionActivity.class);
            intent.putExtra("devSN", device.getSN());
            context.startActivity(intent);
        } else if (id == R.id.device_settings_section_config || id == R.id.vto_motion_detect) {
            Intent intent = new Intent(context, DetectionStallActivity.class);
            intent.putExtra("devSN", device.getSN());
            intent.putExtra("channelNum", channel());
            // The MobileDetect ability is checked against the channel record for this SN and
            // channel, and passed along with the SN and the channel number.
            intent.putExtra("HAS_MOBILE_DETECT_ABILITY", DeviceHelper.hasAbility(device,
                    ChannelManager.getInstance().getChannel(device.getSN(), channel()), "MobileDetect"));
            context.startActivity(intent);
        } else if (id == R.id.device_settings_video_flip_icon) {
            // The new value is the opposite of the current state: the video flip and sound-light
            // rows ask the view for it, and the others take the tapped view's selected state. For
            // example, a selected breathing light icon sends false.
            setSwitch(channel(), VIDEO_FLIP, !view.isVideoFlipSelected());
        } else if (id == R.id.device_settings_breathing_light_icon) {
            setSwitch(0, BREATHING_LIGHT, !v.isSelected());
        } else if (id == R.id.device_settings_intelligent_tracking) {
            setSwitch(channel(), TRACKING, !v.isSelected());
        } else if (id == R.id.device_settings_collect_log_btn) {
            setSwitch(0, COLLECT_LOG, !v.isSelected());
        } else if (id == R.id.device_settings_audible_visual_icon) {
            setSwitch(0, SOUND_LIGHT, !view.isSoundLightSelected());
        } else if (id == R.id.device_settings_info_serial_sn_img_shared) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the serial number to the clipboard under the label "SN".
            clipboard.setPrimaryClip(ClipData.newPlainText("SN", device.getSN()));
        } else if (id == R.id.title_left) {
            view.goBack();
        }
    }

    /** The cover and name row: the details page (203) or the name editor (205). */
    private void chooseDeviceAction() {
        // Item 0 is the details entry and item 1 the rename entry, so which maps to 203 or 205.
        new AlertDialog.Builder(context)
                .setItems(new String[]{context.getString(R.string.device_settings_details),
                        context.getString(R.string.device_settings_rename)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.handleDeviceAction(context, which == 0 ? 203 : 205);
                    }
                }).show();
    }

    /** The confirm button of the reboot or upgrade alert. */
    @Override
    public void onDialogClick(CommonDialog dialog, int which) {
        final String sn = device.getSN();
        // Only the reboot row id picks the reboot command; any other pendingAction sends the
        // upgrade command.
        final boolean reboot = pendingAction == R.id.device_settings_reboot_dev;
        request(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (reboot) {
                    cloud().reboot(sn, TIMEOUT);
                } else {
                    cloud().upgrade(sn, TIMEOUT);
                }
                return true;
            }
        }, reboot ? "reboot" : "upgradeStarted");
    }
}
