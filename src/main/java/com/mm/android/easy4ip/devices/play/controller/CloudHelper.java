/*
 * Loads the current channel's cloud records for the day the screen shows and hands them to the
 * cloud list, then plays a chosen one. The query runs inside a load started through the presenter,
 * and its result comes back to onCloudRecordsLoaded. Playing goes through the shared
 * PlaybackController, so cloud and device records use the same window 0.
 */
package com.mm.android.easy4ip.devices.play.controller;

import android.os.Message;

import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.devices.play.presenter.PlayPresenter;
import com.mm.android.easy4ip.devices.play.view.CloudVideoListView;
import com.mm.android.easy4ip.devices.play.view.PlayView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.player.PlayerCore;
import com.mm.android.service.RemoteAlarmClient;

import java.util.ArrayList;

/**
 * The channel's cloud videos of the current date in the cloud list; a chosen one plays in cloud
 * mode with the play bar.
 */
public class CloudHelper {
    private final PlayerCore playerCore;
    private final PlayView view;
    private final PlaybackController controller;

    public CloudHelper(PlayerCore playerCore, PlayView view, PlaybackController controller) {
        this.playerCore = playerCore;
        this.view = view;
        this.controller = controller;
    }

    public void reloadCloudRecords() {
        // Channel and date are read here, on the calling thread, so the loader queries the values
        // that were current when the load started.
        Channel channel = playerCore.getChannel();
        String date = view.getCurrentDate();
        ((PlayActivity) view.getViewContext()).onLoadingStarted();
        // The query waits up to 15000 ms; a date that dayParams cannot parse fails the load inside
        // the loader.
        view.getPlayPresenter().load(PlayPresenter.MSG_CLOUD_RECORDS, () -> PlaybackHelper.toVideos(channel,
                RemoteAlarmClient.getRecordModule().queryRecordList(PlaybackHelper.dayParams(channel, date), 15000), true));
    }

    /** A failed load shows an empty list. */
    public void onCloudRecordsLoaded(Message msg) {
        ((PlayActivity) view.getViewContext()).onLoadingFinished();
        // A result that arrives after the cloud list has been left is dropped.
        if (view.getCurrentFragment() instanceof CloudVideoListView) {
            ((CloudVideoListView) view.getCurrentFragment()).setCloudRecords(
                    msg.obj == null ? new ArrayList<CloudVideo>() : (ArrayList<CloudVideo>) msg.obj);
        }
    }

    public void play(CloudVideo video) {
        // The mode switches first, so the bar is shown and set to cloud mode before the record
        // starts in window 0.
        view.switchPlayMode(AppConstant.PLAY_MODE_CLOUD);
        ((PlayActivity) view.getViewContext()).showPlayBar();
        view.getPlayBarView().setCloudMode(true);
        controller.play(video);
    }
}
