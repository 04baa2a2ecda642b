/*
 * Checks the live-share flow of PlayActivity against RemoteAlarmClient's share state. startShared
 * opens a one-channel camera whose channel 0 has the LiveShare ability, and the live button opens
 * the share popup. press waits for a button with a given text in the latest popup, then clicks it.
 * One test creates a share, copies its link and extends it; the other closes an existing share,
 * then shares again through FacebookActivity.
 */
package com.mm.android.easy4ip.devices.play;

import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.await;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.channels;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.click;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.device;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.start;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.facebook.FacebookActivity;
import com.mm.android.service.LiveShare;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityShareTest {
    /**
     * 24 × 3,600,000 ms, which is one day.
     */
    private static final long DAY = 24 * 3600000L;

    /** Clicks the button of that text once the latest popup shows one. */
    static void press(int textId) throws InterruptedException {
        // The text comes from resources, so it matches the button label exactly.
        String text = RuntimeEnvironment.getApplication().getString(textId);
        await(() -> button(text) != null);
        button(text).performClick();
    }

    static View button(String text) {
        PopupWindow popup = latest();
        // A missing or closed popup counts as not found, so press keeps waiting.
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        ViewGroup content = (ViewGroup) popup.getContentView();
        // Only the direct Button children of the content view are searched.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    static PopupWindow latest() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static PlayActivity startShared(String sn) throws InterruptedException {
        RemoteAlarmClient.getInstance().setChannelAbilities(sn, 0, "LiveShare");
        PlayActivity activity = start(device(sn, 1, true), channels(sn, 1, 1));
        await(() -> visible(activity, R.id.play_live_btn));
        return activity;
    }

    @Test
    public void sharingAChannelCreatesTheShareCopiesItsLinkAndChangesItsEnd() throws Exception {
        PlayActivity activity = startShared("S1");
        click(activity, R.id.play_live_btn);
        press(R.string.share_time_1_day);
        await(() -> RemoteAlarmClient.getInstance().getLiveShare("S1", 0) != null);
        LiveShare share = RemoteAlarmClient.getInstance().getLiveShare("S1", 0);
        // The new share ends one day from now, with 60 s allowed for the time between creation and
        // this check.
        assertTrue(Math.abs(share.getEndTime() - System.currentTimeMillis() - DAY) < 60000);

        // The first press opens a second popup, kept as choose. The second press, inside that
        // popup, copies the link; afterwards the newest popup is closed and is not choose, and the
        // share's link is on the clipboard.
        press(R.string.share_copy_link);
        PopupWindow choose = latest();
        press(R.string.share_copy_link);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(latest() != choose && !latest().isShowing());
        assertEquals(share.getLink(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a shared channel's live button changes the end of its share
        click(activity, R.id.play_live_btn);
        press(R.string.share_time_7_days);
        // Pressing 7 days on an existing share moves the end of that same LiveShare object past
        // six days from now.
        await(() -> share.getEndTime() > System.currentTimeMillis() + 6 * DAY);

    }

    @Test
    public void closingAShareEndsItAndANewShareGoesToFacebook() throws Exception {
        PlayActivity activity = startShared("S2");
        // Creates a share directly, before the popup opens, for the close path.
        RemoteAlarmClient.getInstance().createLiveShare("S2", 0, System.currentTimeMillis() + DAY);
        click(activity, R.id.play_live_btn);
        press(R.string.share_close);
        press(R.string.share_close_confirm);
        await(() -> RemoteAlarmClient.getInstance().getLiveShare("S2", 0) == null);

        // shared again, the link goes to Facebook through the SDK's share dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // INTERNET is granted just before this; a one-hour share is then created and posted
        // through the Facebook button.
        click(activity, R.id.play_live_btn);
        press(R.string.share_time_1_hour);
        press(R.string.share_facebook);
        ShadowActivity shadow = shadowOf(activity);
        // The share dialog starts FacebookActivity for a result, and its extras, turned into a
        // string, contain the new share's link.
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), intent.getComponent().getClassName());
        String link = RemoteAlarmClient.getInstance().getLiveShare("S2", 0).getLink();
        assertTrue(String.valueOf(intent.getExtras()).contains(link));
    }
}
