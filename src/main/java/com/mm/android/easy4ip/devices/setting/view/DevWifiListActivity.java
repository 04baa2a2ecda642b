/*
 * Lists the Wi-Fi networks a device can see and the one it is connected to, so the user can move
 * it to another network. DevWifiPresenter receives the list item clicks, connected-row clicks,
 * title buttons and loading-view retries, and it updates this screen through the DevWifiContract
 * methods. Picking a network opens DevWifiPwdActivity, and an OK result carrying "ssidPassword" is
 * treated as a successful configuration. With the "isEthernet" extra, the title shows a close
 * icon, and success returns the device to the caller and closes the screen. Otherwise success
 * shows a toast and is passed to the presenter.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.TitleBaseActivity;
import com.mm.android.common.customview.CommonDialog;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigation;
import com.mm.android.easy4ip.devices.setting.adapter.WifiListAdapter;
import com.mm.android.easy4ip.devices.setting.presenter.DevWifiPresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.DevWifiContract;
import com.mm.android.easy4ip.share.views.CommonLoadingView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import com.mm.android.smartSignal.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevWifiListActivity extends TitleBaseActivity implements DevWifiContract {

    @ViewInject(id = R.id.device_settings_wifi_title)
    private CommonTitle titleBar;
    @ViewInject(id = R.id.device_settings_wifi_connected_area)
    private LinearLayout connectedArea;
    @ViewInject(id = R.id.device_settings_wifi_connected_ssid)
    private TextView connectedSsid;
    @ViewInject(id = R.id.device_settings_wifi_connected_title)
    private TextView connectedTitle;
    @ViewInject(id = R.id.device_settings_wifi_connected_mode)
    private ImageView connectedModeIcon;
    @ViewInject(id = R.id.device_settings_wifi_connected_len)
    private ImageView connectedSignalIcon;
    @ViewInject(id = R.id.device_settings_wifi_list)
    private ListView wifiListView;
    @ViewInject(id = R.id.device_settings_wifi_list_area)
    private LinearLayout wifiListArea;
    @ViewInject(id = R.id.device_settings_wifi_loading)
    private CommonLoadingView loadingView;
    private List<WlanInfo> wifiInfos;
    private WifiListAdapter adapter;

    private Device device;
    private DevWifiPresenter presenter;
    private boolean isEthernet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_wifi_config);
        super.onCreate(savedInstanceState);

        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, device stays null and isEthernet false, and the presenter is built with
        // that null device.
        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
            isEthernet = bundle.getBoolean("isEthernet", false);
        }

        if (isEthernet) {
            // In the "isEthernet" flow the back button is hidden and a close icon takes its place
            // on the right.
            titleBar.setLeftVisibility(false);
            titleBar.setRightVisibility(true);
            titleBar.setRightIcon(R.drawable.common_title_close);
            titleBar.setRightListener(presenter);
        }

        this.presenter = new DevWifiPresenter(this, this, device);
        // The adapter holds this list instance, so showWifiList changes it in place rather than
        // replacing it.
        wifiInfos = new ArrayList<>();
        adapter = new WifiListAdapter(R.layout.device_wifi_list_item, wifiInfos, this);
        wifiListView.setAdapter(adapter);
        wifiListView.setOnItemClickListener(presenter);
        connectedArea.setOnClickListener(presenter);
        titleBar.setRightListener(presenter);
        titleBar.setLeftListener(presenter);
        loadingView.setLoadingHandler(presenter);
    }

    @Override
    public void showWifiPasswordPage(Device device, WlanInfo wlanInfo) {
        Intent intent = new Intent(this, DevWifiPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("wlanInfo", wlanInfo);
        bundle.putSerializable("device", device);
        intent.putExtras(bundle);
        // Request code 147 is the one onActivityResult checks for the password screen's result.
        startActivityForResult(intent, 147);
    }

    @Override
    public void showConnectedWifi(String connected, WlanInfo wlanInfo) {
        connectedTitle.setVisibility(View.VISIBLE);
        connectedArea.setVisibility(View.VISIBLE);
        connectedSsid.setText(wlanInfo.getWlanSSID());
        connectedTitle.setText(connected);

        // A network with both auth mode and encryption algorithm set to 0 is shown as open, so the
        // lock icon is hidden.
        if (wlanInfo.getWlanAuthMode() == 0 && wlanInfo.getWlanEncrAlgr() == 0) {
            connectedModeIcon.setVisibility(View.INVISIBLE);
        } else {
            connectedModeIcon.setVisibility(View.VISIBLE);
        }
        // Signal icon bands: quality below 35 gets wifi2, 35 to 74 gets wifi1 and 75 or more gets
        // the full icon; for example, 50 shows wifi1.
        if (wlanInfo.getWlanQuality() < 35) {
            connectedSignalIcon.setImageResource(R.drawable.device_body_wifi_list_wifi2_n);
        } else if (wlanInfo.getWlanQuality() < 75) {
            connectedSignalIcon.setImageResource(R.drawable.device_body_wifi_list_wifi1_n);
        } else {
            connectedSignalIcon.setImageResource(R.drawable.device_body_wifi_list_wifi_n);
        }
    }

    @Override
    public void showWifiList(List<WlanInfo> wlanInfos) {
        wifiListArea.setVisibility(View.VISIBLE);
        // Clearing and refilling the shared list keeps the adapter's reference valid before it is
        // told to redraw.
        wifiInfos.clear();
        wifiInfos.addAll(wlanInfos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadFailed(String errorMessage) {
        // errorMessage is not shown; the loading view just switches to its failure state.
        loadingView.showFailure();
    }

    @Override
    public void showToast(String info) {
        toast(info);
    }

    @Override
    public void onWifiConfigSuccess(String connected) {
        if (isEthernet) {
            Intent intent = new Intent();
            // The caller gets the device back as the "device" result extra.
            intent.putExtra("device", device);
            setResult(RESULT_OK, intent);
            closeView();
        } else {
            showToast(getResources().getString(R.string.device_settings_wifi_config_save_succeed));
            // The string handed in, which is the "ssidPassword" extra when it comes from
            // onActivityResult, is passed on to the presenter.
            presenter.handleConfigSuccess(connected);
        }
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 147 && resultCode == RESULT_OK) {
            // Only an OK result from request 147 is handled, and a missing "ssidPassword" extra is
            // ignored.
            String ssidPwd = data.getStringExtra("ssidPassword");
            if (ssidPwd != null) {
                onWifiConfigSuccess(ssidPwd);
            }
        }
    }

    @Override
    public void showLoading() {
        loadingView.showLoading();
    }

    @Override
    public void hideLoading() {
        loadingView.hide();
    }

    @Override
    public void hideConnectedWifi() {
        connectedTitle.setVisibility(View.GONE);
        connectedArea.setVisibility(View.GONE);
    }

    @Override
    public void prepareLoading() {
        wifiListArea.setVisibility(View.GONE);
        connectedArea.setVisibility(View.GONE);
        connectedTitle.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showQuitDialog() {
        showConfirmDialog(this, getResources().getString(R.string.add_devices_setup_continue), getResources().getString(R.string.add_devices_setup_quit), getResources().getString(R.string.add_devices_setup_quit_hint), new CommonDialog.ButtonListener() {
            @Override
            public void onDialogClick(CommonDialog commonDialog, int result) {
                // Leaving here ends the whole add-device flow, not just this screen.
                AddDeviceNavigation.exitAddDevice();
                DevWifiListActivity.this.finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(String message) {
        // Any other event string is ignored.
        if (message.equals("closeWifiConfig")) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is ignored while the title's back button is hidden
        if (keyCode == KeyEvent.KEYCODE_BACK && titleBar.getLeftVisibility() == View.INVISIBLE) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
