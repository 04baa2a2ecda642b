/*
 * Keeps which channel each of up to 16 preview windows shows and the stream each one uses, and
 * drives the player's window to play, stop and restore them. startPlay fills the windows from the
 * handed-in channels, and the other calls act on a window index or on the window that is selected.
 * Each play, stop and audio change reports the window to the optional callback, which the
 * presenter uses to refresh that window's controls.
 */
package com.mm.android.easy4ip.devices.play.controller;

import com.mm.android.easy4ip.devices.play.view.PlayView;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.player.PlayerCore;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Live preview: which channel each window shows, its stream (0 main/HD, 1 sub/SD), and playing,
 * stopping and restoring the windows through the play window. The callback hears of each window
 * whose state changed.
 */
public class PreviewPlayHelper {

    public interface Callback {
        void onWindowStateChanged(int index);
    }

    public static class StreamInfo {
        /**
         * Starts as the sub stream, matching every window's starting stream.
         */
        private int streamType = 1;

        public int getStreamType() {
            return streamType;
        }
    }

    /**
     * Splits the screen can show: 1, 2x2, 3x3 and 4x4 windows.
     */
    private static final int[] SPLITS = {1, 4, 9, 16};
    private final PlayerCore playerCore;
    private final PlayView view;
    /**
     * Channel per window, null for an empty window; 16 is the most windows the helper tracks.
     */
    private final Channel[] windows = new Channel[16];
    /**
     * Stream per window, 0 main or 1 sub; the constructor sets them all to sub.
     */
    private final int[] streams = new int[16];
    /**
     * A single record of the stream type switched most recently, shared by all windows.
     */
    private final StreamInfo streamInfo = new StreamInfo();
    private Callback callback;

    public PreviewPlayHelper(PlayerCore playerCore, PlayView view) {
        this.playerCore = playerCore;
        this.view = view;
        Arrays.fill(streams, 1);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private PlayWindow window() {
        return playerCore.getPlayWindow();
    }

    /**
     * Puts the channels handed in into the first windows, one each, with the smallest split that
     * shows them all, and plays them. The windows (pages) cover every channel of the device.
     */
    public void startPlay() {
        List<Channel> channels = playerCore.getChannelList();
        // At most 16 channels are placed; any extra channels are left out.
        int count = Math.min(channels.size(), windows.length);
        // The window count covers every device channel even when fewer channels are handed in,
        // leaving empty windows that the device list can fill.
        window().setWindowCount(Math.max(count, playerCore.getDevice().getChannelCount()));
        int split = 1;
        // Picks the first split that is at least count: 5 channels give 9 and 0 channels give 1;
        // above 16 the loop ends on 16.
        for (int s : SPLITS) {
            split = s;
            if (s >= count) {
                break;
            }
        }
        window().setSelectedWindow(0);
        view.setSplit(split);
        for (int i = 0; i < count; i++) {
            windows[i] = channels.get(i);
            play(i);
        }
    }

    /** The next split of 1, 4, 9, 16 while the split is smaller than the windows in use, else 1. */
    public int nextSplit() {
        int split = window().getSplitNumber();
        // Once the split already shows every window, the next tap goes back to 1: with 8 windows,
        // 4 goes to 9, then 9 goes to 1.
        if (split >= window().getWindowCount()) {
            return 1;
        }
        for (int s : SPLITS) {
            if (s > split) {
                return s;
            }
        }
        // From a split of 16 no larger one is left.
        return 1;
    }

    public Channel getWindowChannel(int index) {
        return windows[index];
    }

    public void play(int index) {
        Channel channel = windows[index];
        // An empty window has nothing to play and reports no state change.
        if (channel == null) {
            return;
        }
        // The source names the device, the channel number and the window's stream, so a stream
        // switch takes effect on the next play.
        window().play(index, "live://" + channel.getDeviceSN() + "/" + channel.getNum() + "/" + streams[index]);
        notifyState(index);
    }

    public void stop(int index) {
        window().stop(index);
        notifyState(index);
    }

    /** Plays a channel of the device in a window, in place of what the window showed. */
    public void playChannel(int index, Channel channel) {
        // The old source stops before the window takes the new channel.
        window().stop(index);
        windows[index] = channel;
        play(index);
    }

    /** The device's channels that no window shows. */
    public List<Channel> getIdleChannels() {
        List<Channel> idle = new ArrayList<>();
        Device device = playerCore.getDevice();
        // Channel numbers run from 0 to the device's channel count minus 1; a number the
        // ChannelManager does not know is left out.
        for (int num = 0; num < device.getChannelCount(); num++) {
            boolean shown = false;
            for (Channel channel : windows) {
                shown |= channel != null && channel.getNum() == num;
            }
            Channel channel = ChannelManager.getInstance().getChannel(device.getSN(), num);
            if (!shown && channel != null) {
                idle.add(channel);
            }
        }
        return idle;
    }

    public void stopAllPlay() {
        for (int i = 0; i < windows.length; i++) {
            // Only windows that hold a source are stopped, so the callback hears only of those.
            if (window().getSource(i) != null) {
                stop(i);
            }
        }
    }

    /** Plays the selected window again. */
    public void refreshPlay() {
        int index = window().getSelectedWindowIndex();
        window().stop(index);
        play(index);
    }

    /** Plays again every window that has a channel and is not playing. */
    public void restorePlay() {
        for (int i = 0; i < windows.length; i++) {
            // Windows stopped by the user count as not playing and start again too; empty windows
            // are left alone.
            if (windows[i] != null && !window().isPlaying(i)) {
                play(i);
            }
        }
    }

    public void onDeviceLoginSuccess() {
        restorePlay();
    }

    /** The windows play again with the new password. */
    public void onPasswordModified() {
        for (int i = 0; i < windows.length; i++) {
            // Every window with a channel restarts, including ones that were stopped, so that they
            // reconnect.
            if (windows[i] != null) {
                window().stop(i);
                play(i);
            }
        }
    }

    /** Switches the window between the main (HD) and the sub (SD) stream. */
    public void switchStream(int index) {
        // 1 minus the value swaps 0 and 1.
        streams[index] = 1 - streams[index];
        streamInfo.streamType = streams[index];
        // A stopped window keeps the new stream for its next play.
        if (window().isPlaying(index)) {
            window().stop(index);
            play(index);
        }
        view.updateStreamButton(index);
    }

    public StreamInfo getStreamInfo() {
        return streamInfo;
    }

    /** The channels offer one main and one sub stream, not a choice of several. */
    public boolean isMultiStream(int index) {
        return false;
    }

    public int getSelectedStream(int index) {
        // No stream index is chosen, so every window answers -1.
        return -1;
    }

    public boolean isHdStream(int index) {
        return streams[index] == 0;
    }

    public boolean isPlaying(int index) {
        return window().isPlaying(index);
    }

    public boolean isAudioOpened(int index) {
        return window().isAudioOpened(index);
    }

    public void switchAudio(int index) {
        window().setAudio(index, !window().isAudioOpened(index));
        notifyState(index);
    }

    /** Sends a PTZ operation ("up", "down", "left", "right") for the selected window's channel. */
    public void controlPtz(final String operation) {
        // The channel is read on the calling thread; the PTZ call runs on a new thread and its
        // answer is not used.
        final Channel channel = windows[window().getSelectedWindowIndex()];
        if (channel != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RemoteAlarmClient.getInstance().controlPtz(channel.getDeviceSN(), channel.getNum(), operation);
                }
            }).start();
        }
    }

    private void notifyState(int index) {
        if (callback != null) {
            callback.onWindowStateChanged(index);
        }
    }
}
