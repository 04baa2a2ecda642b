/*
 * Declares a presenter's cycle: load data, handle success or failure, then release.
 */
package com.mm.android.easy4ip.devices.setting.view.contract;

public interface SettingPresenter {

    void loadData();

    void onSuccess();

    void onFailure();

    void release();
}
