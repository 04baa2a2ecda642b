/*
 * Lets the user choose a device's cover picture, either an automatic snapshot or a custom image.
 * The device is looked up by the serial number passed in the intent, and a CoverSettingPresenter
 * is built for it that receives every click. The presenter drives the screen back through the
 * CoverSettingContract methods: onOptionSelected, updateCoverView, loading, toasts and closeView.
 * Camera and gallery picks go through the take-photo helper with a square 200x200 crop, and a
 * successful pick is handed to presenter.saveCover. The cover preview is drawn from image files in
 * the storage cover directory, in onCreate and again in every onResume.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.easy4ip.devices.setting.presenter.CoverSettingPresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.CoverSettingContract;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.logic.utility.StorageUtils;
import com.mm.android.mobilecommon.callback.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TakePhotoItem;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.smartSignal.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

public class CoverSettingActivity extends BaseActivity implements CoverSettingContract {

    private CommonTitle titleBar;
    private RelativeLayout autoSnapshotLayout;
    private ImageView autoSnapshotSelect;

    private RelativeLayout customLayout;
    private ImageView customImage;
    private ImageView customSelect;
    private TextView snapshotText;
    private TextView photoText;
    private TextView customText;
    private TextView snapshotTipText;

    private Uri capturedUri;
    private Uri croppedUri;
    private CoverSettingPresenter presenter;
    private Device device;
    private String devSn;
    private String coverDir;
    private PermissionHelper permissionHelper;
    private CropOptions cropOptions;

    /**
     * Option codes that onOptionSelected switches on; any other value is ignored.
     */
    public static final int OPTION_AUTO_SNAPSHOT   = 1;
    public static final int OPTION_ALBUM           = 2;
    public static final int OPTION_CAMERA          = 3;
    public static final int OPTION_GALLERY         = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate runs, so keep this order unless the base
        // class is checked.
        setContentView(R.layout.device_settings_cover_setting);
        super.onCreate(savedInstanceState);
        bindViews();
        initData();
    }

    private void bindViews() {
        customText = (TextView) findViewById(R.id.cover_custom_tv);
        titleBar = (CommonTitle) findViewById(R.id.device_settings_cover_title);
        autoSnapshotLayout = (RelativeLayout) findViewById(R.id.auto_snapshot);
        autoSnapshotSelect = (ImageView) findViewById(R.id.auto_snapshot_select);
        customLayout = (RelativeLayout) findViewById(R.id.cover_custom_layout);
        customImage = (ImageView) findViewById(R.id.cover_custom_img);
        customSelect = (ImageView) findViewById(R.id.cover_custom_select);
        snapshotText = (TextView) findViewById(R.id.device_settings_cover_snapshot);
        photoText = (TextView) findViewById(R.id.device_settings_cover_photo);
        snapshotTipText = (TextView) findViewById(R.id.cover_snapshot_tv);
    }

    private void initData() {
        // The extras and the "devSN" key must be present, and the device must exist in DeviceDao,
        // because the device is used below without a null check.
        devSn = getIntent().getExtras().getString("devSN");
        device = DeviceDao.getInstance().getDeviceBySN(devSn);
        presenter = new CoverSettingPresenter(this, this, device);
        coverDir = StorageUtils.getCoverDir();
        permissionHelper = new PermissionHelper(this);
        // Shared by the camera and gallery paths: the crop is a 1:1 square scaled to 200x200
        // pixels.
        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(200).setOutputY(200).create();

        // Multi-channel devices cannot use an automatic snapshot cover, so that row is disabled,
        // its check mark hidden and its tip greyed out.
        if (device.getChannelCount() > 1) {
            autoSnapshotLayout.setEnabled(false);
            autoSnapshotSelect.setVisibility(View.INVISIBLE);
            snapshotTipText.setTextColor(getResources().getColor(R.color.colour_texthint_gray));
        }
        String fileName = device.getSN() + ".jpg";
        File file = new File(coverDir, fileName);
        // The custom row is usable only when the device has a stored cover path or a file named
        // after the serial number already exists. For serial "ABC" that file is coverDir/ABC.jpg;
        // if neither exists, the row is greyed out and auto snapshot is shown as selected.
        if (TextUtils.isEmpty(device.getDevCoverPath()) && !file.exists()) {
            customLayout.setEnabled(false);
            customText.setTextColor(getResources().getColor(R.color.colour_texthint_gray));
            customSelect.setVisibility(View.INVISIBLE);

            autoSnapshotSelect.setVisibility(View.VISIBLE);
        } else {
            customLayout.setEnabled(true);
            customText.setTextColor(getResources().getColor(R.color.text_black));
        }
        // Runs after the enable logic above and can override its check marks and colours from the
        // stored cover mode.
        updateCoverView(device);

        // The presenter is the one click listener for the title back button, both option rows and
        // both text buttons.
        titleBar.setLeftListener(presenter);
        autoSnapshotLayout.setOnClickListener(presenter);
        customLayout.setOnClickListener(presenter);
        snapshotText.setOnClickListener(presenter);
        photoText.setOnClickListener(presenter);
    }

    @Override
    public void onOptionSelected(Context context, int option) {
        switch (option) {
            case OPTION_ALBUM:
                applyCoverMode(AppConstant.COVER_MODE_CUSTOM);
                break;
            case OPTION_CAMERA:
                // The capture starts only from onGranted, so nothing is launched unless the camera
                // permission is granted.
                this.permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The crop result lands at the Uri supplied by RemoteAlarmClient and comes
                        // back through onTakeSuccess.
                        getTakePhoto().pickFromCaptureWithCrop(RemoteAlarmClient.getInstance().getOutputUri(), cropOptions);
                    }
                });
                break;
            case OPTION_GALLERY:
                getTakePhoto().pickFromGalleryWithCrop(RemoteAlarmClient.getInstance().getOutputUri(), this.cropOptions);
                break;
            case OPTION_AUTO_SNAPSHOT:
                applyAutoSnapshot();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateCoverView(Device device) {
        // Only COVER_MODE_AUTO takes the snapshot branch; any other mode value is treated as
        // custom.
        int coverType = device.getDevCoverMode();
        String picPath = "";
        String pathName = "";

        if (coverType == AppConstant.COVER_MODE_AUTO) {
            autoSnapshotSelect.setVisibility(View.VISIBLE);
            customSelect.setVisibility(View.INVISIBLE);

            // A single-channel auto cover is the snapshot file named serial + "_0.jpg", e.g.
            // "ABC_0.jpg"; multi-channel devices just get the default background.
            if (device.getChannelCount() == 1) {
                pathName = device.getSN() + "_0.jpg";
            } else {
                customImage.setImageResource(R.drawable.default_bg);
                return;
            }
        } else {
            autoSnapshotSelect.setVisibility(View.INVISIBLE);
            customSelect.setVisibility(View.VISIBLE);
            customLayout.setEnabled(true);
            customText.setTextColor(getResources().getColor(R.color.text_black));
            pathName = device.getSN() + ".jpg";
        }

        File file = new File(coverDir, pathName);
        if (file.exists()) {
            // picPath only flags that the file exists; the bitmap below is decoded from the raw
            // file path, not from the wrapped URI.
            picPath = ImageDownloader.Scheme.FILE.wrap(file.getPath());
        }
        // The default background is set first, so a previous bitmap is cleared whenever no file is
        // found.
        customImage.setImageResource(R.drawable.default_bg);
        if (!TextUtils.isEmpty(picPath)) {
            Bitmap bitmap = BitmapUtils.decodeFile(file.getPath());
            customImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onTakeSuccess(TakePhotoItem takePhotoItem) {
        super.onTakeSuccess(takePhotoItem);
        // The base class handles the take result first, then the presenter stores the picked image
        // as this device's cover.
        presenter.saveCover(devSn, takePhotoItem);
    }

    @Override
    public void onTakeFail(TakePhotoItem takePhotoItem, String s) {
        super.onTakeFail(takePhotoItem, s);
    }

    /**
     * The loading dialog is shown before the presenter request; the contract's hideLoading is what
     * dismisses it.
     */
    public void applyCoverMode(int coverMode) {
        showLoading();
        presenter.setCoverMode(coverMode, false);
    }

    @Override
    public void showErrorTip(int errorCode, int errorDetail) {
        showErrorToast(errorCode, errorDetail);
    }

    @Override
    public void showToast(String text) {
        showShortToast(text);
    }

    @Override
    public void onTakeCancel() {
        super.onTakeCancel();
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void showLoading() {
        showProgressDialog("", false);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    public void applyAutoSnapshot() {
        applyCoverMode(AppConstant.COVER_MODE_AUTO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on every resume picks up a cover file written while this screen was in the
        // background, such as after a crop returns.
        updateCoverView(device);
    }
}
