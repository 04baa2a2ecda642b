/*
 * Collects the Wi-Fi password for sound pairing, showing the SSID the phone is connected to. The
 * SSID is read again when the view is built, on resume and when Next is tapped; a non-empty SSID
 * and the typed password go to AddDeviceNavigation.goToSmartConfig.
 */
package com.mm.android.easy4ip.devices.adddevices.smartconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.utils.WifiUtils;
import com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigation;
import com.mm.android.smartSignal.R;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;

public class SmartConfigPasswordFragment extends BaseFragment implements View.OnClickListener {
   private TextView ssidText;
   private PasswordEditText passwordEdit;

   public static SmartConfigPasswordFragment newInstance() {
      return new SmartConfigPasswordFragment();
   }

   @Override
   protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      AddDeviceNavigation.setTitleBar(View.VISIBLE, View.VISIBLE, R.string.add_devices_enter_code_setup);
      View root = inflater.inflate(R.layout.device_add_smartconfig_pwd, container, false);
      this.ssidText = (TextView) root.findViewById(R.id.add_device_wifi_ssid);
      this.passwordEdit = (PasswordEditText) root.findViewById(R.id.add_device_wifi_pwd);
      root.findViewById(R.id.add_device_wifi_next).setOnClickListener(this);
      this.ssidText.setText(WifiUtils.getCurrentSsid(this.getActivity()));
      return root;
   }

   @Override
   public void onClick(View v) {
      switch(v.getId()) {
      case R.id.add_device_wifi_next:
         // The SSID is read again right before the check, so a network change since the screen was
         // drawn is caught.
         this.ssidText.setText(WifiUtils.getCurrentSsid(this.getActivity()));
         // An empty SSID means no current Wi-Fi connection, so a toast is shown instead of moving
         // on.
         if(this.ssidText.getText().length() <= 0) {
            this.showToast(R.string.add_devices_smartconfig_msg_no_wifi);
         } else {
            AddDeviceNavigation.goToSmartConfig(this, this.ssidText.getText().toString(), this.passwordEdit.getText().toString());
         }
      default:
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      this.ssidText.setText(WifiUtils.getCurrentSsid(this.getActivity()));
   }
}
