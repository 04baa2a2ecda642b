/*
 * Shows the serial number once at creation and reloads the name and cover from local storage on
 * each onResume. For a channel the name comes from ChannelManager, and for the device from its
 * DeviceDao record. The cover is a JPEG in the cover directory named after the SN and channel.
 * Tapping the cover opens the cover screen for this SN.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.logic.utility.StorageUtils;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.smartSignal.R;

import java.io.File;

/**
 * Details of a device ("devSN") or of one hub channel ("channelNum", -1 for the device itself):
 * cover, name and serial number. The cover opens CoverSettingActivity.
 */
public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener {

    private String deviceSn;
    private int channelNum;
    private MLImageView coverImg;
    private TextView nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_detail);
        super.onCreate(savedInstanceState);
        deviceSn = getIntent().getStringExtra("devSN");
        channelNum = getIntent().getIntExtra("channelNum", -1);
        coverImg = (MLImageView) findViewById(R.id.device_detail_cover);
        nameText = (TextView) findViewById(R.id.device_detail_name);
        ((TextView) findViewById(R.id.device_detail_sn)).setText(deviceSn);
        coverImg.setOnClickListener(this);
    }

    /** Reads name and cover again on every return, as the cover screen may have changed it. */
    @Override
    protected void onResume() {
        super.onResume();
        Device device = DeviceDao.getInstance().getDeviceBySN(deviceSn);
        // If the device itself has no stored record, the name text keeps whatever it showed
        // before.
        if (channelNum != -1) {
            nameText.setText(ChannelManager.getInstance().getChannelName(deviceSn, channelNum));
        } else if (device != null) {
            nameText.setText(device.getDeviceName());
        }
        // For SN ABC and channel 2 the file is ABC_2.jpg; for the device itself it is ABC.jpg.
        File file = new File(StorageUtils.getCoverDir(), channelNum != -1 ? deviceSn + "_" + channelNum + ".jpg" : deviceSn + ".jpg");
        // A missing file and a failed decode both fall back to default_bg.
        Bitmap bitmap = file.exists() ? BitmapUtils.decodeFile(file.getPath()) : null;
        if (bitmap != null) {
            coverImg.setImageBitmap(bitmap);
        } else {
            coverImg.setImageResource(R.drawable.default_bg);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, CoverSettingActivity.class);
        // Only the SN is passed on, not the channel number.
        intent.putExtra("devSN", deviceSn);
        startActivity(intent);
    }
}
