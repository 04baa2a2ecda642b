/*
 * Shared state holder for one play screen. Callers set the device, channel list, current channel
 * and mode as the user moves around, and read them back wherever they hold this object. Sound goes
 * straight to the PlayWindow given at construction, the only field fixed for the object's life.
 */
package com.mm.android.player;

import android.content.Context;
import android.os.Handler;

import com.mm.android.easy4ip.devices.play.controller.PlaybackController;
import com.mm.android.easy4ip.devices.play.controller.PreviewController;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Device;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The play screen's player state: the device, the current channel and the channels handed in,
 * the current play mode (an AppConstant.PLAY_MODE_* value, -1 before the first), sound and talk,
 * the two controllers and the screen's handler, over the one play window.
 */
public class PlayerCore {

    /**
     * Mutable flag object; getTalkState always returns the same instance, so a change made through
     * it is seen by every holder.
     */
    public static class TalkState {
        private boolean talkOpened;

        public boolean isTalkOpened() {
            return talkOpened;
        }

        public void setTalkOpened(boolean talkOpened) {
            this.talkOpened = talkOpened;
        }
    }

    private final PlayWindow playWindow;
    private final TalkState talkState = new TalkState();
    private Device device;
    private Channel channel;
    /**
     * Starts empty rather than null, so reading it before setChannels gives no entries.
     */
    private List<Channel> channels = new ArrayList<>();
    private int currentMode = -1;
    private PreviewController previewController;
    private PlaybackController playbackController;
    private Handler handler;

    public PlayerCore(Context context, PlayWindow playWindow) {
        this.playWindow = playWindow;
    }

    public PlayWindow getPlayWindow() {
        return playWindow;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Returns the held list itself, not a copy, so changes a caller makes show here too;
     * setChannels likewise keeps the caller's own list.
     */
    public List<Channel> getChannelList() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    /** Opens or closes the sound of the selected window. */
    public void enableSound(boolean enable) {
        // Acts on whichever window index the PlayWindow reports as selected at the moment of the
        // call.
        playWindow.setAudio(playWindow.getSelectedWindowIndex(), enable);
    }

    public TalkState getTalkState() {
        return talkState;
    }

    /**
     * Both controllers are replaced together; passing null for one clears it.
     */
    public void setControllers(PreviewController previewController, PlaybackController playbackController) {
        this.previewController = previewController;
        this.playbackController = playbackController;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
