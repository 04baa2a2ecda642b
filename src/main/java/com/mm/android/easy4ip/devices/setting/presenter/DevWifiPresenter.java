/*
 * Fetches, on an io thread, the networks the device sees and then the network it is on, and on the
 * main thread shows the connected one in its own row and the rest in the list. The constructor
 * starts the first load, so the view must already accept calls; each later load, after a config
 * success or a retry, runs the same steps and redraws everything. The connectedWlan field is
 * shared between the load and the clicks, so the connected row and its click always use the most
 * recently loaded value.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.mm.android.easy4ip.devices.setting.view.contract.DevWifiContract;
import com.mm.android.easy4ip.share.views.CommonLoadingView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the networks a device sees and the one it is on, and handles the Wi-Fi screen's clicks:
 * the title's back and close buttons, a network of the list, the connected row and the retry of
 * the loading view.
 */
public class DevWifiPresenter implements View.OnClickListener, AdapterView.OnItemClickListener,
        CommonLoadingView.LoadingHandler {

    private final Context context;
    private final DevWifiContract view;
    private final Device device;
    /**
     * Null when the device reports no current network; written on the io thread and read on the
     * main thread after observeOn delivers the result.
     */
    private WlanInfo connectedWlan;

    public DevWifiPresenter(Context context, DevWifiContract view, Device device) {
        this.context = context;
        this.view = view;
        this.device = device;
        loadWifiList();
    }

    /** After the device joined a network: load again, so the connected row shows the new one. */
    public void handleConfigSuccess(String connected) {
        // The connected SSID passed in is not used; the device is asked again instead.
        loadWifiList();
    }

    private void loadWifiList() {
        view.prepareLoading();
        view.showLoading();
        final String sn = device.getSN();
        Observable.fromCallable(new Callable<List<WlanInfo>>() {
            @Override
            public List<WlanInfo> call() throws Exception {
                List<WlanInfo> wlanInfos = RemoteAlarmClient.getInstance().getDeviceWlanList(sn);
                // Both calls run in sequence inside one task, so either one failing aborts the
                // whole load and reaches onError.
                connectedWlan = RemoteAlarmClient.getInstance().getDeviceCurrentWlan(sn);
                return wlanInfos;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<WlanInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // hideLoading is not called here; the failure message goes to the view,
                        // whose retry comes back through onRetry.
                        view.showLoadFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(List<WlanInfo> wlanInfos) {
                        view.hideLoading();
                        List<WlanInfo> others = new ArrayList<>();
                        for (WlanInfo wlanInfo : wlanInfos) {
                            // Networks are matched by SSID only: with A, B and C seen and B
                            // connected, the list shows A and C; with no connection it shows all
                            // three.
                            if (connectedWlan == null || !wlanInfo.getWlanSSID().equals(connectedWlan.getWlanSSID())) {
                                others.add(wlanInfo);
                            }
                        }
                        if (connectedWlan != null) {
                            view.showConnectedWifi(context.getString(R.string.device_settings_wifi_connected), connectedWlan);
                        } else {
                            view.hideConnectedWifi();
                        }
                        view.showWifiList(others);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            view.closeView();
        } else if (id == R.id.title_right) {
            view.showQuitDialog();
        } else if (id == R.id.device_settings_wifi_connected_area) {
            view.showWifiPasswordPage(device, connectedWlan);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The network is taken from the adapter view, because the presenter does not keep the
        // filtered list.
        view.showWifiPasswordPage(device, (WlanInfo) parent.getItemAtPosition(position));
    }

    @Override
    public void onRetry() {
        loadWifiList();
    }
}
