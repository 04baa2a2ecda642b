/*
 * Fills the editor with the current channel or device name. On save it sends the trimmed name to
 * the cloud on a worker thread, then writes it to local storage. The local write runs only after
 * rename returns without an exception, so a cloud failure leaves both names unchanged and reaches
 * showError on the main thread.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.service.RemoteAlarmClient;

import com.mm.android.smartSignal.R;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Renames a device ("devSN") or one hub channel ("channelNum", -1 for the device itself) in the
 * cloud and then in the local store, and returns RESULT_OK to the screen that started it.
 */
public class DeviceNameEditActivity extends BaseActivity implements View.OnClickListener {

    private String deviceSn;
    private int channelNum;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_name_edit);
        super.onCreate(savedInstanceState);
        deviceSn = getIntent().getStringExtra("devSN");
        channelNum = getIntent().getIntExtra("channelNum", -1);
        nameEdit = (EditText) findViewById(R.id.device_name_edit_text);
        if (channelNum != -1) {
            nameEdit.setText(ChannelManager.getInstance().getChannelName(deviceSn, channelNum));
        } else {
            Device device = DeviceDao.getInstance().getDeviceBySN(deviceSn);
            // A missing device record starts the editor empty.
            nameEdit.setText(device == null ? "" : device.getDeviceName());
        }
        findViewById(R.id.device_name_edit_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so a name made only of spaces counts as empty and is refused with a
        // toast; "  Door  " is saved as "Door".
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.device_settings_name_empty);
            return;
        }
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The channel number, -1 included, is passed to rename as it is, and also picks
                // which local store is written below.
                RemoteAlarmClient.getDeviceModule().rename(deviceSn, channelNum, name, 15000);
                if (channelNum != -1) {
                    ChannelManager.getInstance().setChannelName(deviceSn, channelNum, name);
                } else {
                    DeviceDao.getInstance().updateDeviceName(deviceSn, name);
                }
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean done) {
                setResult(RESULT_OK);
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Errors other than BusinessException are shown with code 0.
                showError(e.getMessage(), e instanceof BusinessException ? ((BusinessException) e).errorCode : 0);
            }
        });
    }
}
