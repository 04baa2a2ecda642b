/*
 * Maps the cover screen's clicks to option choices on the view, and stores a new cover mode
 * through one shared path: a background task writes the mode to the cloud and then to the local
 * database, and on the main thread the in-memory Device is updated and the view redrawn. saveCover
 * first copies the picked photo into the cover folder and then runs that same path with the custom
 * mode. A failure of any step ends in one error tip carrying the business error code, if there is
 * one.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.view.View;

import com.mm.android.easy4ip.devices.setting.view.CoverSettingActivity;
import com.mm.android.easy4ip.devices.setting.view.contract.CoverSettingContract;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.logic.utility.StorageUtils;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.takephoto.model.TakePhotoItem;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The cover screen's listener (title back, the auto and custom rows, take a photo, pick from the
 * gallery) and the place that stores the device's cover mode and custom picture.
 */
public class CoverSettingPresenter implements View.OnClickListener {

    private final Context context;
    private final CoverSettingContract view;
    private final Device device;

    public CoverSettingPresenter(Context context, CoverSettingContract view, Device device) {
        this.context = context;
        this.view = view;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.auto_snapshot) {
            view.onOptionSelected(context, CoverSettingActivity.OPTION_AUTO_SNAPSHOT);
        } else if (id == R.id.cover_custom_layout) {
            view.onOptionSelected(context, CoverSettingActivity.OPTION_ALBUM);
        } else if (id == R.id.device_settings_cover_snapshot) {
            view.onOptionSelected(context, CoverSettingActivity.OPTION_CAMERA);
        } else if (id == R.id.device_settings_cover_photo) {
            view.onOptionSelected(context, CoverSettingActivity.OPTION_GALLERY);
        } else {
            view.closeView();
        }
    }

    /**
     * Stores mode (an AppConstant.COVER_MODE_* value) in the cloud and locally, then redraws;
     * showSavedTip adds a toast on success.
     */
    public void setCoverMode(final int mode, boolean showSavedTip) {
        // No loading indicator is shown on this path, yet both result callbacks call hideLoading
        // anyway.
        run(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return storeCoverMode(mode);
            }
        }, showSavedTip);
    }

    /** Keeps the cropped picture as <SN>.jpg in the cover folder and switches to the custom mode. */
    public void saveCover(final String devSn, final TakePhotoItem takePhotoItem) {
        view.showLoading();
        run(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The copy comes before the mode is stored, so a failed copy leaves both the cloud
                // and the local mode unchanged; the file is named after devSn, while the mode is
                // stored for the presenter's device.
                copy(new File(takePhotoItem.getPath()), new File(StorageUtils.getCoverDir(), devSn + ".jpg"));
                return storeCoverMode(AppConstant.COVER_MODE_CUSTOM);
            }
        }, true);
    }

    private int storeCoverMode(int mode) throws BusinessException {
        // The cloud write comes first, so if it throws BusinessException the local database keeps
        // its old mode.
        RemoteAlarmClient.getInstance().setDeviceCoverMode(device.getSN(), mode);
        DeviceDao.getInstance().updateCoverMode(device.getSN(), mode);
        return mode;
    }

    private void run(Callable<Integer> task, final boolean showSavedTip) {
        Observable.fromCallable(task)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        // Only a BusinessException carries a code; an IOException from the copy or
                        // any other failure is reported with code 0.
                        int code = e instanceof BusinessException ? ((BusinessException) e).errorCode : 0;
                        view.showErrorTip(R.string.device_settings_cover_set_failed, code);
                    }

                    @Override
                    public void onNext(Integer mode) {
                        view.hideLoading();
                        // The returned mode is written into the shared Device object before
                        // redrawing, so the view reads the new mode from it.
                        device.setDevCoverMode(mode);
                        view.updateCoverView(device);
                        if (showSavedTip) {
                            view.showToast(context.getString(R.string.device_settings_cover_saved));
                        }
                    }
                });
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream and cannot return 0 because the buffer is
            // never empty, so the loop ends only there; an existing file with the target name is
            // truncated and overwritten.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
