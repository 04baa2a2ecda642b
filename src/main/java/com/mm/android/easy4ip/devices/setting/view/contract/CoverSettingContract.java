/*
 * Callbacks the cover screen offers its presenter: picking an option, refreshing the cover from a
 * Device, error and plain toasts, closing, and a loading indicator.
 */
package com.mm.android.easy4ip.devices.setting.view.contract;

import android.content.Context;

import com.mm.android.logic.db.Device;

/**
 * The device cover screen as its presenter drives it.
 */
public interface CoverSettingContract {

    /** option is one of CoverSettingActivity.OPTION_*. */
    void onOptionSelected(Context context, int option);

    void updateCoverView(Device device);

    /** A toast of the string errorCode names, with the error's detail code. */
    void showErrorTip(int errorCode, int errorDetail);

    void showToast(String text);

    void closeView();

    void showLoading();

    void hideLoading();
}
