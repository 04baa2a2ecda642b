/*
 * Offers two ways to share a link: copying it or posting to Facebook. Both buttons go through
 * choose, which dismisses the window and passes the share id and the choice to PlayActivity's
 * presenter.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.smartSignal.R;

/**
 * Where the share's link goes: copied, or posted to Facebook.
 */
public class ShareChooseAppPopWindow extends BasePopWindow {

    public ShareChooseAppPopWindow(Activity activity, final long shareId) {
        super(activity);
        setFocusable(true);
        addButton(R.string.share_copy_link, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(shareId, false);
            }
        });
        addButton(R.string.share_facebook, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(shareId, true);
            }
        });
    }

    /**
     * facebook is false for the copy button and true for the Facebook button; the host activity
     * must be a PlayActivity or the cast throws.
     */
    private void choose(long shareId, boolean facebook) {
        dismiss();
        ((PlayActivity) activity).getPlayPresenter().shareLink(shareId, facebook);
    }
}
