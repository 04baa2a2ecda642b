/*
 * Drives a two-step flow through startActivityForResult. A pick method stores the target Uri and
 * crop settings and starts the camera or the gallery; onActivityResult then feeds that result into
 * the crop screen. When the crop returns, the listener gets the output path, and a non-OK result
 * at any step reports a cancel. The stored Uris and options are shared state, so one instance
 * handles one pick at a time and a new pick overwrites them.
 */
package com.mm.android.mobilecommon.takephoto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TakePhotoItem;

import java.io.File;

/**
 * Gets a cropped picture from the system camera or gallery: starts the camera (or picker), hands
 * what comes back to the system crop screen, which writes the crop to the given Uri, and tells the
 * listener. The activity forwards its onActivityResult here.
 */
public class TakePhoto {

    public interface TakeResultListener {
        void onTakeSuccess(TakePhotoItem takePhotoItem);

        void onTakeFail(TakePhotoItem takePhotoItem, String message);

        void onTakeCancel();
    }

    /**
     * These codes must differ from the activity's own request codes, since onActivityResult claims
     * exactly these three and ignores all others.
     */
    private static final int REQUEST_CAPTURE = 1001;
    private static final int REQUEST_PICK = 1002;
    private static final int REQUEST_CROP = 1003;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outputUri;
    private CropOptions cropOptions;
    /**
     * Content Uri of the cache file the camera writes into; each capture sets it, and it is read
     * when the capture result arrives.
     */
    private Uri captureUri;

    public TakePhoto(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Camera, then crop into outputUri. */
    public void pickFromCaptureWithCrop(Uri outputUri, CropOptions cropOptions) {
        this.outputUri = outputUri;
        this.cropOptions = cropOptions;
        // The camera app writes into the cache folder through the app's FileProvider.
        captureUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                new File(activity.getCacheDir(), "capture.jpg"));
        // Every capture uses the same cache file, so each one overwrites the last. getUriForFile
        // needs a FileProvider declared with this authority whose paths cover the cache folder.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        // The grant flags let the camera app write into the app's content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    /** Gallery, then crop into outputUri. */
    public void pickFromGalleryWithCrop(Uri outputUri, CropOptions cropOptions) {
        this.outputUri = outputUri;
        this.cropOptions = cropOptions;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_PICK);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK && requestCode != REQUEST_CROP) {
            return;
        }
        // Any non-OK result, a cancelled crop included, ends the flow with onTakeCancel.
        if (resultCode != Activity.RESULT_OK) {
            listener.onTakeCancel();
            return;
        }
        if (requestCode == REQUEST_CAPTURE) {
            // The camera wrote into captureUri, so that Uri is cropped rather than anything in the
            // returned intent.
            crop(captureUri);
        } else if (requestCode == REQUEST_PICK) {
            if (data == null || data.getData() == null) {
                listener.onTakeFail(new TakePhotoItem(outputUri.getPath()), "no picture picked");
            } else {
                crop(data.getData());
            }
        } else {
            // With return-data false the crop screen writes into outputUri, so that path is the
            // delivered file.
            listener.onTakeSuccess(new TakePhotoItem(outputUri.getPath()));
        }
    }

    private void crop(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropOptions.getAspectX());
        intent.putExtra("aspectY", cropOptions.getAspectY());
        intent.putExtra("outputX", cropOptions.getOutputX());
        intent.putExtra("outputY", cropOptions.getOutputY());
        intent.putExtra("scale", true);
        // No bitmap comes back in the result intent; the image goes only to outputUri.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CROP);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Covers a device where no app handles the camera, pick or crop action; the failure
            // carries the exception's message.
            listener.onTakeFail(new TakePhotoItem(outputUri.getPath()), e.getMessage());
        }
    }
}
