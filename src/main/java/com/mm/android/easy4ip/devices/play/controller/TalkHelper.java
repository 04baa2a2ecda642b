/*
 * Opens or closes two-way talk by setting the talk state shared through the player core and
 * updating the view. Opening is refused with a toast unless the selected window is playing. Only a
 * successful open posts the "isTalking" event on the default EventBus.
 */
package com.mm.android.easy4ip.devices.play.controller;

import com.mm.android.common.baseclass.BaseEvent;
import com.mm.android.easy4ip.devices.play.view.PlayView;
import com.mm.android.player.PlayerCore;
import com.mm.android.smartSignal.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Two-way talk with the selected window's channel; it needs that window to be playing. Opening
 * it posts the "isTalking" event.
 */
public class TalkHelper {
    private final PlayerCore playerCore;
    private final PlayView view;

    public TalkHelper(PlayerCore playerCore, PlayView view) {
        this.playerCore = playerCore;
        this.view = view;
    }

    public void switchTalk(boolean open) {
        // Only opening is checked, so closing always goes through, even after the window has
        // stopped.
        if (open && !playerCore.getPlayWindow().isPlaying(playerCore.getPlayWindow().getSelectedWindowIndex())) {
            view.showToast(R.string.play_talk_need_play);
            return;
        }
        playerCore.getTalkState().setTalkOpened(open);
        view.updateTalkState(open);
        // Closing posts no event.
        if (open) {
            BaseEvent event = new BaseEvent();
            event.setCode("isTalking");
            EventBus.getDefault().post(event);
        }
    }
}
