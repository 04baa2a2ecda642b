/*
 * Declares the feedback a settings view gives: a loading indicator, messages, errors with optional
 * codes, prompts, entered text, refreshing and finishing.
 */
package com.mm.android.easy4ip.devices.setting.view.contract;

public interface SettingView2 {

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void showError(int error);

    void showErrorWithCode(int errorCode, int error);

    void showPrompt(String prompt);

    boolean isFinishing();

    void finishView();

    void refreshView();

    String getInputText();
}
