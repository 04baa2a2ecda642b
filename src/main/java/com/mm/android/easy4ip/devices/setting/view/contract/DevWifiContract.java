/*
 * Callbacks for the device Wi-Fi screen: listing networks and the connected one, opening the
 * password page for a chosen network, reporting a load failure or success, loading states and a
 * quit dialog.
 */
package com.mm.android.easy4ip.devices.setting.view.contract;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;

import java.util.List;

/**
 * The device Wi-Fi screen as its presenter drives it.
 */
public interface DevWifiContract {

    void showWifiPasswordPage(Device device, WlanInfo wlanInfo);

    void showConnectedWifi(String connected, WlanInfo wlanInfo);

    void showWifiList(List<WlanInfo> wlanInfos);

    void showLoadFailed(String errorMessage);

    void showToast(String info);

    void onWifiConfigSuccess(String connected);

    void closeView();

    void showLoading();

    void hideLoading();

    void hideConnectedWifi();

    void prepareLoading();

    void showQuitDialog();
}
