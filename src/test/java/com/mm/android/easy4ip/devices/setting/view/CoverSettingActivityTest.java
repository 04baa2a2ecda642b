/*
 * Tests CoverSettingActivity, the screen that picks a device's cover picture. start saves a
 * one-channel device with a given cover mode in DeviceDao and can pre-write its cover JPEG.
 * writeJpeg makes blank square JPEGs of a chosen size, and assertMode checks the mode in both
 * DeviceDao and RemoteAlarmClient. The tests cover gallery pick and crop, switching back to the
 * automatic snapshot, and the camera permission gate, feeding results with
 * ShadowActivity.receiveResult.
 */
package com.mm.android.easy4ip.devices.setting.view;

import static com.mm.android.easy4ip.devices.setting.view.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.logic.utility.StorageUtils;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CoverSettingActivityTest {

    /**
     * The pre-written cover is named after the serial, e.g. "C2.jpg", and is 8 pixels square.
     */
    private static CoverSettingActivity start(String sn, int mode, boolean coverFile) throws Exception {
        Device device = new Device();
        device.setSN(sn);
        device.setChannelCount(1);
        device.setDevCoverMode(mode);
        DeviceDao.getInstance().addDevice(device);
        if (coverFile) {
            writeJpeg(new File(StorageUtils.getCoverDir(), sn + ".jpg"), 8);
        }
        Intent intent = new Intent().putExtra("devSN", sn);
        return Robolectric.buildActivity(CoverSettingActivity.class, intent).setup().get();
    }

    /**
     * size sets both width and height, so the tests tell pictures apart by width: 8 for covers, 4
     * for the channel snapshot.
     */
    private static void writeJpeg(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static boolean shown(CoverSettingActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void assertMode(String sn, int mode) {
        // The mode must match in the local DeviceDao and in RemoteAlarmClient.
        assertEquals(mode, DeviceDao.getInstance().getDeviceBySN(sn).getDevCoverMode());
        assertEquals(mode, RemoteAlarmClient.getInstance().getDeviceCoverMode(sn));
    }

    @Test
    public void aCroppedGalleryPictureBecomesTheCustomCover() throws Exception {
        CoverSettingActivity activity = start("C1", AppConstant.COVER_MODE_AUTO, false);
        // In auto mode with no cover file, auto is selected and the custom row is disabled.
        assertTrue(shown(activity, R.id.auto_snapshot_select));
        assertFalse(shown(activity, R.id.cover_custom_select));
        assertFalse(activity.findViewById(R.id.cover_custom_layout).isEnabled());

        activity.findViewById(R.id.device_settings_cover_photo).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The gallery pick comes first. Answering it with RESULT_OK (-1) and an image URI leads to
        // a crop request on that same URI.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, -1, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop writes to RemoteAlarmClient's output URI. The test writes the 8-pixel JPEG
        // there itself, in place of a crop app, then returns RESULT_OK with no data.
        assertEquals(RemoteAlarmClient.getInstance().getOutputUri(), output);
        writeJpeg(new File(output.getPath()), 8);
        shadow.receiveResult(crop, -1, null);

        // Once custom is selected, C1.jpg exists in the cover directory, the image view holds a
        // bitmap, and both stores hold the custom mode.
        await(() -> shown(activity, R.id.cover_custom_select));
        assertTrue(new File(StorageUtils.getCoverDir(), "C1.jpg").exists());
        assertFalse(shown(activity, R.id.auto_snapshot_select));
        assertTrue(((ImageView) activity.findViewById(R.id.cover_custom_img)).getDrawable() instanceof BitmapDrawable);
        assertMode("C1", AppConstant.COVER_MODE_CUSTOM);
    }

    @Test
    public void aDeviceWithACoverOpensOnItAndCanGoBackToAuto() throws Exception {
        CoverSettingActivity activity = start("C2", AppConstant.COVER_MODE_CUSTOM, true);
        assertTrue(shown(activity, R.id.cover_custom_select));
        assertFalse(shown(activity, R.id.auto_snapshot_select));
        assertTrue(((ImageView) activity.findViewById(R.id.cover_custom_img)).getDrawable() instanceof BitmapDrawable);

        // in auto mode a one-channel device shows its channel's snapshot
        writeJpeg(new File(StorageUtils.getCoverDir(), "C2_0.jpg"), 4);
        // C2_0.jpg is written before pressing auto; a width of 4 below shows the image is that
        // channel snapshot and not the 8-pixel cover.
        activity.findViewById(R.id.auto_snapshot).performClick();
        await(() -> shown(activity, R.id.auto_snapshot_select));
        assertFalse(shown(activity, R.id.cover_custom_select));
        assertMode("C2", AppConstant.COVER_MODE_AUTO);
        Drawable snapshot = ((ImageView) activity.findViewById(R.id.cover_custom_img)).getDrawable();
        assertEquals(4, ((BitmapDrawable) snapshot).getBitmap().getWidth());
    }

    /** Answers the screen's pending permission request as the system's permission dialog does. */
    private static void answerPermissionRequest(ShadowActivity shadow, int result) {
        // The first requested permission must be CAMERA. Robolectric exposes the request as an
        // activity started for a result, which is answered with the permission names and results
        // extras.
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // -1 is RESULT_OK.
        shadow.receiveResult(request, -1, answer);
    }

    @Test
    public void theCameraWaitsForTheCameraPermission() throws Exception {
        CoverSettingActivity activity = start("C3", AppConstant.COVER_MODE_AUTO, false);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.device_settings_cover_snapshot).performClick();
        // When the permission is denied, no camera intent follows.
        answerPermissionRequest(shadow, PackageManager.PERMISSION_DENIED);
        assertNull(shadow.getNextStartedActivityForResult());

        activity.findViewById(R.id.device_settings_cover_snapshot).performClick();
        // The grant on the application shadow is made before answering GRANTED, so a later
        // permission check agrees with the answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerPermissionRequest(shadow, PackageManager.PERMISSION_GRANTED);
        // When the permission is granted, the image-capture intent is started for a result.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivityForResult().intent.getAction());
    }
}
