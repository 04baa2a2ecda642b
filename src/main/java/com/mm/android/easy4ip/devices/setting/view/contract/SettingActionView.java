/*
 * Declares switching a view's actions on or off and showing or hiding its next step.
 */
package com.mm.android.easy4ip.devices.setting.view.contract;

public interface SettingActionView {

    void disableActions();

    void enableActions();

    void showNextStep();

    void hideNextStep();
}
