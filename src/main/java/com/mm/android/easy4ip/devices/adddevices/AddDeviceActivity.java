package com.mm.android.easy4ip.devices.adddevices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.title.TitleListener;
import com.mm.android.easy4ip.devices.adddevices.cache.AddDeviceCache;
import com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigation;
import com.mm.android.easy4ip.devices.adddevices.smartconfig.SmartConfigPasswordFragment;
import com.mm.android.smartSignal.R;

/**
 * Host of the add-device flow (extra {@code devSN}: the serial of the device being added). It shows
 * the flow's steps under one title bar, starting with the Wi-Fi password, and ends with the found
 * device as its result or when the flow is left.
 */
public class AddDeviceActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    @ViewInject(id = R.id.add_device_title)
    private CommonTitle titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate: BaseActivity injects titleBar there, and without the
        // layout titleBar would stay null.
        setContentView(R.layout.device_add_activity);
        super.onCreate(savedInstanceState);
        // The cache is one shared instance, so this replaces any serial left from an earlier run;
        // a missing extra stores null.
        AddDeviceCache.instance().getDeviceInfo().setDeviceSN(getIntent().getStringExtra("devSN"));
        // Paired with detachHost in onDestroy.
        AddDeviceNavigation.attachHost(this);
        titleBar.setOnTitleClickListener(this);
        // After recreation the fragment manager restores the steps itself, so adding the first
        // step again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.add_device_content, SmartConfigPasswordFragment.newInstance()).commit();
        }
    }

    /**
     * Visibilities as View constants; the left button goes back, the right one closes the flow.
     */
    public void setTitleBar(int leftVisibility, int rightVisibility, int titleRes) {
        // Always sets the back and close icons, then hides a side unless its value is exactly
        // View.VISIBLE: setTitleBar(View.GONE, View.VISIBLE, res) shows only close, and GONE ends
        // up as INVISIBLE.
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_close, titleRes);
        titleBar.setLeftVisibility(leftVisibility == View.VISIBLE);
        titleBar.setRightVisibility(rightVisibility == View.VISIBLE);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // The current step is whatever fragment sits in the content container.
        Fragment step = getSupportFragmentManager().findFragmentById(R.id.add_device_content);
        // 0 and 2 are CommonTitle's left and right positions; clicks on the title text (1) are
        // ignored.
        if (id == 0) {
            if (step instanceof TitleListener) {
                ((TitleListener) step).onLeftClick();
            } else {
                onBackPressed();
            }
        } else if (id == 2) {
            if (step instanceof TitleListener) {
                ((TitleListener) step).onRightClick();
            } else {
                AddDeviceNavigation.exitAddDevice();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device's network was set up over the cable: the flow ends with that device (the Wi-Fi
        // list's Device); nothing searched the LAN for its init status, so initialized is false.
        if (requestCode == AddDeviceNavigation.REQUEST_NETWORK_CONFIG && resultCode == RESULT_OK) {
            // The extras of the returned data are added to the result Intent built by
            // AddDeviceNavigation.
            setResult(RESULT_OK, AddDeviceNavigation.result(true, false).putExtras(data));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches this exact activity, matching attachHost in onCreate.
        AddDeviceNavigation.detachHost(this);
        super.onDestroy();
    }
}
