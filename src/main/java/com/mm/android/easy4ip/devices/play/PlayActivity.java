/*
 * Runs a camera channel's viewing screen, switching between live preview, device playback on a
 * timeline and cloud video lists. initPlayer builds the chain first: a PlayerCore over the
 * PlayWindow, preview and playback controllers, and a PlayPresenter that receives every button
 * click and window event. A PresenterHandler wrapping that presenter carries messages from the
 * player core and also runs the activity's posted UI work. initPreviewData, called after
 * initPlayer, reads the "previewData" bundle and picks the starting mode. From then on the
 * presenter drives the screen through the PlayView methods, which swap list fragments, toggle
 * paired portrait and landscape buttons, and rearrange layout rules on rotation. Two date-keyed
 * caches and calendarStatusMap keep per-channel results between date and channel changes.
 */
package com.mm.android.easy4ip.devices.play;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.baseclass.BaseEvent;
import com.mm.android.common.baseclass.PresenterHandler;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utils.Analytics;
import com.mm.android.common.utils.DensityUtils;
import com.mm.android.easy4ip.devices.play.controller.PlaybackController;
import com.mm.android.easy4ip.devices.play.controller.PlaybackHelper;
import com.mm.android.easy4ip.devices.play.controller.PreviewController;
import com.mm.android.easy4ip.devices.play.fragment.CloudVideoFragment;
import com.mm.android.easy4ip.devices.play.fragment.PlayBarFragment;
import com.mm.android.easy4ip.devices.play.fragment.TimeLineFragment;
import com.mm.android.easy4ip.devices.play.presenter.PlayPresenter;
import com.mm.android.easy4ip.devices.play.view.CloudVideoListView;
import com.mm.android.easy4ip.devices.play.view.PlayBarView;
import com.mm.android.easy4ip.devices.play.view.PlayView;
import com.mm.android.easy4ip.devices.play.view.TimeLineListView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.AnimationHelper;
import com.mm.android.easy4ip.share.helper.DeviceHelper;
import com.mm.android.easy4ip.share.views.CLinkedHashMap;
import com.mm.android.easy4ip.share.views.CustomTouchRelativeLayout;
import com.mm.android.easy4ip.share.views.DatePopWindow;
import com.mm.android.easy4ip.share.views.DateTabView;
import com.mm.android.easy4ip.share.views.MyCustomHorizontalScrollView;
import com.mm.android.easy4ip.share.views.popwindow.CloseSharePopWindow;
import com.mm.android.easy4ip.share.views.popwindow.CopyShareLinkPopWindow;
import com.mm.android.easy4ip.share.views.popwindow.DeviceListPopWindow;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowFactory;
import com.mm.android.easy4ip.share.views.popwindow.PtzPopWindow;
import com.mm.android.easy4ip.share.views.popwindow.ResetShareTimePopWindow;
import com.mm.android.easy4ip.share.views.popwindow.SetShareTimePopWindow;
import com.mm.android.easy4ip.share.views.popwindow.ShareChooseAppPopWindow;
import com.mm.android.logic.buss.task.LoadTask;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.logic.utility.DeviceConfigUtils;
import com.mm.android.logic.utility.PlaybackDeviceCache;
import com.mm.android.player.PlayerCore;
import com.mm.android.smartSignal.R;
import com.mm.uc.PlayWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements PlayView for the presenter and registers itself as the touch listener of the top bar,
 * both control bars and the play container in initTouchListeners.
 */
