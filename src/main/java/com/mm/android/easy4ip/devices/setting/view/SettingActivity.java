/*
 * Builds the settings screen for one device, found by the serial in the intent, and shows only the
 * rows that the device's kind, sharing state and config rights allow. Hubs get their own layout,
 * one for the hub itself and one for each channel, while a shared device that is not a hub
 * switches to a reduced scroll view. Taps go to a single SettingPresenter created in initData. The
 * presenter reports back through the SettingView callbacks, which update icons, texts and a
 * persistent settings store. onResume refreshes share and cloud-upgrade state, and
 * onActivityResult reloads names and covers when an edit screen returns.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lechange.store.SettingsBuilder;
import com.lechange.store.SettingsStore;
import com.lechange.store.StoreFactory;
import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.baseclass.BaseEvent;
import com.mm.android.common.utils.DensityUtils;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.devices.setting.presenter.SettingPresenter;
import com.mm.android.easy4ip.devices.setting.settingevent.SettingEvent;
import com.mm.android.easy4ip.devices.setting.view.contract.SettingView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.DeviceHelper;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowFactory;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoDao;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.logic.utility.DeviceConfigUtils;
import com.mm.android.logic.utility.StorageUtils;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.smartSignal.R;
import com.mm.easy4ip.dhcommonlib.widget.PartialLoadView;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/activity/SettingActivity")
public class SettingActivity extends BaseActivity implements SettingView {
    @ViewInject(id = R.id.device_settings_title)
    CommonTitle title;
    @ViewInject(id = R.id.device_settings_collect_log_layout)
    private RelativeLayout collectLogLayout;
    @ViewInject(id = R.id.device_settings_collect_log_btn)
    private ImageView collectLogBtn;
    @ViewInject(id = R.id.device_settings_breathing_light_rl)
    private RelativeLayout breathingLightLayout;
    @ViewInject(id = R.id.device_settings_breathing_light_icon)
    private ImageView breathingLightIcon;
    @ViewInject(id = R.id.device_settings_local_videos_plan)
    private TextView localVideosPlanText;
    @ViewInject(id = R.id.device_settings_connect_bell)
    private TextView connectBellText;
    @ViewInject(id = R.id.device_settings_audible_visual_alarm_layout)
    private LinearLayout audibleVisualLayout;
    @ViewInject(id = R.id.device_settings_audible_visual_icon)
    private PartialLoadView audibleVisualIcon;
    @ViewInject(id = R.id.device_settings_cover_name)
    RelativeLayout coverNameLayout;
    @ViewInject(id = R.id.device_settings_device_name)
    TextView deviceNameText;
    @ViewInject(id = R.id.device_settings_cover_name_img)
    MLImageView coverNameImg;
    @ViewInject(id = R.id.device_settings_share)
    LinearLayout shareLayout;
    @ViewInject(id = R.id.device_settings_section_config)
    TextView sectionConfigText;

    @ViewInject(id = R.id.device_settings_storage_state)
    TextView storageStateText;

    @ViewInject(id = R.id.device_settings_storage_safe)
    TextView storageSafeText;

    @ViewInject(id = R.id.device_settings_cloud_upgrade)
    RelativeLayout cloudUpgradeLayout;

    @ViewInject(id = R.id.device_settings_delete_dev)
    Button deleteDevBtn;

    @ViewInject(id = R.id.device_settings_reboot_dev)
    Button rebootDevBtn;

    @ViewInject(id = R.id.device_settings_share_state)
    TextView shareStateText;

    @ViewInject(id = R.id.device_settings_cloud_upgrade_state)
    TextView cloudUpgradeStateText;

    @ViewInject(id = R.id.device_settings_cloud_upgrade_icon)
    ImageView cloudUpgradeIcon;

    @ViewInject(id = R.id.device_settings_wifi_info)
    TextView wifiInfoText;

    @ViewInject(id = R.id.vto_motion_detect)
    TextView vtoMotionDetectText;

    @ViewInject(id = R.id.pir_test)
    TextView pirTestText;

    @ViewInject(id = R.id.device_settings_upgrade_load_pb)
    private ProgressBar upgradeLoadProgress;

    /**
     * Stays null when the serial matches no stored device, because initData returns before
     * creating it; refreshCloudState and onMessageEvent check for that.
     */
    private SettingPresenter settingPresenter;

    @ViewInject(id = R.id.device_settings_shared_scrollview)
    private ScrollView sharedScrollView;
    @ViewInject(id = R.id.device_settings_info_cover_shared)
    private LinearLayout infoCoverSharedLayout;
    @ViewInject(id = R.id.device_settings_info_cover_img_shared)
    private MLImageView infoCoverSharedImg;
    @ViewInject(id = R.id.device_settings_info_device_name_shared)
    private LinearLayout infoDeviceNameSharedLayout;
    @ViewInject(id = R.id.device_settings_info_name_tx_shared)
    private TextView infoNameSharedText;
    @ViewInject(id = R.id.device_settings_info_serial_sn_tx_shared)
    private TextView infoSerialSnSharedText;
    @ViewInject(id = R.id.device_settings_info_serial_sn_img_shared)
    private ImageView infoSerialSnSharedImg;
    @ViewInject(id = R.id.device_settings_delete_shared_dev)
    private Button deleteSharedDevBtn;

    @ViewInject(id = R.id.device_settings_time_zone_config)
    private TextView timeZoneConfigText;

    @ViewInject(id = R.id.device_settings_video_flip_layout)
    private View videoFlipLayout;

    @ViewInject(id = R.id.device_settings_video_flip_icon, tag = "devSettingPicRotation")
    private PartialLoadView videoFlipIcon;

    @ViewInject(id = R.id.device_settings_alarm_message)
    private TextView alarmMessageText;

    @ViewInject(id = R.id.device_settings_white_light_setting)
    private TextView whiteLightSettingText;

    @ViewInject(id = R.id.device_settings_intelligent_tracking_layout)
    private RelativeLayout intelligentTrackingLayout;//智能追踪布局

    @ViewInject(id = R.id.device_settings_intelligent_tracking)
    private ImageView intelligentTrackingIcon;

    @ViewInject(id = R.id.device_settings_scrollview)
    private ScrollView settingsScrollView;

    @ViewInject(id = R.id.add_device_setup)
    private FrameLayout addDeviceSetupLayout;

    /**
     * Loaded in initData and replaced in onMessageEvent after a password change.
     */
    private Device device;
    private String deviceSn;
    private PopWindowFactory popWindowFactory;
    private Uri imageUri;
    private String coverDir;
    /**
     * Set from DeviceHelper.hasConfigRight for every device except a shared one that is not a hub.
     * It gates every configurable row and the cloud-upgrade check in refreshCloudState.
     */
    private boolean hasConfigRight = false;
    /**
     * -1 means the hub itself and a value of 0 or more means one hub channel. It is only read from
     * the intent for hubs, so for any other device it keeps the int default of 0, which the
     * ZoomFocus check relies on.
     */
    private int channelNum;
    /**
     * Persistent store that keeps the last reported video-flip and sound-light states, so those
     * toggles can show a value before the device answers a new query.
     */
    private SettingsStore settingsStore;


    private void initData() {
        // The store is opened before the device lookup, so it exists even when initData returns
        // early.
        settingsStore = StoreFactory.getStore("deviceSettings", new SettingsBuilder().setPersistent(true));
        deviceSn = getIntent().getStringExtra("devSN");
        device = DeviceDao.getInstance().getDeviceBySN(deviceSn);

        // With no stored device nothing else is set up: no title, no listeners and no presenter.
        if (device == null) {
            return;
        }

        popWindowFactory = new PopWindowFactory();

        coverDir = StorageUtils.getCoverDir();
        title.setTitleText(getResources().getString(R.string.device_settings_title));
        deviceNameText.setText(device.getDeviceName());

        settingPresenter = new SettingPresenter(this, this, this.device);
        // Channel 0 is the presenter's channel for every non-hub device; the hub branch overwrites
        // it with the channel from the intent.
        settingPresenter.setChannelNum(0);

        //set listeners
        title.setLeftListener(settingPresenter);
        coverNameLayout.setOnClickListener(settingPresenter);
        shareLayout.setOnClickListener(settingPresenter);
        deleteDevBtn.setOnClickListener(settingPresenter);

        // Runs while channelNum still holds its default of 0, so for a hub in manual cover mode it
        // loads "SN_0.jpg". The hub branch calls it again once the real channel is known.
        loadCoverImage(device);

        // A shared device that is not a hub gets only the read-only view, and hasConfigRight stays
        // false. A shared hub goes on to the hub branch, which chooses between the read-only view
        // and a channel page.
        if (device.getIsShared() == 1 && !DeviceHelper.isHub(device)) {
            showSharedDevice();
        } else {
            hasConfigRight = DeviceHelper.hasConfigRight(device);
            if (DeviceHelper.isDoorbell(device)) {
                settingPresenter.queryDoorbellConfig();
            }
            if (DeviceHelper.isHub(device)) {
                // A missing extra gives -1, which opens the page for the hub itself rather than
                // for a channel.
                channelNum = getIntent().getIntExtra("channelNum", -1);
                settingPresenter.setChannelNum(channelNum);

                storageSafeText.setText(R.string.device_settings_video_encrypt);

                // Every optional row is hidden first, and each hub case below turns back on only
                // the rows it supports.
                hideAllItems();
                // Reloads the cover with the channel from the intent. Example for serial "ABC" in
                // manual mode: channel -1 gives "ABC.jpg" and channel 2 gives "ABC_2.jpg".
                loadCoverImage(device);
                if (device.getIsShared() == 1) {
                    if (channelNum == -1) {
                        showSharedDevice();
                    } else {
                        // A shared hub channel keeps its configurable rows hidden and cannot be
                        // deleted from here; only its channel name is shown.
                        deleteDevBtn.setVisibility(View.GONE);
                        deviceNameText.setText(ChannelManager.getInstance().getChannelName(deviceSn, channelNum));
                    }
                } else {
                    if (channelNum == -1) {//hub
                        // The hub page itself offers only storage encryption, cloud upgrade, time
                        // zone and sharing, and only to a user with config rights.
                        if (hasConfigRight) {
                            storageSafeText.setVisibility(View.VISIBLE);
                            cloudUpgradeLayout.setVisibility(View.VISIBLE);
                            timeZoneConfigText.setVisibility(View.VISIBLE);
                            shareLayout.setVisibility(View.VISIBLE);

                            storageSafeText.setOnClickListener(settingPresenter);
                            cloudUpgradeLayout.setOnClickListener(settingPresenter);
                            timeZoneConfigText.setOnClickListener(settingPresenter);
                        }
                    } else {
                        deviceNameText.setText(ChannelManager.getInstance().getChannelName(deviceSn, channelNum));
                        // A hub channel that is not an IPC channel keeps every optional row hidden
                        // and shows only its name.
                        if (DeviceHelper.isIpcChannel(device, channelNum)) { //IPC
                            sectionConfigText.setVisibility(View.GONE);//不支持配置
                            alarmMessageText.setVisibility(View.VISIBLE);//消息推送
                            storageStateText.setVisibility(View.VISIBLE);//存储状态
                            videoFlipLayout.setVisibility(View.VISIBLE);//video flip

                            alarmMessageText.setOnClickListener(settingPresenter);
                            storageStateText.setOnClickListener(settingPresenter);
                            videoFlipIcon.setOnClickListener(settingPresenter);
                            // Asks for this channel's flip state; the answer arrives through
                            // setVideoFlipState.
                            settingPresenter.queryVideoFlip(channelNum);
                        }
                    }
                }
            } else {

                // The connect-bell row is shown only for VTO devices, but its listener is attached
                // to every non-hub device below.
                if (DeviceHelper.isVto(device)) {
                    connectBellText.setVisibility(View.VISIBLE);
                }

                breathingLightIcon.setOnClickListener(settingPresenter);
                wifiInfoText.setOnClickListener(settingPresenter);//wifi information
                connectBellText.setOnClickListener(settingPresenter);//门铃配对

                if (hasConfigRight) {
                    if (DeviceHelper.isDoorbell(device)) {
                        videoFlipLayout.setVisibility(View.GONE);//doorbell don't show flip
                    } else {
                        videoFlipLayout.setVisibility(View.VISIBLE);//video flip item
                    }
                    // On a device with more than one channel, the flip and tracking rows open a
                    // further screen instead of toggling. Their icons become the "next" arrow and
                    // any flip loading animation is stopped.
                    if (device.getChannelCount() > 1)  { //multi-channel
                        videoFlipLayout.setOnClickListener(settingPresenter);
                        videoFlipIcon.setBackgroundResource(R.drawable.common_body_list_next_selector);
                        stopVideoFlip();
                        intelligentTrackingLayout.setOnClickListener(settingPresenter);
                        intelligentTrackingIcon.setImageResource(R.drawable.common_body_list_next_selector);//智能追踪
                    } else { //ipc
                        // A one-channel device toggles flip straight from the icon. Tracking opens
                        // a further screen only when the channel has the ZoomFocus ability;
                        // otherwise the icon toggles it.
                        videoFlipIcon.setOnClickListener(settingPresenter);
                        if (DeviceHelper.hasAbility(device, ChannelManager.getInstance().getChannel(deviceSn, channelNum), "ZoomFocus")) {
                            intelligentTrackingLayout.setOnClickListener(settingPresenter);
                            intelligentTrackingIcon.setImageResource(R.drawable.common_body_list_next_selector);
                        } else {
                            intelligentTrackingIcon.setOnClickListener(settingPresenter);
                        }
                    }

                    alarmMessageText.setOnClickListener(settingPresenter);//消息推送
                    sectionConfigText.setOnClickListener(settingPresenter);
                    storageSafeText.setOnClickListener(settingPresenter);
                    rebootDevBtn.setOnClickListener(settingPresenter);

                    cloudUpgradeLayout.setOnClickListener(settingPresenter);
                    storageStateText.setOnClickListener(settingPresenter);
                    vtoMotionDetectText.setOnClickListener(settingPresenter);
                    pirTestText.setOnClickListener(settingPresenter);
                    timeZoneConfigText.setOnClickListener(settingPresenter);
                    collectLogBtn.setOnClickListener(settingPresenter);
                    audibleVisualIcon.setOnClickListener(settingPresenter);
                    // Storage encryption and time zone are shown or hidden together, both keyed on
                    // supportStorageSafe.
                    if (!DeviceHelper.supportStorageSafe(device)) {
                        storageSafeText.setVisibility(View.GONE);
                        timeZoneConfigText.setVisibility(View.GONE);
                    } else {
                        storageSafeText.setVisibility(View.VISIBLE);
                        timeZoneConfigText.setVisibility(View.VISIBLE);
                    }

                    if (DeviceHelper.supportWhiteLight(device)) {
                        whiteLightSettingText.setVisibility(View.VISIBLE);
                        whiteLightSettingText.setOnClickListener(settingPresenter);
                    }
                    updateChannelItems();

                    // With user encryption the storage-safe row is relabelled. The collect-log row
                    // is hidden in both branches.
                    if (DeviceHelper.supportUserEncryption(device)) {
                        storageSafeText.setText(R.string.device_settings_user_video_encryption);
                        collectLogLayout.setVisibility(View.GONE);
                    } else {
                        collectLogLayout.setVisibility(View.GONE);
                    }
                    if (DeviceHelper.supportLocalRecordPlan(device)) {
                        localVideosPlanText.setVisibility(View.VISIBLE);
                        localVideosPlanText.setOnClickListener(settingPresenter);
                    } else {
                        localVideosPlanText.setVisibility(View.GONE);
                    }

                    // For a one-channel device the flip icon starts loading and shows the cached
                    // state, or off if nothing is stored. It is then corrected by the reply to
                    // queryVideoFlip(0).
                    if (device.getChannelCount() <= 1) { //video flip item
                        videoFlipIcon.startLoading();
                        Object cached = settingsStore.get("videoFlipState");
                        boolean videoFlipState = false;
                        if (cached != null) {
                            videoFlipState = (boolean) cached;
                        }
                        videoFlipIcon.setSelected(videoFlipState);
                        settingPresenter.queryVideoFlip(0);
                    }
                    // Doorbells and VTOs show motion detection in place of the section
                    // configuration row.
                    if (DeviceHelper.isDoorbell(device) || DeviceHelper.isVto(device)) {
                        sectionConfigText.setVisibility(View.GONE);//hide section config
                        vtoMotionDetectText.setVisibility(View.VISIBLE);
                    } else {
                        sectionConfigText.setVisibility(View.VISIBLE);
                        vtoMotionDetectText.setVisibility(View.GONE);
                    }
                    // The sound-light row exists only for gateways, and only when a linked alarm
                    // bell is found.
                    if (DeviceHelper.isGateway(device)) {
                        showAlarmBell();
                    }
                } else {
                    // Without config rights only basic rows remain. Wi-Fi info stays visible
                    // except for doorbells.
                    sectionConfigText.setVisibility(View.GONE);
                    storageStateText.setVisibility(View.GONE);
                    storageSafeText.setVisibility(View.GONE);
                    cloudUpgradeLayout.setVisibility(View.GONE);
                    rebootDevBtn.setVisibility(View.GONE);
                    wifiInfoText.setVisibility(DeviceHelper.isDoorbell(device) ? View.GONE : View.VISIBLE);
                    vtoMotionDetectText.setVisibility(View.GONE);
                    pirTestText.setVisibility(View.GONE);
                    timeZoneConfigText.setVisibility(View.GONE);
                    videoFlipLayout.setVisibility(View.GONE);
                    alarmMessageText.setVisibility(View.GONE);//消息推送
                    intelligentTrackingLayout.setVisibility(View.GONE);//智能追踪布局
                    // The share row is given a fixed 48dp height and a 25dp top margin, converted
                    // to pixels for the current screen density.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.dip2px(getApplicationContext(), 48.0f));
                    params.setMargins(0, DensityUtils.dip2px(getApplicationContext(), 25.0f), 0, 0);
                    shareLayout.setLayoutParams(params);
                    localVideosPlanText.setVisibility(View.GONE);
                    breathingLightLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses the first AP of type "alarmbell" and returns at once, so several alarm bells still
     * start only one query. With no matching AP the row stays hidden.
     */
    private void showAlarmBell() {
        List<ApInfo> apInfos = ApInfoDao.getInstance().getApInfos(deviceSn);
        if (apInfos == null || apInfos.size() == 0) {
            return;
        }
        for (ApInfo apInfo : apInfos) {
            if (apInfo.getApType() != null && apInfo.getApType().equals("alarmbell")) {
                audibleVisualLayout.setVisibility(View.VISIBLE);
                audibleVisualIcon.startLoading();
                // Shows the last stored sound-light state while the query runs, or off if none is
                // stored. setSoundLightState later replaces it.
                Object cached = settingsStore.get("soundLightState");
                boolean isSelected = false;
                if (cached != null) {
                    isSelected = (boolean) cached;
                }
                audibleVisualIcon.setSelected(isSelected);
                settingPresenter.queryApConfig(deviceSn, "", "sound-light");
                return;
            }
        }
    }

    /**
     * The cover row, the delete button and the white-light, sound-light and collect-log rows are
     * left as they are.
     */
    private void hideAllItems() {
        sectionConfigText.setVisibility(View.GONE);
        storageStateText.setVisibility(View.GONE);
        rebootDevBtn.setVisibility(View.GONE);
        wifiInfoText.setVisibility(View.GONE);
        vtoMotionDetectText.setVisibility(View.GONE);
        pirTestText.setVisibility(View.GONE);
        videoFlipLayout.setVisibility(View.GONE);
        alarmMessageText.setVisibility(View.GONE);
        intelligentTrackingLayout.setVisibility(View.GONE);
        storageSafeText.setVisibility(View.GONE);
        cloudUpgradeLayout.setVisibility(View.GONE);
        timeZoneConfigText.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
        localVideosPlanText.setVisibility(View.GONE);
        breathingLightLayout.setVisibility(View.GONE);
        connectBellText.setVisibility(View.GONE);
    }

    /**
     * Swaps the full settings view for the shared one, where cover and name cannot be tapped. Only
     * the delete button and the serial image react, both through the presenter.
     */
    private void showSharedDevice() {
        settingsScrollView.setVisibility(View.GONE);
        sharedScrollView.setVisibility(View.VISIBLE);
        infoCoverSharedLayout.setClickable(false);
        infoDeviceNameSharedLayout.setClickable(false);
        infoNameSharedText.setText(device.getDeviceName());
        infoSerialSnSharedText.setText(deviceSn);

        deleteSharedDevBtn.setOnClickListener(settingPresenter);
        infoSerialSnSharedImg.setOnClickListener(settingPresenter);
    }

    /**
     * With several channels the tracking row is shown if any channel supports tracking, and no
     * on/off state is set because the row opens another screen. Example: with 4 channels and only
     * channel 2 supporting it, the row appears. This branch never hides the row.
     */
    private void updateChannelItems() {
        int channelCount = device.getChannelCount();
        if (channelCount > 1) {
            for (int i = 0; i < channelCount; i++) {
                if (DeviceConfigUtils.isTrackingSupported(deviceSn, i)) {
                    intelligentTrackingLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A single channel shows the row with its stored on/off state, or hides it when
            // tracking is unsupported.
            if (DeviceConfigUtils.isTrackingSupported(deviceSn, 0)) {
                intelligentTrackingLayout.setVisibility(View.VISIBLE);
                intelligentTrackingIcon.setSelected(DeviceConfigUtils.isTrackingOpen(deviceSn, 0));
            } else {
                intelligentTrackingLayout.setVisibility(View.GONE);
            }
        }

        // Device-level config is asked for only with user encryption; channel-level config is
        // asked for on every call.
        if (DeviceHelper.supportUserEncryption(device)) {
            settingPresenter.queryConfig("deviceLevel");
        }
        settingPresenter.queryConfig("channelLevel");
    }

    private void refreshCloudState() {
        // An unknown serial leaves the screen empty, without a presenter to ask.
        if (settingPresenter == null) {
            return;
        }
        // Share state is refreshed for every device that has a presenter, shared ones included.
        settingPresenter.queryShareState();
        if (!hasConfigRight || device.getIsShared() == 1) {
            return;
        }
        // Clears the last upgrade result before the check starts, so a stale icon or "no update"
        // text is not shown while it runs. showCloudUpdateResult fills them in again.
        cloudUpgradeIcon.setVisibility(View.GONE);
        cloudUpgradeStateText.setText("");
        settingPresenter.checkCloudUpgrade();
    }

    @Override
    public void handleDeviceAction(Context context, int requestCode) {
        // 203 opens the detail screen and 205 the rename screen. Hubs open the channel version
        // with the current channelNum, where -1 is the hub itself. The rename result comes back to
        // onActivityResult under 205.
        switch (requestCode) {
            case 203: {
                if (DeviceHelper.isHub(device)) {
                    DeviceHelper.startChannelDetail(this, deviceSn, channelNum);
                } else {
                    DeviceHelper.startDeviceDetail(this, deviceSn);
                }
                break;
            }
            case 205: {
                if (DeviceHelper.isHub(device)) {
                    DeviceHelper.startChannelNameEdit(this, deviceSn, channelNum, requestCode);
                } else {
                    DeviceHelper.startDeviceNameEdit(this, deviceSn, requestCode);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Always resets both cover views to the default first, so a missing file leaves the default
     * image. Example for serial "ABC": auto cover mode on a one-channel device gives
     * "ABC_0.jpg", and with more channels no file is loaded. Otherwise hub channel 2 gives
     * "ABC_2.jpg" and any other case gives "ABC.jpg".
     */
    public void loadCoverImage(Device dev) {
        coverNameImg.setImageResource(R.drawable.default_bg);
        infoCoverSharedImg.setImageResource(R.drawable.default_bg);
        String dir = StorageUtils.getCoverDir();
        String name;
        if (dev.getDevCoverMode() == AppConstant.COVER_MODE_AUTO) {
            if (dev.getChannelCount() != 1) {
                return;
            } else {
                name = dev.getSN() + "_0.jpg";
            }
        } else {
            name = DeviceHelper.isHub(dev) && channelNum != -1
                    ? dev.getSN() + "_" + channelNum + ".jpg" : dev.getSN() + ".jpg"; //hub channel
        }
        File file = new File(dir, name);
        String uri = !file.exists() ? "" : ImageDownloader.Scheme.FILE.wrap(file.getPath());
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Bitmap bitmap = BitmapUtils.decodeFile(file.getPath());
        coverNameImg.setImageBitmap(bitmap);
        infoCoverSharedImg.setImageBitmap(bitmap);
    }


    @Override
    public void showCloudUpdateResult(final boolean hasUpgrade) {
        // A result that arrives after the screen has started finishing is dropped before any view
        // is touched.
        if (isFinishing()) {
            return;
        }

        showLoadingProgress(false);

        // When an upgrade exists the icon is the only sign of it; otherwise the text says there is
        // none.
        if (hasUpgrade) {
            cloudUpgradeIcon.setVisibility(View.VISIBLE);
            cloudUpgradeStateText.setText("");
        } else {
            cloudUpgradeIcon.setVisibility(View.GONE);
            cloudUpgradeStateText.setText(getResources().getString(R.string.device_setting_cloud_no_update));
        }
    }

    @Override
    public void onChannelSelected(final int resId) {
        // Both this callback and setItemState only show a toast with the given string resource.
        showToast(resId);
    }

    @Override
    public void setItemState(final int resId, final boolean longDuration) {
        showToast(resId, longDuration);
    }

    @Override
    public void showErrorMessage(final String message) {
        showToast(message);
    }

    @Override
    public void onErrorCode(final String errorMessage, final int errCode) {
        showError(errorMessage, errCode);
    }

    @Override
    public void setIntelligentTracking(final String deviceSn, final boolean isOpen) {
        // The icon shows the new state right away, and the stored state is what updateChannelItems
        // reads on the next visit.
        intelligentTrackingIcon.setSelected(isOpen);
        // Only the channel-0 tracking state is stored here, whatever channel was switched.
        DeviceConfigUtils.setTrackingOpen(deviceSn, 0, isOpen);
    }

    @Override
    public void setShareState(final boolean isShared) {
        // Shows the "shared" string when true and the common "no" string when false.
        if (isShared) {
            shareStateText.setText(getResources().getString(R.string.device_settings_shared));
        } else {
            shareStateText.setText(getResources().getString(R.string.common_no));
        }
    }

    @Override
    public void showDeleteConfirm(final int viewId) {
        // Not cancelable, so the dialog closes only through one of its buttons.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // Only the device delete button is handled here; any other view id shows nothing.
        switch (viewId) {
            case R.id.device_settings_delete_dev:
                final boolean[] cleanAlarmLog = {false};
                // The title depends on what is deleted: the hub itself when channelNum is -1, then
                // a gateway, then any other device.
                if (DeviceHelper.isHub(device) && channelNum == -1) {
                    builder.setTitle(R.string.device_settings_delete_hub);
                } else if (DeviceHelper.isGateway(device)) {
                    builder.setTitle(R.string.device_settings_delete_gateway_device);
                } else {
                    builder.setTitle(getResources().getString(R.string.device_settings_delete_device_confirm));
                }
                builder.setPositiveButton(getResources().getString(R.string.common_delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // deleteDevice receives the value held in the one-element array,
                                // which is false.
                                settingPresenter.deleteDevice(cleanAlarmLog[0]);
                            }
                        }).setNegativeButton(getResources().getString(R.string.common_cancel), null);
                builder.create().show();
                break;
            default:
                break;
        }
    }

    @Override
    public void showConfirmDialog(final String message) {
        // The presenter is passed as the listener for the dialog's buttons.
        showConfirmAlert(this, getResources().getString(R.string.common_cancel), getResources().getString(R.string.common_confirm), message, settingPresenter);
    }

    @Override
    public void setBreathingLight(final String sn, final boolean selectStatus) {
        // Stores the state for the serial before updating the icon, so both agree after the call.
        DeviceConfigUtils.setBreathingLightOpen(sn, selectStatus);
        breathingLightIcon.setSelected(selectStatus);
    }

    @Override
    public void setIntelligentTrackingVisible(final boolean visible) {
        intelligentTrackingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBreathingLightVisible(final boolean visible) {
        breathingLightLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCollectLogSelected(final boolean selectStatus) {
        collectLogBtn.setSelected(selectStatus);
    }

    @Override
    public void setSoundLightState(final boolean isOpen) {
        // Updates the persisted value that showAlarmBell shows on the next visit, then sets every
        // alarm-bell AP of this device to "on" or "off" in the database.
        settingsStore.put("soundLightState", isOpen);
        List<ApInfo> apInfos = ApInfoDao.getInstance().getApInfos(deviceSn);
        if (apInfos != null && apInfos.size() > 0) {
            for (ApInfo apInfo : apInfos) {
                if ("alarmbell".equals(apInfo.getApType())) {
                    ApInfoDao.getInstance().updateApState(deviceSn, apInfo.getApSn(), isOpen ? "on" : "off");
                }
            }
        }
        // The icon is changed on the UI thread, so the presenter can call this from any thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                audibleVisualIcon.setSelected(isOpen);
            }
        });
    }

    @Override
    public void showLoadingProgress(final boolean isShow) {
        upgradeLoadProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefreshDone() {
        dismissProgressDialog();
    }

    @Override
    public void setVideoFlipState(final boolean isFlip) {
        // Persists the flip state for the next visit, then updates the icon on the UI thread so
        // callers on other threads are safe.
        settingsStore.put("videoFlipState", isFlip);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoFlipIcon.setSelected(isFlip);
            }
        });
    }

    @Override
    public void onDeleteSuccess() {
    }

    @Override
    public boolean isVideoFlipSelected() {
        // Returns the flip state as currently shown, which is either the cached value or the last
        // one reported.
        return videoFlipIcon.isSelected();
    }

    @Override
    public void stopVideoFlip() {
        // Ends the loading animation that initData starts on the flip icon.
        videoFlipIcon.stopLoading();
    }

    @Override
    public void stopAudibleVisual() {
        // Ends the loading animation that showAlarmBell starts on the sound-light icon.
        audibleVisualIcon.stopLoading();
    }

    @Override
    public boolean isSoundLightSelected() {
        // Returns the sound-light state as currently shown, which is either the cached value or
        // the last one reported.
        return audibleVisualIcon.isSelected();
    }

    @Override
    public void goBack() {
        // With several fragments one is popped. With exactly one it is popped and the activity
        // finishes. With none the activity just finishes.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else if (fragmentManager.getBackStackEntryCount() == 1) {
            fragmentManager.popBackStack();
            finish();
        } else if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 142:
                // A picked image is handed to cropImage, and the URI it returns is kept in
                // imageUri.
                if (data != null && data.getData() != null) {
                    imageUri = DeviceHelper.cropImage(this, data.getData(), true, false);
                }
                break;
            case 205:
                // A hub channel's new name is read from ChannelManager; any other device is
                // reloaded from the database for its new name and cover.
                if (DeviceHelper.isHub(device) && channelNum != -1) {
                    deviceNameText.setText(ChannelManager.getInstance().getChannelName(deviceSn, channelNum));
                } else {
                    Device dev = DeviceDao.getInstance().getDeviceBySN(deviceSn);
                    if (dev == null) {
                        return;
                    }
                    // A null name is shown as an empty string.
                    deviceNameText.setText(dev.getDeviceName() == null ? "" : dev.getDeviceName());
                    loadCoverImage(dev);

                    // After the hub itself is renamed, the new name is posted on EventBus with the
                    // code "HubDeviceName" so that other subscribers can update.
                    if (DeviceHelper.isHub(this.device)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("deviceName", dev.getDeviceName());
                        SettingEvent event = new SettingEvent(bundle);
                        event.setCode("HubDeviceName");
                        EventBus.getDefault().post(event);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class is created, and initData runs last because it
        // reads the annotated view fields and the intent.
        setContentView(R.layout.device_settings);
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onMessageEvent(final BaseEvent event) {
        super.onMessageEvent(event);
        // After a password change the device is reloaded from the database and handed to the
        // presenter, so later requests do not use the old Device object.
        if ("modifyDevicePasswordSuccess".equals(event.getCode())) {
            Device device = DeviceDao.getInstance().getDeviceBySN(deviceSn);
            if (device != null) {
                this.device = device;
                if (settingPresenter != null) {
                    settingPresenter.setDevice(this.device);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so share and upgrade state reflect changes made on
        // other screens.
        refreshCloudState();
    }

}
