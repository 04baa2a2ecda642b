/*
 * Drives the detection sensitivity screen against RemoteAlarmClient and the DeviceConfigUtils
 * cache. Each test seeds the cloud or the cache and starts the screen from intent extras. It waits
 * for the asynchronous load to reveal the sensitivity area, picks a level and saves. The saved
 * level is then checked in three places: the cloud, the per-channel cache and the result the
 * activity returns.
 */
package com.mm.android.easy4ip.devices.setting.view;

import static com.mm.android.easy4ip.devices.setting.view.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mm.android.logic.utility.DeviceConfigUtils;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetectionStallActivityTest {

    /**
     * setup() runs create, start and resume, so the view tree exists on return, while the load it
     * starts may still be pending.
     */
    private static DetectionStallActivity start(String sn, int channel, boolean mobileDetect) {
        Intent intent = new Intent()
                .putExtra("devSN", sn)
                .putExtra("channelNum", channel)
                .putExtra("HAS_MOBILE_DETECT_ABILITY", mobileDetect);
        return Robolectric.buildActivity(DetectionStallActivity.class, intent).setup().get();
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Save must be enabled before the click, so a pick equal to the loaded level fails here
     * instead of waiting out the five-second limit.
     */
    private static void saveAndAwaitFinish(final DetectionStallActivity activity) throws InterruptedException {
        View save = activity.findViewById(R.id.title_right);
        assertTrue(save.isEnabled());
        save.performClick();
        await(activity::isFinishing);
    }

    @Test
    public void mobileDetectLevelLoadsAndSavesRemotely() throws Exception {
        // The cloud is seeded at level 6; with the mobile-detect flag set, the screen offers a
        // sixth row.
        RemoteAlarmClient.getInstance().setMobileDetectSensitivity("MD1", "1", 6);
        final DetectionStallActivity activity = start("MD1", 1, true);
        await(() -> visible(activity, R.id.sensitivity_setting_area));
        assertTrue(activity.findViewById(R.id.sensitivity_setting_6).isSelected());
        assertTrue(visible(activity, R.id.device_manager_sensitivity_6_layout));
        View save = activity.findViewById(R.id.title_right);
        // Save starts disabled, before any new level is picked.
        assertFalse(save.isEnabled());

        activity.findViewById(R.id.sensitivity_setting_4).performClick();
        // Picking 4 clears the selection of 6.
        assertFalse(activity.findViewById(R.id.sensitivity_setting_6).isSelected());
        saveAndAwaitFinish(activity);

        // Level 4 must reach the cloud, the cache and the DetectionStall extra of an OK result.
        assertEquals(4, RemoteAlarmClient.getInstance().getDetectSettings("MD1", "1").getSensitivity());
        assertEquals(4, DeviceConfigUtils.getSensitivity("MD1", 1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("DetectionStall", 0));
    }

    @Test
    public void motionDetectSaveIsReadBackAsTheSameLevel() throws Exception {
        RemoteAlarmClient.getInstance().setMotionDetect("MO1", "0", 85, 1);
        int[] buttons = {R.id.sensitivity_setting_1, R.id.sensitivity_setting_2, R.id.sensitivity_setting_3,
                R.id.sensitivity_setting_4, R.id.sensitivity_setting_5};
        int shown = R.id.sensitivity_setting_5;
        // Each pass clicks button n while expecting button n-1 from the previous save, so the
        // click always differs from the shown level and save stays enabled. The first pass expects
        // button 5 for the seeded values; pass 2 expects button 1, saved in pass 1.
        for (int level = 1; level <= 5; level++) {
            // Nothing cached: the level comes from the score and sleep time the last save stored.
            DeviceConfigUtils.saveSensitivity("MO1", 0, 0);
            final DetectionStallActivity activity = start("MO1", 0, false);
            await(() -> visible(activity, R.id.sensitivity_setting_area));
            assertTrue(activity.findViewById(shown).isSelected());
            // Without the mobile-detect flag the sixth row stays hidden.
            assertFalse(visible(activity, R.id.device_manager_sensitivity_6_layout));

            activity.findViewById(buttons[level - 1]).performClick();
            saveAndAwaitFinish(activity);
            assertEquals(level, DeviceConfigUtils.getSensitivity("MO1", 0));
            shown = buttons[level - 1];
        }
    }

    @Test
    public void failedLoadShowsErrorAndCachedLevelSkipsLoad() throws Exception {
        // The cloud has no record for NONE, so the load fails: the error view shows and the area
        // and progress bar are both hidden.
        final DetectionStallActivity failed = start("NONE", 0, false);
        await(() -> visible(failed, R.id.sensitivity_setting_exception));
        assertFalse(visible(failed, R.id.sensitivity_setting_area));
        assertFalse(visible(failed, R.id.sensitivity_setting_pb));

        // With level 2 cached, the next start shows the area at once, with no wait, because the
        // cached value is used instead of loading.
        DeviceConfigUtils.saveSensitivity("NONE", 0, 2);
        DetectionStallActivity cached = start("NONE", 0, false);
        assertTrue(visible(cached, R.id.sensitivity_setting_area));
        assertTrue(cached.findViewById(R.id.sensitivity_setting_2).isSelected());

        // Leaving with an unsaved pick asks first; confirming leaves without saving.
        cached.findViewById(R.id.sensitivity_setting_5).performClick();
        // With an unsaved pick, title_left opens a confirm dialog instead of finishing.
        cached.findViewById(R.id.title_left).performClick();
        assertFalse(cached.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        assertTrue(cached.isFinishing());
        // The cache still holds 2, so confirming left without saving the pick of 5.
        assertEquals(2, DeviceConfigUtils.getSensitivity("NONE", 0));
    }
}
