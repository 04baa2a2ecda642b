package com.mm.android.easy4ip.devices.play.controller;

import android.os.Message;

import com.mm.android.easy4ip.devices.play.view.PlayView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.player.PlayerCore;

/**
 * The channel's cloud videos of a day in the cloud list.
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
    }

    public void onCloudRecordsLoaded(Message msg) {
    }

    /** Plays the cloud video, in cloud mode. */
    public void play(CloudVideo video) {
        view.switchPlayMode(AppConstant.PLAY_MODE_CLOUD);
        controller.play(video);
    }
}
