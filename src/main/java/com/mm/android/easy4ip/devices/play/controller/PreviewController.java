/*
 * Builds the live preview's two helpers, which share the same player core and view, and hands them
 * out to the presenter.
 */
package com.mm.android.easy4ip.devices.play.controller;

import com.mm.android.easy4ip.devices.play.view.PlayView;
import com.mm.android.player.PlayerCore;

/**
 * Live preview's parts: the window player and talk.
 */
public class PreviewController {
    private final PreviewPlayHelper playHelper;
    private final TalkHelper talkHelper;

    public PreviewController(PlayerCore playerCore, PlayView view) {
        playHelper = new PreviewPlayHelper(playerCore, view);
        talkHelper = new TalkHelper(playerCore, view);
    }

    public PreviewPlayHelper getPlayHelper() {
        return playHelper;
    }

    public TalkHelper getTalkHelper() {
        return talkHelper;
    }
}
