/*
 * Plays one record at a time in window 0 of the player's window, whether it comes from the
 * device's timeline or from the cloud list. It creates and owns both loading helpers, passing
 * itself in so that their play calls end here. The last record played is kept, so that pause,
 * close and reopen can act on it after its source has been stopped.
 */
package com.mm.android.easy4ip.devices.play.controller;

import com.mm.android.easy4ip.devices.play.view.PlayBarView;
import com.mm.android.easy4ip.devices.play.view.PlayView;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.player.PlayerCore;
import com.mm.uc.PlayWindow;

/**
 * Plays one record (of the device or the cloud) in window 0, and owns the two helpers that load
 * the records: the device's timeline and the cloud list.
 */
public class PlaybackController {
    private final PlayerCore playerCore;
    private final PlayView view;
    private final PlaybackHelper playbackHelper;
    private final CloudHelper cloudHelper;
    /**
     * Last record played; null until the first play, and kept through close so that switchPause
     * and reopen can start it again.
     */
    private CloudVideo record;

    public PlaybackController(PlayerCore playerCore, PlayView view) {
        this.playerCore = playerCore;
        this.view = view;
        playbackHelper = new PlaybackHelper(playerCore, view, this);
        cloudHelper = new CloudHelper(playerCore, view, this);
    }

    public PlaybackHelper getPlaybackHelper() {
        return playbackHelper;
    }

    public CloudHelper getCloudHelper() {
        return cloudHelper;
    }

    private PlayWindow window() {
        return playerCore.getPlayWindow();
    }

    public CloudVideo getRecord() {
        return record;
    }

    public void play(CloudVideo video) {
        record = video;
        // Stopping first leaves window 0 with only the new source.
        window().stop(0);
        window().play(0, video.getSource());
        view.setPlayState(0, true);
        PlayBarView playBar = view.getPlayBarView();
        // The bar may not exist yet, so the record is then shown only by the window.
        if (playBar != null) {
            playBar.setRecord(video);
        }
    }

    /** Pauses or goes on; a closed record starts again. */
    public void switchPause() {
        if (record == null) {
            return;
        }
        // No source means close stopped the window, so the kept record starts again from the
        // beginning rather than resuming.
        if (window().getSource(0) == null) {
            play(record);
            return;
        }
        // Passing the current playing state pauses a playing window and resumes a paused one; the
        // state is read again afterwards for the button.
        window().pause(0, window().isPlaying(0));
        view.setPlayState(0, window().isPlaying(0));
    }

    public void switchSound() {
        // Toggles window 0's audio from its current state, then refreshes the sound button.
        window().setAudio(0, !window().isAudioOpened(0));
        view.updateSoundButton(0);
    }

    /** Stops window 0; the record is kept for reopen. */
    public void close() {
        window().stop(0);
    }

    /** Opens the kept record again, paused. */
    public void reopen() {
        // Does nothing when nothing was played or window 0 still holds a source, so a reopen never
        // restarts a record that is open.
        if (record != null && window().getSource(0) == null) {
            window().play(0, record.getSource());
            window().pause(0, true);
        }
    }
}
