package com.mm.android.easy4ip.devices.play.controller;

import android.os.Message;

import com.mm.android.easy4ip.devices.play.view.PlayView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.player.PlayerCore;

import java.util.HashMap;

/**
 * The device's records of a day on the timeline.
 */
public class PlaybackHelper {
    private final PlayerCore playerCore;
    private final PlayView view;
    private final PlaybackController controller;

    public PlaybackHelper(PlayerCore playerCore, PlayView view, PlaybackController controller) {
        this.playerCore = playerCore;
        this.view = view;
        this.controller = controller;
    }

    public void queryRecords(String date) {
    }

    public void onRecordsLoaded(Message msg) {
    }

    public HashMap<String, int[]> queryRecordDays(String month, String sn, int channel) throws Exception {
        return new HashMap<>();
    }

    /** Plays the record; from the timeline under preview, playback mode comes first. */
    public void play(CloudVideo video, boolean playback) {
        if (!playback) {
            view.switchPlayMode(AppConstant.PLAY_MODE_PLAYBACK);
        }
        controller.play(video);
    }

    public boolean isPlayBarHidden() {
        return false;
    }
}
