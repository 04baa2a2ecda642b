/*
 * Default title handling for steps: back pops the fragment back stack and close ends the flow. The
 * class does not implement TitleListener, so AddDeviceActivity calls these only when a subclass
 * also declares that interface.
 */
package com.mm.android.easy4ip.devices.adddevices;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigation;

/**
 * A step of the add-device flow: the title's back button goes one step back, its close button
 * leaves the flow.
 */
public abstract class AddDeviceBaseFragment extends BaseFragment {

    public void onLeftClick() {
        // With an empty back stack this pops nothing.
        getFragmentManager().popBackStack();
    }

    public void onRightClick() {
        AddDeviceNavigation.exitAddDevice();
    }
}
