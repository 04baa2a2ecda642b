/*
 * Builds the popup window for a requested type, first dismissing the window this factory built
 * before, and lays the new one out for the given orientation. The share windows read the share id,
 * the link or end time, and the channel from fields set earlier. So setShareInfo or setChannel
 * must run before create for those types; until they do, the windows get null or 0. The title
 * argument is passed along but no case reads it.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.widget.PopupWindow;

import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.Channel;

/**
 * Makes and shows the app's popups. One factory shows one popup at a time: the one
 * it showed before closes.
 */
public class PopWindowFactory {
    /**
     * Read only when a set-share-time window is built; null until setChannel is called.
     */
    private Channel channel;
    private long shareId;
    private String shareInfo;
    /**
     * The window last returned by create; it is dismissed at the start of the next create, so one
     * factory never leaves two of its windows open.
     */
    private PopupWindow current;

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /** The share the next window works on, with its link or its end time. */
    public void setShareInfo(long shareId, String shareInfo) {
        this.shareId = shareId;
        this.shareInfo = shareInfo;
    }

    /** Shows the window of the type, placed for portrait or landscape; null for a type it does not make. */
    public PopupWindow create(Activity activity, boolean portrait, AppConstant.PopWindowType type, String title) {
        if (current != null) {
            current.dismiss();
        }
        BasePopWindow window;
        switch (type) {
            case PTZPop:
                window = new PtzPopWindow(activity);
                break;
            case DeviceListPop:
                window = new DeviceListPopWindow(activity);
                break;
            case SetShareTimePop:
                window = new SetShareTimePopWindow(activity, channel);
                break;
            case ShareChooseAppPop:
                window = new ShareChooseAppPopWindow(activity, shareId);
                break;
            case CopyShareLinkPop:
                window = new CopyShareLinkPopWindow(activity, shareId, shareInfo);
                break;
            case ResetShareTimePop:
                window = new ResetShareTimePopWindow(activity, shareId, shareInfo);
                break;
            case CloseSharePop:
                window = new CloseSharePopWindow(activity);
                break;
            case DevRestartGuidePop:
                window = new DevRestartGuidePopWindow(activity);
                break;
            // The earlier window is already dismissed by now, so an unknown type leaves no window
            // of this factory on screen.
            default:
                return null;
        }
        // Layout runs before the window is recorded and returned, so the caller gets it already
        // laid out for portrait or landscape.
        window.updateLayout(activity, portrait);
        current = window;
        return window;
    }

    /** Shows the window of the type (see {@link #create}). */
    public PopupWindow showPopWindow(Activity activity, boolean portrait, AppConstant.PopWindowType type, String title) {
        return create(activity, portrait, type, title);
    }
}
