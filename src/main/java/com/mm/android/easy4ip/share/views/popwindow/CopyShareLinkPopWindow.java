/*
 * Shows the share link as text and, on a tap, copies it with a success message passed to
 * ClipboardUtils, then closes.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mm.android.smartSignal.R;
import com.mm.easy4ip.dhcommonlib.utils.ClipboardUtils;

/**
 * The share's link, and a button that puts it on the clipboard.
 */
public class CopyShareLinkPopWindow extends BasePopWindow {

    /**
     * shareLink is final, so the click listener copies the value given at construction.
     */
    public CopyShareLinkPopWindow(final Activity activity, long shareId, final String shareLink) {
        super(activity);
        setFocusable(true);
        TextView link = new TextView(activity);
        link.setText(shareLink);
        content.addView(link);
        addButton(R.string.share_copy_link, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy happens before dismiss and uses the constructor's activity as context
                // and for the success text.
                ClipboardUtils.copyText(activity, shareLink, activity.getString(R.string.common_copy_success));
                dismiss();
            }
        });
    }
}
