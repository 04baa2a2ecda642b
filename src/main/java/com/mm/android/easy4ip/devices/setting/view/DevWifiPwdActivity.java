/*
 * Shows the SSID of the chosen network, reads a password and asks RemoteAlarmClient, on a worker
 * thread, to have the device join that network. The progress dialog stays up until the answer
 * returns on the main thread. True finishes the screen with the password as its result; false or
 * an error leaves the screen open with the same failure toast. The title's back button and the
 * save button share one click listener.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.TitleBaseActivity;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Takes the password of the network picked on the Wi-Fi list (extras "device" and "wlanInfo") and
 * has the device join it. On success it returns RESULT_OK with the password under
 * "ssidPassword"; a refusal stays here with a toast.
 */
public class DevWifiPwdActivity extends TitleBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.device_settings_wifi_pwd_title)
    private CommonTitle titleBar;
    @ViewInject(id = R.id.device_settings_wifi_pwd_ssid)
    private TextView ssidText;
    @ViewInject(id = R.id.device_settings_wifi_pwd_input)
    private EditText passwordEdit;
    @ViewInject(id = R.id.device_settings_wifi_pwd_save)
    private Button saveButton;

    private Device device;
    private WlanInfo wlanInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the injected views are used only after it
        // returns.
        setContentView(R.layout.device_settings_wifi_pwd);
        super.onCreate(savedInstanceState);

        device = (Device) getIntent().getSerializableExtra("device");
        // Both extras are needed: the SSID is read from wlanInfo at once, and the SN from device
        // when saving.
        wlanInfo = (WlanInfo) getIntent().getSerializableExtra("wlanInfo");
        ssidText.setText(wlanInfo.getWlanSSID());
        titleBar.initView(R.drawable.common_title_back, 0, R.string.device_settings_wifi_pwd_hint);
        titleBar.setLeftListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The save button connects; any other click, which here can only come from the title's
        // back button, closes the screen without a result.
        if (v.getId() == R.id.device_settings_wifi_pwd_save) {
            // The text is sent as typed, with no trimming and no check for empty.
            connect(passwordEdit.getText().toString());
        } else {
            finish();
        }
    }

    private void connect(final String password) {
        final String sn = device.getSN();
        final String ssid = wlanInfo.getWlanSSID();
        showProgressDialog("", false);
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return RemoteAlarmClient.getInstance().connectDeviceWlan(sn, ssid, password);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        toast(getString(R.string.device_settings_wifi_config_save_failed));
                    }

                    @Override
                    public void onNext(Boolean joined) {
                        dismissProgressDialog();
                        // A false answer means the device did not join; the screen stays open so
                        // the password can be typed again.
                        if (!joined) {
                            toast(getString(R.string.device_settings_wifi_config_save_failed));
                            return;
                        }
                        Intent data = new Intent();
                        // The caller gets the password that worked under ssidPassword, together
                        // with RESULT_OK.
                        data.putExtra("ssidPassword", password);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
    }
}
