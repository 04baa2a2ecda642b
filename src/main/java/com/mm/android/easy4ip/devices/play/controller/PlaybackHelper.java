/*
 * Loads the device's records for one day through the LAN record source and hands them to the
 * timeline, using the play screen's per-day cache when it already holds that day. The query runs
 * inside a presenter load, and onRecordsLoaded files the result in the activity's caches before it
 * updates the view. The static dayParams and toVideos build the query and convert its results, and
 * the cloud list uses them as well. The calendar's per-month flags come from the cloud's record
 * days, and a refusal from the cloud is turned into NO_VIDEO.
 */
package com.mm.android.easy4ip.devices.play.controller;

import android.os.Message;

import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.devices.play.presenter.PlayPresenter;
import com.mm.android.easy4ip.devices.play.view.PlayView;
import com.mm.android.easy4ip.devices.play.view.TimeLineListView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.logic.utility.PlaybackDeviceCache;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParam;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.player.PlayerCore;
import com.mm.android.provider.source.DeviceRecordSource;
import com.mm.android.service.RemoteAlarmClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The device's records of a day on the timeline: read from the device through the LAN SDK (or
 * the screen's cache of that day), cached, and played through the PlaybackController. Also the
 * calendar's days with video, from the cloud.
 */
public class PlaybackHelper {
    /**
     * onCalendarVideoResult's status when the cloud keeps no video of the channel: the play screen
     * skips the calendar and goes straight to the cloud list.
     */
    public static final int NO_VIDEO = -20000;
    private final PlayerCore playerCore;
    private final PlayView view;
    private final PlaybackController controller;

    public PlaybackHelper(PlayerCore playerCore, PlayView view, PlaybackController controller) {
        this.playerCore = playerCore;
        this.view = view;
        this.controller = controller;
    }

    /** The channel's records of the whole day ("yyyy-MM-dd"), of every event type. */
    static RecordQueryParam dayParams(Channel channel, String date) throws ParseException {
        Calendar day = Calendar.getInstance();
        // The parsed day starts at local midnight; a text not in "yyyy-MM-dd" throws
        // ParseException to the caller.
        day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        RecordQueryParam params = new RecordQueryParam();
        params.setDeviceId(channel.getDeviceSN());
        params.setChannelId(String.valueOf(channel.getNum()));
        params.setStartTime(day.getTimeInMillis());
        // Adding one day and subtracting 1 ms makes the end the last millisecond of the same day,
        // 23:59:59.999; the add also rolls over month and year ends.
        day.add(Calendar.DAY_OF_MONTH, 1);
        params.setEndTime(day.getTimeInMillis() - 1);
        params.setEventType("");
        return params;
    }

    /** The channel's records as the lists show them: cloud ones by record id, device files by name. */
    static ArrayList<CloudVideo> toVideos(Channel channel, List<RecordInfo> records, boolean cloud) {
        ArrayList<CloudVideo> videos = new ArrayList<>();
        // Cloud records are identified by their record id and device records by their file name;
        // an empty list gives an empty result.
        for (RecordInfo record : records) {
            videos.add(new CloudVideo(channel.getDeviceSN(), channel.getNum(),
                    cloud ? record.getRecordId() : record.getFileName(), record.getStartTime(), record.getEndTime(), cloud));
        }
        return videos;
    }

    public void queryRecords(String date) {
        Channel channel = playerCore.getChannel();
        // The cache is read on the calling thread; a cached day returns at once from the loader,
        // without querying the device.
        PlaybackDeviceCache cached = ((PlayActivity) view.getViewContext()).getCachedDevice(date);
        view.getPlayPresenter().load(PlayPresenter.MSG_RECORDS, () -> {
            if (cached != null) {
                return cached;
            }
            List<RecordInfo> files = new DeviceRecordSource(playerCore.getDevice())
                    .loadRecords(dayParams(channel, date), new ArrayList<RecordInfo>());
            // The date travels with the records so that onRecordsLoaded can tell whether the day
            // is still shown.
            return new PlaybackDeviceCache(channel, date, toVideos(channel, files, false));
        });
    }

    /** Records of a day reach the caches, and the timeline when that day is still shown. */
    public void onRecordsLoaded(Message msg) {
        PlayActivity activity = (PlayActivity) view.getViewContext();
        activity.onLoadingFinished();
        PlaybackDeviceCache result = (PlaybackDeviceCache) msg.obj;
        // A failed load (null result) is not cached, so the next query for that day asks the
        // device again.
        if (result != null) {
            // The same records fill both the device cache and the cloud-video cache for the date.
            activity.cacheDevice(result.getDate(), result);
            activity.cacheCloudVideos(result.getDate(), result.getRecords());
        }
        // Records for a day the user has already left are cached but not shown; a null result
        // still clears the timeline, and arg1 goes in as the device code beside a fixed cloud code
        // of 20000.
        if (view.getCurrentFragment() instanceof TimeLineListView
                && (result == null || result.getDate().equals(view.getCurrentDate()))) {
            ((TimeLineListView) view.getCurrentFragment()).setRecords(
                    result == null ? new ArrayList<CloudVideo>() : result.getRecords(), msg.arg1, 20000);
        }
    }

    /**
     * Flags of the month ("yyyy-MM") by day, 1 for a day the cloud keeps video of; the cloud's
     * refusal means it keeps none (NO_VIDEO).
     */
    public HashMap<String, int[]> queryRecordDays(String month, String sn, int channel) throws BusinessException {
        Calendar first = Calendar.getInstance();
        // clear() drops the current time of day, so only the year, month and day set below count.
        first.clear();
        // Year from characters 0-4 and month from 5-7 of "yyyy-MM"; the minus 1 is because
        // Calendar months start at 0.
        first.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5, 7)) - 1, 1);
        // Days in that month, for example 30 for a 30-day month, which sizes both the query and
        // the flag array.
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean[] hasVideo;
        try {
            // Removing the dash turns "YYYY-MM" into YYYYMM; times 100 plus 1 gives YYYYMM01, the
            // month's first day, as the start of a span of days.
            hasVideo = RemoteAlarmClient.getRecordModule().queryRecordDays(sn, String.valueOf(channel),
                    Integer.parseInt(month.replace("-", "")) * 100 + 1, days, RecordInfo.RecordEventType.SaasDeviceAll, 15000);
        } catch (BusinessException e) {
            // Every refusal becomes NO_VIDEO, and the cloud's own error code is not kept.
            throw new BusinessException(NO_VIDEO);
        }
        int[] flags = new int[days];
        // Expects one answer per day of the month, in day order, with index 0 for day 1.
        for (int i = 0; i < days; i++) {
            flags[i] = hasVideo[i] ? 1 : 0;
        }
        HashMap<String, int[]> result = new HashMap<>();
        result.put(month, flags);
        return result;
    }

    /** Plays the record; from the timeline under preview, playback mode comes first. */
    public void play(CloudVideo video, boolean playback) {
        // A tap from the playback list already in playback mode skips the mode switch.
        if (!playback) {
            view.switchPlayMode(AppConstant.PLAY_MODE_PLAYBACK);
        }
        controller.play(video);
    }

    /** The play bar has nothing to show before a record is chosen. */
    public boolean isPlayBarHidden() {
        return controller.getRecord() == null;
    }
}