@Route(path = "/app/activity/PlayActivity")
public class PlayActivity extends BaseActivity implements PlayView, CustomTouchRelativeLayout.OnMyTouchListener {
    /**
     * Capacity given to both date-keyed caches built in initPreviewData, cloudVideoCache and
     * deviceCache.
     */
    private static final int CACHE_CAPACITY = 7;
    @ViewInject(id = R.id.play_heatmap_land_btn)
    ImageButton heatmapLandBtn;
    @ViewInject(id = R.id.play_live_land_btn)
    ImageButton liveLandBtn;
    @ViewInject(id = R.id.play_land_control)
    CustomTouchRelativeLayout playLandControl;
    @ViewInject(id = R.id.play_control)
    CustomTouchRelativeLayout playControl;
    @ViewInject(id = R.id.topbar)
    CustomTouchRelativeLayout topbar;
    @ViewInject(id = R.id.topbar_title)
    TextView topbarTitle;
    @ViewInject(id = R.id.playwindow_container)
    RelativeLayout playwindowContainer;
    @ViewInject(id = R.id.play_list_container)
    FrameLayout playListContainer;
    @ViewInject(id = R.id.play_bar_container)
    FrameLayout playBarContainer;
    @ViewInject(id = R.id.play_container)
    CustomTouchRelativeLayout playContainer;
    @ViewInject(id = R.id.right_btn)
    ImageButton rightBtn;
    @ViewInject(id = R.id.right_btn2)
    ImageButton rightBtn2;
    @ViewInject(id = R.id.left_btn)
    ImageButton leftBtn;
    @ViewInject(id = R.id.channelpage_container)
    LinearLayout channelpageContainer;
    @ViewInject(id = R.id.channelpage_info)
    TextView channelpageInfo;
    @ViewInject(id = R.id.talkinfo_container)
    LinearLayout talkinfoContainer;
    @ViewInject(id = R.id.play_control_scrollview)
    MyCustomHorizontalScrollView playControlScrollview;
    @ViewInject(id = R.id.play_control_left)
    ImageButton playControlLeft;
    @ViewInject(id = R.id.play_control_right)
    ImageButton playControlRight;
    @ViewInject(id = R.id.play_cloud_date)
    DateTabView playCloudDate;
    @ViewInject(id = R.id.loading_progress)
    ProgressBar loadingProgress;
    @ViewInject(id = R.id.left_battery)
    TextView leftBattery;
    @ViewInject(id = R.id.blank_container)
    FrameLayout blankContainer;
    /**
     * Created in initPlayer and shared with both controllers and the presenter; most methods read
     * the current device and channel from it.
     */
    PlayerCore playerCore;
    PlayPresenter playPresenter;
    @ViewInject(id = R.id.title)
    CommonTitle commonTitle;
    /**
     * Set when a calendar query for the date popup is in flight (onCalendarMonthChanged,
     * showCalendar) and cleared when onCalendarVideoResult fills the popup. While it is set, a
     * normal result only refreshes the popup's day marks.
     */
    private boolean waitingCalendarData;
    /**
     * PresenterHandler built around the presenter; it is given to playerCore and also used here
     * for posted UI tasks and the delayed hide of controls.
     */
    Handler handler;
    PreviewController previewController;
    PlaybackController playbackController;
    PopWindowFactory popWindowFactory;
    PtzPopWindow ptzPopWindow;
    DeviceListPopWindow deviceListPopWindow;
    /**
     * Null, a TimeLineFragment or a CloudVideoFragment; each show method replaces it with a new
     * instance in play_list_container.
     */
    Fragment currentFragment;
    PlayBarFragment playBarFragment;
    /**
     * Both margins are read from dimension resources in initPreviewData.
     */
    int controlMargin;
    int controlFirstMargin;
    private DatePopWindow datePopWindow;
    /**
     * Cloud video lists keyed first by "yyyy-MM-dd" date, then by device SN concatenated with
     * channel number, so switching channels on one date keeps separate lists.
     */
    private CLinkedHashMap<String, Map<String, ArrayList<CloudVideo>>> cloudVideoCache;
    /**
     * Playback device caches keyed by date, then by Channel object, so lookups depend on Channel's
     * equals and hashCode.
     */
    private CLinkedHashMap<String, Map<Channel, PlaybackDeviceCache>> deviceCache;
    private SetShareTimePopWindow setShareTimePopWindow;
    private ShareChooseAppPopWindow shareChooseAppPopWindow;
    private ResetShareTimePopWindow resetShareTimePopWindow;
    private CloseSharePopWindow closeSharePopWindow;
    private CopyShareLinkPopWindow copyShareLinkPopWindow;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * True after switchPlaybackDate, or after onCalendarDateSelected picks a date different from
     * the previous one; readable through isDateChanged and settable through setDateChanged.
     */
    private boolean dateChanged;
    /**
     * Maps device SN plus channel number to whether the current month had a day with video. Filled
     * in onCalendarVideoResult and read in portrait relayout to decide whether the playback mode
     * button shows.
     */
    private HashMap<String, Boolean> calendarStatusMap;
    @ViewInject(id = R.id.play_playwindow)
    PlayWindow playWindow;
    @ViewInject(id = R.id.bottom_container)
    LinearLayout bottomContainer;
    @ViewInject(id = R.id.wonderful_day_btn)
    LinearLayout wonderfulDayBtn;
    @ViewInject(id = R.id.play_btn)
    ImageButton playBtn;
    @ViewInject(id = R.id.preview_mode_btn)
    Button previewModeBtn;
    @ViewInject(id = R.id.playback_mode_btn)
    Button playbackModeBtn;
    @ViewInject(id = R.id.play_sound_btn)
    ImageButton playSoundBtn;
    @ViewInject(id = R.id.play_talk_btn)
    ImageButton playTalkBtn;
    @ViewInject(id = R.id.play_stream_btn)
    ImageButton playStreamBtn;
    @ViewInject(id = R.id.play_max_btn)
    ImageButton playMaxBtn;
    @ViewInject(id = R.id.play_max_btn2)
    ImageButton playMaxBtn2;
    @ViewInject(id = R.id.play_split_btn)
    ImageButton playSplitBtn;
    @ViewInject(id = R.id.play_ptz_btn)
    ImageButton playPtzBtn;
    @ViewInject(id = R.id.play_snapshot_btn)
    ImageButton playSnapshotBtn;
    @ViewInject(id = R.id.play_record_btn)
    ImageButton playRecordBtn;
    @ViewInject(id = R.id.play_heatmap_btn)
    ImageButton playHeatmapBtn;
    @ViewInject(id = R.id.play_live_btn)
    ImageButton playLiveBtn;
    @ViewInject(id = R.id.play_land_btn)
    ImageButton playLandBtn;
    @ViewInject(id = R.id.play_sound_land_btn)
    ImageButton playSoundLandBtn;
    @ViewInject(id = R.id.play_talk_land_btn)
    ImageButton playTalkLandBtn;
    @ViewInject(id = R.id.play_stream_land_btn)
    ImageButton playStreamLandBtn;
    @ViewInject(id = R.id.play_split_land_btn)
    ImageButton playSplitLandBtn;
    @ViewInject(id = R.id.play_ptz_land_btn)
    ImageButton playPtzLandBtn;
    @ViewInject(id = R.id.play_snapshot_land_btn)
    ImageButton playSnapshotLandBtn;
    @ViewInject(id = R.id.play_record_land_btn)
    ImageButton playRecordLandBtn;
    /**
     * Lets the first onResume skip resume work, since onCreate has already started play or
     * loading.
     */
    boolean firstResume = true;
    /**
     * Date in "yyyy-MM-dd" form, seeded from the date tab's title in initDateTab and updated on
     * every date change.
     */
    private String currentDate = "";
    /**
     * Day marks for the date popup; keys use "yyyy-MM" and an array element equal to 1 marks a day
     * with video, as hasVideoThisMonth reads it.
     */
    private HashMap<String, int[]> calendarVideoMap = new HashMap<>();
    /**
     * Cancelled as a group by cancelLoadTasks; getLoadTasks exposes the set so other code can add
     * to it.
     */
    public Set<LoadTask> loadTasks = new HashSet<>();
    /**
     * Calls toggleControls rather than hiding outright, so it hides the controls only if they are
     * showing when it fires. scheduleHideControls cancels any earlier post before posting this
     * one.
     */
    Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            toggleControls();
        }
    };
    private int initialSplit = 1;
    /**
     * Set by the scroll listener in initPlayer when the control strip reaches its right end;
     * scrollControlsToEnd reads it to restore that position.
     */
    private boolean scrolledRight = false;
    /**
     * True between onResume and onPause; onMessageEvent uses it to stop talk that starts while the
     * screen is not in front.
     */
    private boolean resumed = false;

    /**
     * Construction order matters: PlayerCore needs the play window, the controllers need the core,
     * the presenter needs all three, and the handler needs the presenter. The date popup, date tab
     * and title bar come last because they register presenter listeners.
     */
    private void initPlayer() {
        // Keeps the screen awake for as long as this window is shown, in every mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playWindow.init(16, 1, 0);
        playerCore = new PlayerCore(this, playWindow);
        previewController = new PreviewController(playerCore, this);
        playbackController = new PlaybackController(playerCore, this);
        // Hands the controllers back to the core, which makes the core and controllers refer to
        // each other.
        playerCore.setControllers(previewController, playbackController);
        playPresenter = new PlayPresenter(this, playerCore, previewController, playbackController);
        // Messages the core sends through this handler reach the presenter.
        handler = new PresenterHandler(playPresenter);
        playerCore.setHandler(handler);
        playWindow.setWindowListener(playPresenter);
        // All click handling lives in the presenter; the activity only routes each control to it.
        // setWonderfulDayEnabled later removes and restores this one listener.
        wonderfulDayBtn.setOnClickListener(playPresenter);
        playBtn.setOnClickListener(playPresenter);
        playSoundBtn.setOnClickListener(playPresenter);
        previewModeBtn.setOnClickListener(playPresenter);
        playbackModeBtn.setOnClickListener(playPresenter);
        playTalkBtn.setOnClickListener(playPresenter);
        playStreamBtn.setOnClickListener(playPresenter);
        playMaxBtn.setOnClickListener(playPresenter);
        playMaxBtn2.setOnClickListener(playPresenter);
        playSplitBtn.setOnClickListener(playPresenter);
        playPtzBtn.setOnClickListener(playPresenter);
        playSnapshotBtn.setOnClickListener(playPresenter);
        playRecordBtn.setOnClickListener(playPresenter);
        playHeatmapBtn.setOnClickListener(playPresenter);
        playLiveBtn.setOnClickListener(playPresenter);
        playLandBtn.setOnClickListener(playPresenter);
        playSoundLandBtn.setOnClickListener(playPresenter);
        playTalkLandBtn.setOnClickListener(playPresenter);
        playStreamLandBtn.setOnClickListener(playPresenter);
        playSplitLandBtn.setOnClickListener(playPresenter);
        playPtzLandBtn.setOnClickListener(playPresenter);
        playSnapshotLandBtn.setOnClickListener(playPresenter);
        playRecordLandBtn.setOnClickListener(playPresenter);
        heatmapLandBtn.setOnClickListener(playPresenter);
        liveLandBtn.setOnClickListener(playPresenter);
        leftBtn.setOnClickListener(playPresenter);
        rightBtn.setOnClickListener(playPresenter);
        rightBtn2.setOnClickListener(playPresenter);
        playControlScrollview.setSmoothScrollingEnabled(true);
        // The arrows at each end show which way more buttons lie. LEFT hides the left arrow, RIGHT
        // hides the right arrow, MIDDLE shows both and NONE hides both; only RIGHT sets
        // scrolledRight.
        playControlScrollview.setOnScrollStateChangedListener(new MyCustomHorizontalScrollView.OnScrollStateChangedListener() {

            @Override
            public void onScrollStateChanged(MyCustomHorizontalScrollView.ScrollType type) {
                switch (type) {
                    case LEFT:
                        playControlLeft.setVisibility(View.INVISIBLE);
                        playControlRight.setVisibility(View.VISIBLE);
                        scrolledRight = false;
                        break;
                    case MIDDLE:
                        playControlLeft.setVisibility(View.VISIBLE);
                        playControlRight.setVisibility(View.VISIBLE);
                        scrolledRight = false;
                        break;
                    case RIGHT:
                        playControlLeft.setVisibility(View.VISIBLE);
                        playControlRight.setVisibility(View.INVISIBLE);
                        scrolledRight = true;
                        break;
                    case NONE:
                        playControlLeft.setVisibility(View.INVISIBLE);
                        playControlRight.setVisibility(View.INVISIBLE);
                        scrolledRight = false;
                        break;
                }
            }
        });
        // Shared factory used for the PTZ and device-list popups; the share popups each build
        // their own factory.
        popWindowFactory = new PopWindowFactory();
        initDatePopWindow();
        initDateTab();
        initTitleBar();
        initTouchListeners();
    }

    /**
     * Creates the caches, then chooses the start path from the bundle. With no bundle nothing
     * starts. When a bundle is present its channel list must be non-empty, since the first channel
     * is read without a check.
     */
    private void initPreviewData() {
        controlMargin = getResources().getDimensionPixelOffset(R.dimen.play_control_margin);
        controlFirstMargin = getResources().getDimensionPixelOffset(R.dimen.play_control_first_margin);
        cloudVideoCache = new CLinkedHashMap<>(CACHE_CAPACITY);
        deviceCache = new CLinkedHashMap<>(CACHE_CAPACITY);
        calendarStatusMap = new HashMap<>();
        // Syncs the split icon and page indicator with whatever split the window already has.
        setSplit(playWindow.getSplitNumber());
        Bundle bundle = getIntent().getBundleExtra("previewData");
        if (null != bundle) {
            Device device = (Device) bundle.getSerializable("device");
            List<Channel> channels = (List<Channel>) bundle.getSerializable("channels");
            // An offline device or a multi-channel device whose first channel is offline goes
            // straight to playback on that first channel; otherwise preview starts.
            if (DeviceHelper.isOnline(device)) {
                // Example: an online device with several channels whose first channel is offline
                // takes this branch and loads data without starting preview.
                if (DeviceHelper.isMultiChannel(device) && !DeviceHelper.isChannelOnline(device, channels.get(0).getNum())) {
                    Channel channel = channels.get(0);
                    playerCore.setChannel(channel);
                    playerCore.setChannels(channels);
                    switchPlayMode(AppConstant.PLAY_MODE_PLAYBACK);
                    handleDeviceType(false);
                    playPresenter.loadData();
                } else {
                    // initPreview receives the bundle before playerCore.getDevice and getChannel
                    // are read on the last line of this branch.
                    playPresenter.initPreview(bundle);
                    switchPlayMode(AppConstant.PLAY_MODE_PREVIEW);
                    handleDeviceType(true);
                    playPresenter.getPreviewHelper().startPlay();
                    playPresenter.loadChannelConfig(playerCore.getDevice().getSN(), playerCore.getChannel().getNum());
                }
            } else {
                // Offline path mirrors the offline-channel path above: set the first channel and
                // the whole list, switch to playback, then let the presenter load data.
                Channel channel = channels.get(0);
                playerCore.setChannel(channel);
                playerCore.setChannels(channels);
                switchPlayMode(AppConstant.PLAY_MODE_PLAYBACK);
                handleDeviceType(false);
                playPresenter.loadData();
            }
        }
    }

    /**
     * Returns false when no device is set yet instead of passing null to DeviceHelper.
     */
    private boolean isNewDevice() {
        return playerCore.getDevice() != null ? DeviceHelper.isNewDevice(playerCore.getDevice()) : false;
    }

    /**
     * The presenter's date listener handles both swipes and taps on the date tab.
     */
    private void initDateTab() {
        playCloudDate.setOnDateChangeListener(playPresenter.getDateListener());
        playCloudDate.setOnDateClickListener(playPresenter.getDateListener());
        // Seeds currentDate from the tab's text, so the tab must already show a date when this
        // runs.
        currentDate = playCloudDate.getTitleText();
    }

    /**
     * Full-screen date popup; the presenter's date listener receives both day selections and month
     * changes, which come back here as onCalendarDateSelected and onCalendarMonthChanged.
     */
    private void initDatePopWindow() {
        datePopWindow = new DatePopWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        datePopWindow.setOnDateSelectListener(playPresenter.getDateListener());
        datePopWindow.setOnMonthChangeListener(playPresenter.getDateListener());
        datePopWindow.setFocusable(true);
        datePopWindow.setOutsideTouchable(true);
        // With a background set and outside touch enabled, tapping outside the popup dismisses it.
        datePopWindow.setBackgroundDrawable(new BitmapDrawable());
        datePopWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    /**
     * Checks only the month of today's system date, not the month shown in the popup.
     */
    private boolean hasVideoThisMonth(HashMap<String, int[]> videoMap) {
        boolean hasVideo = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // A missing key for the current month gives false.
        int[] videoDays = videoMap.get(sdf.format(new Date()));
        if (videoDays != null) {
            // Returns on the first marked day; example: an array {0, 1, 0} returns true at index
            // 1, while {0, 0} returns false.
            for (int i = 0; i < videoDays.length; i++) {
                if (videoDays[i] == 1) {
                    hasVideo = true;
                    return hasVideo;
                }
            }
        }
        return hasVideo;
    }

    /**
     * Shared by onPlaybackDateChanged and onPlaybackDateSwitched. It shows the spinner and sets
     * dateChanged even when the date is the same. A timeline is cleared and refilled from cache or
     * a query; a cloud list is cleared, reloaded in cloud mode, and then replaced by a new
     * fragment.
     */
    private void switchPlaybackDate(String date) {
        Analytics.onEvent(this, "playbackSwitchDate");
        loadingProgress.setVisibility(View.VISIBLE);
        // Unlike onCalendarDateSelected, the flag is set without comparing against the previous
        // date.
        dateChanged = true;
        currentDate = date;
        setCurrentDate(currentDate);
        if (currentFragment instanceof TimeLineFragment) {
            TimeLineListView listFragment = (TimeLineListView) currentFragment;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // An unparsable date is only printed; the timeline keeps its old date but is still
                // cleared and refilled below.
                listFragment.setDate(sdf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Old records are removed before new ones arrive so the timeline never mixes two days.
            listFragment.clearRecords();
            listFragment.resetTimeLine();
            if (playPresenter.getPlayMode() != AppConstant.PLAY_MODE_PREVIEW) {
                listFragment.setPlaybackState(true);
            }
            // A cached list ends loading at once; a miss leaves the spinner up until the playback
            // helper's query returns.
            ArrayList<CloudVideo> cloudVideoList = getCachedCloudVideos(date);
            if (cloudVideoList != null) {
                listFragment.setRecords(cloudVideoList, 20000, 20000);
                onLoadingFinished();
            } else {
                // Queries with currentDate, which was set to the same date just above.
                playPresenter.getPlaybackHelper().queryRecords(currentDate);
            }
            updateBottomContainer(true);
        } else if (currentFragment instanceof CloudVideoFragment) {
            ((CloudVideoListView) currentFragment).clearCloudRecords();
            // Only the player core's cloud mode triggers a reload; in other modes the new fragment
            // starts empty.
            if (playerCore.getCurrentMode() == AppConstant.PLAY_MODE_CLOUD) {
                playPresenter.getCloudHelper().reloadCloudRecords();
            }
            showCloudVideoFragment();
        }
    }

    /**
     * Does nothing for landscape devices. New devices query this month's calendar first, and
     * onCalendarVideoResult then picks the list. Older devices get the cloud list when online and
     * the device timeline when offline.
     */
    private void handleDeviceType(boolean online) {
        // Landscape devices have no playback list, so no list is chosen for them here.
        if (!DeviceHelper.isLandscapeDevice(playerCore.getDevice())) {
            if (isNewDevice()) {
                Log.i("32752", online ? "online_new_device" : "offline_new_device");
                queryCurrentMonthRecords();
            } else {
                Log.i("32752", online ? "online_old_device" : "offline_old_device");
                // Example: an old device passed online=true shows the cloud list; online=false
                // shows the timeline.
                showPlaybackList(online ? AppConstant.PLAY_MODE_CLOUD : AppConstant.PLAY_MODE_PLAYBACK);
            }
        }
    }

    /**
     * The talk banner shows only in landscape preview, and only when visible is true; portrait and
     * playback modes always hide it.
     */
    private void setTalkInfoVisibility(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        int orientation = getResources().getConfiguration().orientation;
        // Portrait wins over every other condition.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            visibility = View.GONE;
        } else if (playPresenter.getPlayMode() != AppConstant.PLAY_MODE_PREVIEW) {
            visibility = View.GONE;
        }
        talkinfoContainer.setVisibility(visibility);
    }

    @Override
    public PlayPresenter getPresenter() {
        return playPresenter;
    }

    @Override
    public void refreshView() {

    }

    /**
     * Replaces whatever list fragment is present with a new timeline and relabels the playback
     * mode button.
     */
    @Override
    public void showTimeLineFragment() {
        currentFragment = new TimeLineFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.play_list_container, currentFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, so this
        // can run from late presenter callbacks.
        ft.commitAllowingStateLoss();
        playbackModeBtn.setText(getResources().getString(R.string.playback_tab_time_line));
    }

    @Override
    public void showCloudVideoFragment() {
        currentFragment = new CloudVideoFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.play_list_container, currentFragment);
        ft.commitAllowingStateLoss();
        playbackModeBtn.setText(getResources().getString(R.string.playback_tab_cloud_video));
    }

    /**
     * Creates a new play bar fragment on each call; switchPlayMode removes it again when returning
     * to preview.
     */
    public void showPlayBar() {
        playBarFragment = new PlayBarFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.play_bar_container, playBarFragment);
        ft.commit();
    }

    /**
     * Creates a new PTZ popup sized for the current orientation and links it to the preview
     * helper, then flips the PTZ button state.
     */
    @Override
    public void showPtzPopWindow() {
        boolean portrait = !isLandscape();
        ptzPopWindow = (PtzPopWindow) popWindowFactory.create(this, portrait, AppConstant.PopWindowType.PTZPop, null);
        ptzPopWindow.setPreviewHelper(playPresenter.getPreviewHelper());
        // If the button was already selected, setPtzSelected dismisses the popup just created, so
        // a second call closes the panel.
        setPtzSelected(!playPtzBtn.isSelected());
    }

    /**
     * Safe-guarded only against a popup never having been shown; dismissing one that is already
     * closed is left to the popup.
     */
    @Override
    public void dismissDeviceListPopWindow() {
        if (deviceListPopWindow != null) {
            Log.i("32752", "mDevListPopWindow.dismiss");
            deviceListPopWindow.dismiss();
        }
    }

    @Override
    public void refreshPreviewPlay() {
        playPresenter.getPreviewHelper().refreshPlay();
    }

    @Override
    public void finishView() {
        finish();
    }

    /**
     * Landscape always returns to portrait. Portrait goes to landscape in preview, or when each
     * present list fragment allows it; with no fragment both checks pass. For example a timeline
     * whose canSwitchLandscape returns false blocks rotation outside preview.
     */
    @Override
    public void switchOrientation() {
        // The portrait request here is also what onBackPressed relies on to leave landscape
        // without closing the screen.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (playPresenter.getPlayMode() == AppConstant.PLAY_MODE_PREVIEW ||
                (!(currentFragment instanceof TimeLineFragment) ||
                        ((TimeLineFragment) currentFragment).canSwitchLandscape()) &&
                (!(currentFragment instanceof CloudVideoFragment) ||
                        ((CloudVideoFragment) currentFragment).canRotateLandscape())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * The page indicator shows only when the window has more than one page.
     */
    @Override
    public void updateChannelPage() {
        if (playWindow.getPageCount() > 1) {
            // Pages are zero-based internally; example: current page 1 of 3 shows "2/3".
            String info = (playWindow.getCurrentPage() + 1) + "/" + playWindow.getPageCount();
            channelpageInfo.setText(info);
            channelpageContainer.setVisibility(View.VISIBLE);
        } else {
            channelpageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getViewContext() {
        return PlayActivity.this;
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void refreshState() {
    }

    /**
     * In portrait the controls stay until toggled, so only landscape schedules the automatic hide.
     */
    @Override
    public void delayHideControls() {
        if (isLandscape()) {
            scheduleHideControls();
        }
    }

    /**
     * A fresh factory carries the current channel into the share-time popup, leaving the shared
     * popWindowFactory without channel information.
     */
    @Override
    public void showSetShareTimePopWindow() {
        PopWindowFactory factory = new PopWindowFactory();
        factory.setChannel(playerCore.getChannel());
        setShareTimePopWindow = (SetShareTimePopWindow) factory.create(this, true, AppConstant.PopWindowType.SetShareTimePop, null);
    }

    @Override
    public void showCloseSharePopWindow() {
        PopWindowFactory factory = new PopWindowFactory();
        closeSharePopWindow = (CloseSharePopWindow) factory.create(this, true, AppConstant.PopWindowType.CloseSharePop, null);
    }

    /**
     * Hides the spinner. Portrait shows the list; landscape hides it, since there the list is
     * shown only through toggleControls and onConfigurationChanged. Any other orientation value
     * leaves the list as it was.
     */
    public void onLoadingFinished() {
        loadingProgress.setVisibility(View.GONE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            playListContainer.setVisibility(View.VISIBLE);
        } else {
            // The outer check already excludes portrait; this inner check leaves undefined
            // orientations untouched.
            if (isLandscape()) {
                playListContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The list is made invisible rather than gone, so it keeps its place in the layout while
     * loading.
     */
    public void onLoadingStarted() {
        loadingProgress.setVisibility(View.VISIBLE);
        playListContainer.setVisibility(View.INVISIBLE);
    }

    public HashMap<String, Boolean> getCalendarStatusMap() {
        return calendarStatusMap;
    }

    @Override
    public void showShareChooseAppPopWindow(long shareId) {
        PopWindowFactory factory = new PopWindowFactory();
        factory.setShareInfo(shareId, "");
        shareChooseAppPopWindow = (ShareChooseAppPopWindow) factory.create(this, true,
                AppConstant.PopWindowType.ShareChooseAppPop, null);
    }

    @Override
    public void showCopyShareLinkPopWindow(long shareId, String shareLink) {
        PopWindowFactory factory = new PopWindowFactory();
        factory.setShareInfo(shareId, shareLink);
        copyShareLinkPopWindow = (CopyShareLinkPopWindow) factory.create(this, true,
                AppConstant.PopWindowType.CopyShareLinkPop, null);
    }

    /**
     * Stores the cache under its own channel for the given date, creating the inner map on first
     * use. The inner map is put back under the date every time, even when it already existed.
     */
    public void cacheDevice(String date, PlaybackDeviceCache cachedDevice) {
        Channel channel = cachedDevice.getChannel();
        Map<Channel, PlaybackDeviceCache> map = deviceCache.get(date);
        // A date seen for the first time starts an empty per-channel map.
        if (map == null) map = new HashMap<>();
        map.put(channel, cachedDevice);
        deviceCache.put(date, map);
        Log.i("32752", "mCacheDeviceMap:" + deviceCache.toString());
    }

    /**
     * The channel key is device SN followed by channel number. The new list is stored only when
     * nothing is cached for the current date and channel, or when that cached list lacks some of
     * the new entries. Note the check reads getCurrentDate(), while the store uses the date
     * argument.
     */
    public void cacheCloudVideos(String date, ArrayList<CloudVideo> videos) {
        // The cached list checked here is the one for getCurrentDate() and the current channel.
        ArrayList<CloudVideo> cachedList = getCachedCloudVideos(getCurrentDate());
        String channelKey = playerCore.getChannel().getDeviceSN() + playerCore.getChannel().getNum();
        Map<String, ArrayList<CloudVideo>> channelVideos = cloudVideoCache.get(date);
        if (channelVideos == null) {
            channelVideos = new HashMap<>();
        }
        // Example: cached [a, b] and new [a] gives containsAll true, so nothing is stored; new [a,
        // c] replaces the cached list. An empty new list never replaces an existing one.
        if (cachedList == null || !cachedList.containsAll(videos)) {
            channelVideos.put(channelKey, videos);
            cloudVideoCache.put(date, channelVideos);
        }

        Log.i("32752", "cacheCloudlist:" + cloudVideoCache.toString());
    }

    /**
     * Builds the "yyyy-MM" key for the month the popup now shows and asks the presenter for that
     * month's day marks. The popup keeps the previous marks until onCalendarVideoResult replaces
     * them.
     */
    @Override
    public void onCalendarMonthChanged(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; example: value 2 becomes month 3 and the key "year-03",
        // while value 10 gives month 11 and "year-11" with no padding.
        int month = calendar.get(Calendar.MONTH) + 1;
        String date = year + "-" + month;
        if (month < 10) {
            date = year + "-0" + month;
        }
        Channel channel = playerCore.getChannel();
        // Re-applies the last known marks right away.
        datePopWindow.setVideoDays(calendarVideoMap);
        if (channel != null) {
            waitingCalendarData = true;
            playPresenter.getDateListener().queryRecordCalendar(date, channel.getDeviceSN(), channel.getNum());
        }
    }

    /**
     * Ignores the call when the popup or its content is missing. Otherwise it closes the popup,
     * records the date and updates the tab, then refreshes the timeline from cache or a query, or
     * reloads the cloud list.
     */
    @Override
    public void onCalendarDateSelected(Date selectedDate) {
        if (null == datePopWindow) {
            return;
        }
        View view = datePopWindow.getContentView();
        if (view == null) {
            return;
        }
        datePopWindow.dismiss();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // dateChanged is true only when the picked day differs from the previous currentDate.
        dateChanged = !sdf.format(selectedDate).equals(currentDate);
        currentDate = sdf.format(selectedDate);
        setCurrentDate(currentDate);
        playCloudDate.setTitleText(currentDate);
        // Unlike switchPlaybackDate, the timeline is reset but not cleared, and a cache hit does
        // not call onLoadingFinished, because no spinner was shown on that path.
        if (currentFragment instanceof TimeLineFragment) {
            TimeLineListView listFragment = (TimeLineListView) currentFragment;
            listFragment.setDate(selectedDate);
            listFragment.resetTimeLine();
            if (playPresenter.getPlayMode() != AppConstant.PLAY_MODE_PREVIEW) {
                listFragment.setPlaybackState(true);
            }
            // The spinner is shown only on a cache miss, and the presenter's query result hides it
            // again.
            ArrayList<CloudVideo> cloudVideoList = getCachedCloudVideos(currentDate);
            if (cloudVideoList != null) {
                listFragment.setRecords(cloudVideoList, 20000, 20000);
            } else {
                loadingProgress.setVisibility(View.VISIBLE);
                playPresenter.getPlaybackHelper().queryRecords(currentDate);
            }
            updateBottomContainer(true);
        } else if (currentFragment instanceof CloudVideoFragment) {
            // The cloud path hands off to switchPlaybackDate, which sets dateChanged to true
            // whatever the comparison above found.
            switchPlaybackDate(currentDate);
        }
    }

    /**
     * A result takes one of three paths. PlaybackHelper.NO_VIDEO always opens the cloud list, even
     * when a popup query is pending, and leaves waitingCalendarData set. A pending popup query
     * (onCalendarMonthChanged or showCalendar) only refills the popup's day marks. Any other
     * result comes from queryCurrentMonthRecords and picks the list to show.
     */
    @Override
    public void onCalendarVideoResult(HashMap<String, int[]> feedbackCalendarVideoMap, int statusCode) {
        // The spinner and list visibility are settled first on every path, whatever the status
        // code.
        onLoadingFinished();
        if (statusCode == PlaybackHelper.NO_VIDEO) {
            showPlaybackList(AppConstant.PLAY_MODE_CLOUD);
        } else if (waitingCalendarData) {
            calendarVideoMap = feedbackCalendarVideoMap;
            datePopWindow.setVideoDays(calendarVideoMap);
            waitingCalendarData = false;
        } else {
            // The key is device SN followed by channel number, the same form updateTitle and the
            // portrait relayout use for this map.
            String currentDeviceSN = playerCore.getDevice().getSN();
            int currentChannelNum = playerCore.getChannel().getNum();
            if (hasVideoThisMonth(feedbackCalendarVideoMap)) {
                Log.i("32752", "calendar video list return true \uff1a" + currentDeviceSN + currentChannelNum);
                calendarStatusMap.put(currentDeviceSN + currentChannelNum, true);
                showPlaybackList(AppConstant.PLAY_MODE_PLAYBACK);
            } else {
                Log.i("32752", "calendar video list return false\uff1a" + currentDeviceSN + currentChannelNum);
                calendarStatusMap.put(currentDeviceSN + currentChannelNum, false);
                // With no video this month, online devices fall back to the cloud list. Offline
                // devices switch to the timeline only when some other list fragment is showing;
                // with no fragment or a timeline, nothing changes.
                if (DeviceHelper.isOnline(playerCore.getDevice())) {
                    showPlaybackList(AppConstant.PLAY_MODE_CLOUD);
                } else if (getCurrentFragment() != null && !(getCurrentFragment() instanceof TimeLineFragment)) {
                    showPlaybackList(AppConstant.PLAY_MODE_PLAYBACK);
                }
            }
        }
    }

    /**
     * Landscape or an offline device always hides the button, whatever display asks for.
     */
    @Override
    public void setPlaybackModeButtonVisible(boolean display) {
        int visibility = display ? View.VISIBLE : View.GONE;
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            visibility = View.GONE;
        } else if (!DeviceHelper.isOnline(playerCore.getDevice())) {
            visibility = View.GONE;
        }
        playbackModeBtn.setVisibility(visibility);
    }

    /**
     * Returns early when the presenter already reports this mode. Preview restores live controls
     * and drops the play bar. Playback and cloud stop all preview streams, force a single window,
     * and show the play bar or the cloud list. Finally the bottom container is updated and the
     * presenter is told of the mode on a later handler turn.
     */
    @Override
    public void switchPlayMode(int mode) {
        if (playPresenter.getPlayMode() == mode) {
            return;
        }
        // The preview play helper's callback is dropped before controls are reset for window 0.
        previewController.getPlayHelper().setCallback(null);
        resetPlayControls(0);
        if (mode == AppConstant.PLAY_MODE_PREVIEW) {
            playBtn.setImageResource(R.drawable.preview_play_selector);
            playTalkBtn.setVisibility(View.VISIBLE);
            playStreamBtn.setVisibility(View.VISIBLE);
            playMaxBtn.setVisibility(View.VISIBLE);
            playMaxBtn2.setVisibility(View.GONE);
            // Landscape devices lose split, PTZ, heatmap and live buttons; other devices show
            // split, PTZ and live. Heatmap is hidden in both branches.
            if (DeviceHelper.isLandscapeDevice(playerCore.getDevice())) {
                playSplitBtn.setVisibility(View.GONE);
                playSplitLandBtn.setVisibility(View.GONE);
                playPtzBtn.setVisibility(View.GONE);
                playPtzLandBtn.setVisibility(View.GONE);
                playHeatmapBtn.setVisibility(View.GONE);
                heatmapLandBtn.setVisibility(View.GONE);
                playLiveBtn.setVisibility(View.GONE);
                liveLandBtn.setVisibility(View.GONE);
            } else {
                playSplitBtn.setVisibility(View.VISIBLE);
                playPtzBtn.setVisibility(View.VISIBLE);
                playHeatmapBtn.setVisibility(View.GONE);
                heatmapLandBtn.setVisibility(View.GONE);
                playLiveBtn.setVisibility(View.VISIBLE);
                liveLandBtn.setVisibility(View.VISIBLE);
            }
            previewModeBtn.setVisibility(View.GONE);
            previewModeBtn.setAnimation(AnimationHelper.hideAnimation());
            // The play bar belongs only to playback modes, so it is removed and the field cleared;
            // getPlayBarView then returns null.
            if (playBarFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(playBarFragment);
                ft.commit();
                playBarFragment = null;
            }
            if (currentFragment instanceof CloudVideoFragment) {
                playbackModeBtn.setText(getResources().getString(R.string.playback_tab_cloud_video));
            } else if (currentFragment instanceof TimeLineFragment) {
                playbackModeBtn.setText(getResources().getString(R.string.playback_tab_time_line));
                ((TimeLineListView) currentFragment).setPlaybackState(false);
            }
            setWonderfulDayEnabled(true);
        } else {
            // Every preview stream stops before the window is forced to one split, so no hidden
            // window keeps playing.
            playPresenter.getPreviewHelper().stopAllPlay();
            playBtn.setImageResource(R.drawable.playback_play_selector);
            playTalkBtn.setVisibility(View.GONE);
            playStreamBtn.setVisibility(View.GONE);
            playSplitBtn.setVisibility(View.GONE);
            playPtzBtn.setVisibility(View.GONE);
            playMaxBtn.setVisibility(View.GONE);
            playMaxBtn2.setVisibility(View.VISIBLE);
            playHeatmapBtn.setVisibility(View.GONE);
            heatmapLandBtn.setVisibility(View.GONE);
            playLiveBtn.setVisibility(View.GONE);
            liveLandBtn.setVisibility(View.GONE);
            updatePreviewModeButton();
            // Selecting window 0 before setSplit(1) keeps the single visible window on the first
            // slot; the second resetPlayControls clears that window's sound, play and talk states.
            playWindow.setSelectedWindow(0);
            setSplit(1);
            resetPlayControls(0);
            channelpageContainer.setVisibility(View.GONE);
            if (mode == AppConstant.PLAY_MODE_PLAYBACK) {
                if (getPlayBarView() != null) {
                    getPlayBarView().setCloudMode(false);
                }
                showPlayBar();
                // The list fragment is replaced only when it is missing or of the other kind, so
                // an existing timeline keeps its records.
                if (null == currentFragment || currentFragment instanceof CloudVideoFragment) {
                    showTimeLineFragment();
                }
                playbackModeBtn.setText(getResources().getString(R.string.playback_tab_time_line));
            } else if (mode == AppConstant.PLAY_MODE_CLOUD) {
                if (getPlayBarView() != null) {
                    getPlayBarView().setCloudMode(true);
                }
                playbackModeBtn.setText(getResources().getString(R.string.playback_tab_cloud_video));
                if (null == currentFragment || currentFragment instanceof TimeLineFragment) {
                    showCloudVideoFragment();
                }
            }
        }
        // Hides the bottom container in every case and, when a timeline is showing, also
        // re-enables the wonderful-day button.
        updateBottomContainer(currentFragment instanceof TimeLineFragment);
        // The presenter hears of the change only after this method returns and the handler runs
        // the posted task; preview also refreshes live and PTZ buttons then.
        handler.post(new Runnable() {

            @Override
            public void run() {
                playPresenter.onPlayModeChanged(mode);
                if (mode == AppConstant.PLAY_MODE_PREVIEW) {
                    updateFunctionButtons();
                }
            }
        });
    }


    @Override
    public void showToastWithDuration(final int resId, final int duration) {
        toastWithDuration(resId, duration);
    }

    /**
     * Posted through the handler so callers on other threads can use it; the buttons change only
     * when the index is the selected window.
     */
    @Override
    public void setPlayState(final int index, final boolean isPlaying) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Example: setPlayState(2, true) while window 0 is selected changes nothing.
                if (index == playWindow.getSelectedWindowIndex()) {
                    playBtn.setSelected(isPlaying);
                    playLandBtn.setSelected(isPlaying);
                }
            }
        });
    }

    @Override
    public void showResetShareTimePopWindow(long shareId, String expireDate) {
        PopWindowFactory factory = new PopWindowFactory();
        factory.setShareInfo(shareId, expireDate);
        resetShareTimePopWindow = (ResetShareTimePopWindow) factory.create(this, true,
                AppConstant.PopWindowType.ResetShareTimePop, null);
    }

    public void setCurrentDate(String date) {
        currentDate = date;
    }

    @Override
    public void showToastMessageWithDuration(String message, final int duration) {
        toastMessageWithDuration(message, duration);
    }

    public void setDateChanged(boolean changed) {
        dateChanged = changed;
    }

    /**
     * Returns the cached list for the current channel on the given date, or null when the date or
     * the channel is absent.
     */
    public ArrayList<CloudVideo> getCachedCloudVideos(String date) {
        String channelKey = playerCore.getChannel().getDeviceSN() + playerCore.getChannel().getNum();
        Map<String, ArrayList<CloudVideo>> channelVideos = cloudVideoCache.get(date);
        // Example: SN "X" with channel 3 gives the key "X3".
        if (null == channelVideos || !channelVideos.containsKey(channelKey)) {
            return null;
        } else {
            return channelVideos.get(channelKey);
        }
    }

    /**
     * Preview mode is ignored. Outside preview the preview button's visibility follows device and
     * channel online state. Then a new timeline or cloud fragment is shown, and the presenter is
     * notified on a later handler turn.
     */
    @Override
    public void showPlaybackList(final int mode) {
        // Only the two playback list modes have a fragment to show.
        if (mode == AppConstant.PLAY_MODE_PREVIEW) {
            return;
        }
        // The preview button matters only when the player core is not already in preview.
        if (playerCore.getCurrentMode() != AppConstant.PLAY_MODE_PREVIEW) {
            if (DeviceHelper.isOnline(playerCore.getDevice())) {
                if (DeviceHelper.isMultiChannel(playerCore.getDevice()) && !DeviceHelper.isChannelOnline(playerCore.getDevice(), playerCore.getChannel().getNum())) {
                    previewModeBtn.setVisibility(View.GONE);
                } else {
                    previewModeBtn.setVisibility(View.VISIBLE);
                    previewModeBtn.setAnimation(AnimationHelper.showAnimation());
                }
            } else {
                previewModeBtn.setVisibility(View.GONE);
            }
        }
        // A new fragment is created even when one of the same kind is already showing.
        if (mode == AppConstant.PLAY_MODE_PLAYBACK) {
            showTimeLineFragment();
        } else if (mode == AppConstant.PLAY_MODE_CLOUD) {
            showCloudVideoFragment();
        }
        // Posting lets the fragment transaction be issued before the presenter reacts to the new
        // list type.
        handler.post(new Runnable() {

            @Override
            public void run() {
                playPresenter.onPlaybackTypeChanged(mode);
            }
        });
    }

    @Override
    public void showLoading(final int resId, final boolean cancelable) {
        showProgressDialog(resId, cancelable);
    }

    /**
     * The bottom container is always hidden; display only decides whether the wonderful-day button
     * is re-enabled, and false leaves the button as it was.
     */
    @Override
    public void updateBottomContainer(boolean display) {
        // Hidden before the flag is checked, so no caller can make the container visible here.
        bottomContainer.setVisibility(View.GONE);
        if (display) {
            setWonderfulDayEnabled(true);
        }
    }

    /**
     * Mirrors getCachedCloudVideos but keys the inner map by the current Channel object; returns
     * null on any miss.
     */
    public PlaybackDeviceCache getCachedDevice(String date) {
        Channel channel = playerCore.getChannel();
        Map<Channel, PlaybackDeviceCache> map = deviceCache.get(date);
        if (null == map || !map.containsKey(channel)) {
            return null;
        }
        return map.get(channel);
    }

    /**
     * Acts only for the selected window. Multi-stream windows show an icon for the chosen stream;
     * single-stream windows use one selector icon whose selected state means HD.
     */
    @Override
    public void updateStreamButton(final int index) {
        int streamResId = R.drawable.device_body_preview_sd_n;
        if (index == playWindow.getSelectedWindowIndex()) {
            // Multi-stream case: stream 0 and 1 have their own icons, other stream values keep the
            // SD icon, and -1 falls back to the HD icon when the stream is HD.
            if (previewController.getPlayHelper().isMultiStream(index)) {
                int selectedStream = previewController.getPlayHelper().getSelectedStream(index);
                // -1 means no stream is chosen, so the HD flag decides the icon instead.
                if (selectedStream != -1) {
                    switch (selectedStream) {
                        case 0:
                            streamResId = R.drawable.gateway_body_list_selfadapting_n;
                            break;
                        case 1:
                            streamResId = R.drawable.gateway_body_list_clear_n;
                            break;
                    }
                } else {
                    // Without HD the default SD icon set above stays.
                    if (previewController.getPlayHelper().isHdStream(index))
                        streamResId = R.drawable.device_body_preview_hd_n;
                }
                playStreamBtn.setImageResource(streamResId);
                playStreamLandBtn.setImageResource(streamResId);
            } else {
                boolean isHD = previewController.getPlayHelper().isHdStream(index);
                // For landscape devices HD is read from the preview helper's stream info, where
                // stream type 0 counts as HD.
                if (DeviceHelper.isLandscapeDevice(playerCore.getDevice())) {
                    isHD = playPresenter.getPreviewHelper().getStreamInfo().getStreamType() == 0;
                }
                playStreamBtn.setImageResource(R.drawable.preview_stream_selector);
                playStreamLandBtn.setImageResource(R.drawable.preview_stream_selector);
                playStreamBtn.setSelected(isHD);
                playStreamLandBtn.setSelected(isHD);
            }
        }
    }

    /**
     * Disabling dims the button to half opacity and removes its click listener; enabling restores
     * both with the presenter as listener.
     */
    @Override
    public void setWonderfulDayEnabled(boolean enabled) {
        if (enabled) {
            wonderfulDayBtn.setAlpha(1.0f);
            wonderfulDayBtn.setOnClickListener(playPresenter);
        } else {
            wonderfulDayBtn.setAlpha(0.5f);
            wonderfulDayBtn.setOnClickListener(null);
        }
    }

    @Override
    public void onPlaybackDateChanged(String date) {
        switchPlaybackDate(date);
    }

    @Override
    public void setDateTabClickable(boolean enable) {
        playCloudDate.setClickEnable(enable);
    }

    /**
     * The index is not used; the portrait sound button's state stands for every window.
     */
    @Override
    public boolean isSoundSelected(int index) {
        return playSoundBtn.isSelected();
    }

    /**
     * Preview copies the selected window's real audio state to both buttons. Playback and cloud
     * flip only the portrait button, which is the one isSoundSelected reads.
     */
    @Override
    public void updateSoundButton(final int index) {
        if (playPresenter.getPlayMode() == AppConstant.PLAY_MODE_PREVIEW) {
            if (index == playWindow.getSelectedWindowIndex()) {
                boolean audioOpened = previewController.getPlayHelper().isAudioOpened(index);
                playSoundBtn.setSelected(audioOpened);
                playSoundLandBtn.setSelected(audioOpened);
            }
        } else {
            // Example: in playback a selected sound button becomes unselected, and
            // resetPlayControls relies on this flip to turn it off.
            playSoundBtn.setSelected(!playSoundBtn.isSelected());
        }
    }

    @Override
    public void onPlaybackDateSwitched(String date) {
        switchPlaybackDate(date);
    }

    @Override
    public void setTalkEnabled(boolean enabled) {
        DensityUtils.setEnabled(enabled, playTalkLandBtn);
        DensityUtils.setEnabled(enabled, playTalkBtn);
    }

    /**
     * Refreshes sound, play and stream buttons for one window from the preview helper; each of the
     * three setters ignores windows that are not selected.
     */
    @Override
    public void updateWindowState(final int index) {
        boolean playing = previewController.getPlayHelper().isPlaying(index);
        updateSoundButton(index);
        setPlayState(index, playing);
        updateStreamButton(index);
    }

    /**
     * Expects a "yyyy-MM-dd" date. It shows the popup on that day and month, and when a timeline
     * is showing it queries that month's day marks for the popup.
     */
    @Override
    public void showCalendar(String date) {
        Analytics.onEvent(this, "playbackCalendar");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date selectedDate = null;
        try {
            // Midnight is appended to match the pattern; an unparsable date skips everything in
            // this block, so the popup is not shown.
            selectedDate = sdf.parse(date + " 00:00:00");
            datePopWindow.showAtLocation(DensityUtils.getRootView(PlayActivity.this), Gravity.CENTER, 0, 0);
            datePopWindow.setSelectedDate(selectedDate);
            datePopWindow.setDisplayMonth(selectedDate);
            // Only a timeline asks for day marks; with the cloud list the popup opens without a
            // new query.
            if (null != currentFragment && currentFragment instanceof TimeLineFragment) {
                Channel channel = playerCore.getChannel();
                if (channel != null) {
                    waitingCalendarData = true;
                    SimpleDateFormat selectedDateFormat = new SimpleDateFormat("yyyy-MM");
                    playPresenter.getDateListener().queryRecordCalendar(selectedDateFormat.format(selectedDate), channel.getDeviceSN(),
                            channel.getNum());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables or disables the portrait playback controls together; landscape buttons are not
     * included.
     */
    @Override
    public void setPlayControlsEnabled(boolean enabled) {
        DensityUtils.setEnabled(enabled, playBtn, playSoundBtn, playSnapshotBtn, playRecordBtn, playMaxBtn2);
    }

    /**
     * Landscape hides or shows the whole control overlay based on the top bar, hiding the lists in
     * playback or cloud and rescheduling the hide when showing. Portrait only toggles the play bar
     * in playback mode.
     */
    @Override
    public void toggleControls() {
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            // The top bar's visibility stands for the whole landscape overlay.
            if (topbar.getVisibility() == View.VISIBLE) {
                topbar.setVisibility(View.GONE);
                playControl.setVisibility(View.GONE);
                playLandControl.setVisibility(View.GONE);
                if (playPresenter.getPlayMode() == AppConstant.PLAY_MODE_CLOUD) {
                    playListContainer.setVisibility(View.GONE);
                }
                if (playPresenter.getPlayMode() == AppConstant.PLAY_MODE_PLAYBACK) {
                    playBarContainer.setVisibility(View.GONE);
                    playListContainer.setVisibility(View.GONE);
                }
            } else {
                topbar.setVisibility(View.VISIBLE);
                if (playPresenter.getPlayMode() == AppConstant.PLAY_MODE_PREVIEW) {
                    playLandControl.setVisibility(View.VISIBLE);
                } else {
                    playControl.setVisibility(View.VISIBLE);
                    playLandControl.setVisibility(View.GONE);
                    playListContainer.setVisibility(View.VISIBLE);
                }
                if (playPresenter.getPlayMode() == AppConstant.PLAY_MODE_PLAYBACK) {
                    if (!playPresenter.getPlaybackHelper().isPlayBarHidden()) {
                        playBarContainer.setVisibility(View.VISIBLE);
                    }
                }
                scheduleHideControls();
            }
        } else {
            // In portrait, preview and cloud modes ignore toggles; playback shows the bar only if
            // the playback helper has not hidden it.
            if (playPresenter.getPlayMode() == AppConstant.PLAY_MODE_PLAYBACK) {
                if (playBarContainer.getVisibility() == View.VISIBLE) {
                    playBarContainer.setVisibility(View.GONE);
                } else {
                    if (!playPresenter.getPlaybackHelper().isPlayBarHidden()) {
                        playBarContainer.setVisibility(View.VISIBLE);
                    }
                    scheduleHideControls();
                }
            }
        }
    }

    @Override
    public void resetPlayControls(int index) {
        // Sound is switched off only when the sound button shows it on.
        if (isSoundSelected(index)) {
            // In playback this call flips the button off; in preview it re-reads the window's
            // audio state.
            updateSoundButton(index);
            playerCore.enableSound(false);
        }
        setPlayState(index, false);
        updateTalkState(false);
    }

    /**
     * Multi-channel devices title the screen with the stored channel name, others with the given
     * device name; the landscape top bar always shows the channel's own name.
     */
    @Override
    public void updateTitle(String deviceName) {
        if (DeviceHelper.isMultiChannel(playerCore.getDevice())) {
            commonTitle.setTitleText(ChannelManager.getInstance().getChannelName(playerCore.getDevice().getSN(), playerCore.getChannel().getNum()));
        } else {
            commonTitle.setTitleText(deviceName);
        }
        topbarTitle.setText(playerCore.getChannel().getName());
    }

    /**
     * Keeps portrait and landscape PTZ buttons in step.
     */
    @Override
    public void setPtzSelected(boolean selected) {
        // The popup is dismissed only while the button is currently selected, so selecting never
        // closes it.
        if (playPtzBtn.isSelected() && ptzPopWindow != null) {
            ptzPopWindow.dismiss();
        }
        playPtzBtn.setSelected(selected);
        playPtzLandBtn.setSelected(selected);
    }

    /**
     * Removes only the pending hide task; other posted tasks stay queued.
     */
    public void cancelHideControls() {
        handler.removeCallbacks(hideControlsRunnable);
    }

    /**
     * Opens the channel picker for the given window; when no channel is left to add it closes at
     * once and shows a toast instead.
     */
    @Override
    public void showDeviceListPopWindow(int index) {
        boolean portrait = !isLandscape();
        deviceListPopWindow = (DeviceListPopWindow) popWindowFactory.create(this, portrait, AppConstant.PopWindowType.DeviceListPop, null);
        deviceListPopWindow.setWindowIndex(index);
        deviceListPopWindow.bindPreviewHelper(playPresenter.getPreviewHelper());
        // The popup is created and bound before the count is read, so it opens and is dismissed
        // immediately on the empty path.
        if (deviceListPopWindow.getChannelCount() == 0) {
            deviceListPopWindow.dismiss();
            showToast(R.string.no_more_preview_channel);
        }
    }

    @Override
    public void showToastMessage(String message) {
        toastMessage(message);
    }

    /**
     * Callable from any thread; the presenter flag and both talk buttons change on the UI thread.
     */
    @Override
    public void updateTalkState(final boolean isTalking) {
        // The talk banner is updated in the same task, so it follows the talking state together
        // with the buttons.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playPresenter.setTalking(isTalking);
                playTalkBtn.setSelected(isTalking);
                playTalkLandBtn.setSelected(isTalking);
                setTalkInfoVisibility(isTalking);
            }
        });
    }

    /**
     * Cancelling first leaves at most one pending hide, timed from the latest call.
     */
    public void scheduleHideControls() {
        cancelHideControls();
        handler.postDelayed(hideControlsRunnable, AppConstant.CONTROL_HIDE_DELAY);
    }

    /**
     * Passes the split straight to the window and picks the matching icon, then refreshes the page
     * indicator.
     */
    @Override
    public void setSplit(int split) {
        // Four-split is the default icon, so 4 and any value outside 1, 9 and 16 show it.
        int splitResId = R.drawable.device_body_preview_foursplit_n;
        playWindow.setSplitMode(split);
        switch (split) {
            case 1:
                splitResId = R.drawable.device_body_preview_onesplit_n;
                break;
            case 4:
                break;
            case 9:
                splitResId = R.drawable.device_body_preview_ninesplit_n;
                break;
            case 16:
                splitResId = R.drawable.device_body_preview_sixteensplit_n;
                break;
        }
        playSplitBtn.setImageResource(splitResId);
        playSplitLandBtn.setImageResource(splitResId);
        updateChannelPage();
    }

    /**
     * Builds the callback manager and share dialog on a new background thread and shows a link
     * share for the given URL.
     */
    @Override
    public void shareToFacebook(String shareLink) {
        // Each call replaces callbackManager and shareDialog with new instances.
        new Thread(new Runnable() {

            @Override
            public void run() {
                callbackManager = CallbackManager.Factory.create();
                shareDialog = new ShareDialog(PlayActivity.this);
                shareDialog.registerCallback(callbackManager, facebookCallback);
                ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareLink)).build();
                // Nothing is shown when the platform cannot display a link share dialog.
                if (ShareDialog.canShow(content.getClass())) {
                    shareDialog.show(content);
                }
            }
        }).start();
    }

    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onSuccess(Sharer.Result result) {
            handleResult(result);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException e) {
        }

        public void handleResult(Sharer.Result result) {
            Message message = Message.obtain();
            message.what = 0;
        }
    };

    /**
     * Shared devices (getIsShared() equal to 1) and unsupported channels always hide the live
     * buttons. Otherwise they are shown only in preview; in other modes their visibility is left
     * as it was.
     */
    @Override
    public void setLiveButtonVisible(boolean liveSupported) {
        // Reads the device without a null check, so a device must be set before this is called.
        if (playerCore.getDevice().getIsShared() == 1 || !liveSupported) {
            playLiveBtn.setVisibility(View.GONE);
            liveLandBtn.setVisibility(View.GONE);
        } else {
            if (playPresenter.getPlayMode() == AppConstant.PLAY_MODE_PREVIEW) {
                playLiveBtn.setVisibility(View.VISIBLE);
                liveLandBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same "yyyy-MM" key building as onCalendarMonthChanged but for today's month, and
     * waitingCalendarData is left unset. The result therefore reaches the list-choosing path in
     * onCalendarVideoResult instead of only refilling the popup.
     */
    @Override
    public void queryCurrentMonthRecords() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        String date = year + "-" + month;
        if (month < 10) {
            date = year + "-0" + month;
        }
        Channel channel = playerCore.getChannel();
        datePopWindow.setVideoDays(calendarVideoMap);
        if (channel != null) {
            // With no channel no query is sent, so no result arrives to pick a list.
            playPresenter.getDateListener().queryRecordCalendar(date, channel.getDeviceSN(), channel.getNum());
        }
    }

    @Override
    public void showToast(int resId) {
        toast(resId);
    }

    /**
     * Landscape devices, display false or any non-preview mode hide both PTZ buttons; only preview
     * on other devices can show them.
     */
    @Override
    public void setPtzButtonVisible(boolean display) {
        if (DeviceHelper.isLandscapeDevice(playerCore.getDevice()) || !display || playPresenter.getPlayMode() != AppConstant.PLAY_MODE_PREVIEW) {
            playPtzBtn.setVisibility(View.GONE);
            playPtzLandBtn.setVisibility(View.GONE);
        } else {
            playPtzBtn.setVisibility(View.VISIBLE);
            playPtzLandBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public PlayPresenter getPlayPresenter() {
        return playPresenter;
    }

    /**
     * Affects only the date tab; onConfigurationChanged also sets its visibility on rotation.
     */
    public void setDateTabVisible(boolean visible) {
        playCloudDate.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The presenter handles both title buttons; the right one carries the settings icon.
     */
    public void initTitleBar() {
        commonTitle.setLeftListener(playPresenter);
        commonTitle.setRightListener(playPresenter);
        commonTitle.setRightIcon(R.drawable.common_settings_selector);
    }

    @Override
    public void setBlankContainerVisible(boolean display) {
        int visibility = display ? View.VISIBLE : View.GONE;
        blankContainer.setVisibility(visibility);
    }

    /**
     * This activity is the touch listener of four layouts.
     */
    public void initTouchListeners() {
        topbar.setOnMyTouchListener(this);
        playControl.setOnMyTouchListener(this);
        playLandControl.setOnMyTouchListener(this);
        playContainer.setOnMyTouchListener(this);
    }

    public PlayerCore getPlayerCore() {
        return playerCore;
    }

    /**
     * In landscape on a normal device, back rotates to portrait instead of leaving; landscape
     * devices and portrait screens leave normally.
     */
    @Override
    public void onBackPressed() {
        if (isLandscape()) {
            if (DeviceHelper.isLandscapeDevice(playerCore.getDevice())) {
                super.onBackPressed();
            } else {
                switchOrientation();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * RelativeLayout.LayoutParams.removeRule needs API 17, which the annotation records. The
     * layout rules swapped here undo each other between orientations, so a rule added on one side
     * must be removed on the other.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        scheduleHideControls();
        setTalkInfoVisibility(playerCore.getTalkState().isTalkOpened());
        // Landscape goes full screen with the overlay controls. The play window fills the height,
        // and the play bar is pinned to the bottom; the list docks bottom for cloud or right for
        // others.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (playPresenter.getPlayMode() == AppConstant.PLAY_MODE_PREVIEW) {
                playControl.setVisibility(View.GONE);
                playLandControl.setVisibility(View.VISIBLE);
                // Landscape devices lose split, PTZ and live in the overlay, and the controls are
                // hidden on the next handler turn.
                if (DeviceHelper.isLandscapeDevice(playerCore.getDevice())) {
                    DensityUtils.setVisibility(View.GONE, playSplitLandBtn, playPtzLandBtn, liveLandBtn);
                    handler.post(hideControlsRunnable);
                }
                updateFunctionButtons();
            } else {
                playControl.setVisibility(View.VISIBLE);
                playLandControl.setVisibility(View.GONE);
                setPtzButtonVisible(false);
            }
            updateBottomContainer(false);
            setLiveButtonVisible(false);
            topbar.setVisibility(View.VISIBLE);
            commonTitle.setVisibility(View.GONE);
            playbackModeBtn.setVisibility(View.GONE);
            previewModeBtn.setVisibility(View.GONE);
            playCloudDate.setVisibility(View.GONE);
            playMaxBtn.setVisibility(View.GONE);
            playMaxBtn2.setVisibility(View.GONE);
            if (null != ptzPopWindow && playPtzBtn.isSelected()) {
                ptzPopWindow.updateLayout(this, false);
            }
            playControl.setBackgroundColor(getResources().getColor(R.color.transparent));
            // The play window takes the full height in landscape; portrait restores the
            // preview_playwindow_height dimension.
            RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) playwindowContainer.getLayoutParams();
            containerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playwindowContainer.setLayoutParams(containerLayoutParams);
            // Outside preview the play bar stops sitting above the controls and moves to the
            // screen bottom.
            if (playPresenter.getPlayMode() != AppConstant.PLAY_MODE_PREVIEW) {
                RelativeLayout.LayoutParams barLayoutParams = (RelativeLayout.LayoutParams) playBarContainer.getLayoutParams();
                barLayoutParams.removeRule(RelativeLayout.ABOVE);
                barLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                playBarContainer.setLayoutParams(barLayoutParams);
            }
            // The control bar sits over the bottom of the play window, 18dp up in preview and 59dp
            // up in other modes.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playControl.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.BELOW);
            if (playPresenter.getPlayMode() == AppConstant.PLAY_MODE_PREVIEW) {
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.playwindow_container);
                layoutParams.setMargins(0, 0, 0, DensityUtils.dip2px(this, 18.0F));
            } else {
                layoutParams.setMargins(0, 0, 0, DensityUtils.dip2px(this, 59.0F));
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.playwindow_container);
            }
            playControl.setLayoutParams(layoutParams);
            // Both vertical rules are removed first so the landscape anchor alone decides the
            // list's position.
            RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) playListContainer.getLayoutParams();
            listLayoutParams.removeRule(RelativeLayout.BELOW);
            listLayoutParams.removeRule(RelativeLayout.ABOVE);
            // Cloud lists dock along the bottom; timelines dock to the right edge.
            if (playPresenter.getPlayMode() == AppConstant.PLAY_MODE_CLOUD) {
                listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            playListContainer.setLayoutParams(listLayoutParams);
            // In landscape playback the play bar is shown. Preview hides the list and right title
            // buttons. Playback and cloud show them and hide snapshot and record.
            if (playPresenter.getPlayMode() == AppConstant.PLAY_MODE_PLAYBACK) {
                playBarContainer.setVisibility(View.VISIBLE);
                playListContainer.setVisibility(View.GONE);
            } else {
                playListContainer.setVisibility(View.VISIBLE);
            }
            // Preview hides the list and right title buttons and keeps snapshot and record; both
            // playback modes do the reverse.
            if (playPresenter.getPlayMode() != AppConstant.PLAY_MODE_CLOUD && playPresenter.getPlayMode() != AppConstant.PLAY_MODE_PLAYBACK) {
                DensityUtils.setVisibility(View.GONE, playListContainer, rightBtn2, rightBtn);
                DensityUtils.setVisibility(View.VISIBLE, playSnapshotBtn, playRecordBtn);
            } else {
                DensityUtils.setVisibility(View.VISIBLE, playListContainer, rightBtn2, rightBtn);
                DensityUtils.setVisibility(View.GONE, playSnapshotBtn, playRecordBtn);
            }
        } else {
            // Portrait leaves full screen, restores the title, date tab and portrait control bar,
            // and rebuilds the layout rules removed for landscape.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DensityUtils.setVisibility(View.VISIBLE, playSnapshotBtn, playRecordBtn);
            topbar.setVisibility(View.GONE);
            playControl.setVisibility(View.VISIBLE);
            playLandControl.setVisibility(View.GONE);
            commonTitle.setVisibility(View.VISIBLE);
            playCloudDate.setVisibility(View.VISIBLE);
            // The preview button returns outside preview only for online devices, and stays hidden
            // when a multi-channel device's current channel is offline.
            if (playPresenter.getPlayMode() != AppConstant.PLAY_MODE_PREVIEW && DeviceHelper.isOnline(playerCore.getDevice())) {
                if (DeviceHelper.isMultiChannel(playerCore.getDevice()) && !DeviceHelper.isChannelOnline(playerCore.getDevice(), playerCore.getChannel().getNum())) {
                    previewModeBtn.setVisibility(View.GONE);
                } else {
                    previewModeBtn.setVisibility(View.VISIBLE);
                }
            }

            // The playback mode button follows this month's remembered video status for the
            // channel; with no entry yet it is hidden.
            if (DeviceHelper.isOnline(playerCore.getDevice())) {
                String currentDeviceSN = playerCore.getDevice().getSN();
                int currentChannelNum = playerCore.getChannel().getNum();
                Boolean hasVideo = calendarStatusMap.get(currentDeviceSN + currentChannelNum);
                if (hasVideo != null && hasVideo) {
                    setPlaybackModeButtonVisible(true);
                } else {
                    setPlaybackModeButtonVisible(false);
                }
            } else {
                playbackModeBtn.setVisibility(View.GONE);
            }
            // The PTZ popup is relaid out on a later handler turn, after the portrait layout
            // changes have been applied.
            if (null != ptzPopWindow && playPtzBtn.isSelected()) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ptzPopWindow.updateLayout(PlayActivity.this, true);
                    }
                });
            }
            playControl.setBackgroundColor(getResources().getColor(R.color.colour_date_gray_n));
            // Restores the fixed portrait height of the play window.
            RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) playwindowContainer.getLayoutParams();
            containerLayoutParams.height = this.getResources().getDimensionPixelSize(R.dimen.preview_playwindow_height);
            playwindowContainer.setLayoutParams(containerLayoutParams);
            // Outside preview the play bar returns above the control bar, and live and PTZ buttons
            // stay hidden; preview brings back the maximize button and re-evaluates live and PTZ.
            if (playPresenter.getPlayMode() != AppConstant.PLAY_MODE_PREVIEW) {
                RelativeLayout.LayoutParams barLayoutParams = (RelativeLayout.LayoutParams) playBarContainer.getLayoutParams();
                barLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                barLayoutParams.addRule(RelativeLayout.ABOVE, R.id.play_control);
                playBarContainer.setLayoutParams(barLayoutParams);
                playMaxBtn2.setVisibility(View.VISIBLE);
                setLiveButtonVisible(false);
                setPtzButtonVisible(false);
            } else {
                playMaxBtn.setVisibility(View.VISIBLE);
                updateFunctionButtons();
            }
            // The control bar goes back under the play window with no margins.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playControl.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.playwindow_container);
            layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            layoutParams.setMargins(0, 0, 0, 0);
            playControl.setLayoutParams(layoutParams);
            // The list fits between the date tab and the bottom container, dropping the landscape
            // anchor for its mode.
            RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) playListContainer.getLayoutParams();
            listLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_container);
            listLayoutParams.addRule(RelativeLayout.BELOW, R.id.play_cloud_date);
            if (playPresenter.getPlayMode() == AppConstant.PLAY_MODE_CLOUD) {
                listLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                listLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                updateBottomContainer(true);
            }
            playListContainer.setLayoutParams(listLayoutParams);
            playListContainer.setVisibility(View.VISIBLE);
            if (playPresenter.getPlayMode() != AppConstant.PLAY_MODE_PLAYBACK) {
                playBarContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The layout is set before super.onCreate, and initPlayer must run before initPreviewData,
     * which uses the core and presenter it builds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is in place before the base class's onCreate runs.
        setContentView(R.layout.activity_play);
        super.onCreate(savedInstanceState);
        // Builds the player chain and listeners; initPreviewData then picks the starting mode.
        initPlayer();
        initPreviewData();
    }

    /**
     * Removing every callback and message (a null token matches all) stops any queued hide or
     * posted presenter task from running after the presenter is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("32752", "PlayActivity onDestory");
        // Cleared before release so no queued task reaches the presenter after it is released.
        handler.removeCallbacksAndMessages(null);
        playPresenter.release();
    }

    /**
     * Reacts to three event codes: device login success and password change go to the preview play
     * helper, and "isTalking" stops talk when the screen is not resumed.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if ("DeviceRealLoginSuccess".equals(event.getCode())) {
            previewController.getPlayHelper().onDeviceLoginSuccess();
        }
        // Talk that starts while the screen is in the background is switched off and any progress
        // dialog closed.
        if ("isTalking".equals(event.getCode())) {
            if (!resumed) {
                Log.i("32752", "play activity InVisible -> stopTalk");
                hideLoading();
                previewController.getTalkHelper().switchTalk(false);
            }
        }
        if ("modifyDevicePasswordSuccess".equals(event.getCode())) {
            previewController.getPlayHelper().onPasswordModified();
        }
    }

    /**
     * resumed is cleared before play stops, so talk events arriving from now on are turned off by
     * onMessageEvent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("32752", "PlayActivity onPause -> stopPlay(stopTalk)");
        resumed = false;
        playPresenter.stopPlay();
    }

    /**
     * Landscape devices are locked to landscape with the landscape sound button hidden and talk
     * disabled. The first resume does nothing more; later ones resume play and reload data, then
     * reset the playback button or close talk and restore preview.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("32752", "PlayActivity onResume");
        resumed = true;
        // Runs on every resume, so the lock and disabled talk are reapplied after each return.
        if (DeviceHelper.isLandscapeDevice(playerCore.getDevice())) {
            playSoundLandBtn.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setTalkEnabled(false);
        }
        // The first resume follows onCreate, which has already started play or loading.
        if (firstResume) {
            firstResume = false;
        } else {
            playPresenter.resumePlay();
            playPresenter.loadData();
            // Outside preview the play button for window 0 starts in the stopped state.
            if (playPresenter.getPlayMode() != AppConstant.PLAY_MODE_PREVIEW) {
                setPlayState(0, false);
            } else {
                // Talk left open is marked closed in both the UI and the core's talk state before
                // preview is restored.
                if (playerCore.getTalkState().isTalkOpened()) {
                    updateTalkState(false);
                    playerCore.getTalkState().setTalkOpened(false);
                }
                playPresenter.getPreviewHelper().restorePlay();
            }
        }
    }

    /**
     * The same page-duration event is sent at both start and stop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Analytics.onPageDuration(this, "playActivityPageDuration");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.onPageDuration(this, "playActivityPageDuration");
    }

    @Override
    public String getCurrentDate() {
        return currentDate;
    }

    public boolean isDateChanged() {
        return dateChanged;
    }

    public Set<LoadTask> getLoadTasks() {
        return loadTasks;
    }

    /**
     * Each task gets cancel(false); the tasks stay in the set afterwards.
     */
    public void cancelLoadTasks() {
        if (loadTasks != null) {
            for (LoadTask task : loadTasks) {
                task.cancel(false);
            }
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public List<Channel> getChannels() {
        return playerCore.getChannelList();
    }

    @Override
    public PlayBarView getPlayBarView() {
        return playBarFragment;
    }

    /**
     * Online devices show the preview button unless the current channel of a multi-channel device
     * is offline. Offline devices hide it and also disable the portrait play controls.
     */
    @Override
    public void updatePreviewModeButton() {
        if (DeviceHelper.isOnline(playerCore.getDevice())) {
            if (DeviceHelper.isMultiChannel(playerCore.getDevice()) && !DeviceHelper.isChannelOnline(playerCore.getDevice(), playerCore.getChannel().getNum())) {
                previewModeBtn.setVisibility(View.GONE);
            } else {
                previewModeBtn.setVisibility(View.VISIBLE);
                previewModeBtn.setAnimation(AnimationHelper.showAnimation());
            }
        } else {
            // With the device offline there is nothing to play, so the play controls are disabled
            // before the button is hidden.
            setPlayControlsEnabled(false);
            previewModeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the right-end position of the control strip only when the user had scrolled there.
     */
    @Override
    public void scrollControlsToEnd() {
        if (scrolledRight) {
            // Posted so the scroll happens after the strip's current layout pass.
            playControlScrollview.post(new Runnable() {
                @Override
                public void run() {
                    playControlScrollview.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }
    }

    /**
     * Answers from the current configuration, not from any requested orientation.
     */
    @Override
    public boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Landscape always hides the live buttons; portrait asks DeviceConfigUtils whether this device
     * and channel support live.
     */
    @Override
    public void updateFunctionButtons() {
        if (isLandscape()) {
            setLiveButtonVisible(false);
        } else {
            setLiveButtonVisible(DeviceConfigUtils.isLiveSupported(playerCore.getDevice().getSN(), playerCore.getChannel().getNum()));
        }
        // For new-platform devices, PTZ support comes from DeviceConfigUtils. Others pass true,
        // leaving the final decision to setPtzButtonVisible's own checks.
        if (playerCore.getDevice().getDevPlatform() == DeviceHelper.PLATFORM_NEW) {
            setPtzButtonVisible(DeviceConfigUtils.isPtzSupported(playerCore.getDevice().getSN(), playerCore.getChannel().getNum()));
        } else {
            setPtzButtonVisible(true);
        }

    }

}
