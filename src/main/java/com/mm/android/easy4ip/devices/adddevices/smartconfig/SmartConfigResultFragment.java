/*
 * Shows the options after pairing ends with no device found, the screen that
 * SmartConfigAudioFragment reaches through AddDeviceNavigation.goToConfigResult. Three text views
 * act as buttons: retry pops the back stack to the previous screen, network opens network
 * configuration, and restart shows the device-restart guide popup. The listeners are bound in
 * onActivityCreated, after onCreateContentView has inflated the layout, and the restart text is
 * drawn underlined.
 */
package com.mm.android.easy4ip.devices.adddevices.smartconfig;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.title.TitleListener;
import com.mm.android.easy4ip.devices.adddevices.AddDeviceBaseFragment;
import com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigation;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowFactory;
import com.mm.android.smartSignal.R;

public class SmartConfigResultFragment extends AddDeviceBaseFragment implements View.OnClickListener, TitleListener {
   @ViewInject(
      id = R.id.add_device_smartconfig_retry,
      event = "addDeviceResetDeviceWifi"
   )
   private TextView retryText;
   @ViewInject(
      id = R.id.add_device_smartconfig_network
   )
   private TextView networkText;
   @ViewInject(
      id = R.id.add_device_smartconfig_restart
   )
   private TextView restartText;

   public static SmartConfigResultFragment newInstance() {
      return new SmartConfigResultFragment();
   }

   private void bindListeners() {
      this.restartText.setOnClickListener(this);
      this.retryText.setOnClickListener(this);
      this.networkText.setOnClickListener(this);
      // setFlags replaces all flags, so anti-aliasing is turned on again afterwards.
      this.restartText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      this.restartText.getPaint().setAntiAlias(true);
   }

   @Override
   protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The first argument is View.GONE here, while both smartconfig fragments above pass
      // View.VISIBLE.
      AddDeviceNavigation.setTitleBar(View.GONE, View.VISIBLE, R.string.add_devices_enter_code_setup);
      return inflater.inflate(R.layout.device_add_smartconfig_result, container, false);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.bindListeners();
   }

   @Override
   public void onClick(View v) {
      switch(v.getId()) {
      case R.id.add_device_smartconfig_retry:
         // Retry doesn't start pairing itself; it removes this screen and shows the previous entry
         // on the back stack.
         this.getFragmentManager().popBackStack();
         break;
      case R.id.add_device_smartconfig_network:
         AddDeviceNavigation.goToNetworkConfig(this, true);
         break;
      case R.id.add_device_smartconfig_restart:
         // A new factory is built on each tap, and null is passed as the popup's last argument.
         PopWindowFactory factory = new PopWindowFactory();
         factory.showPopWindow(this.getActivity(), true, AppConstant.PopWindowType.DevRestartGuidePop, null);
      }

   }
}
