/*
 * Turns each WlanInfo of the given list into one row of the given layout, showing its SSID, a lock
 * icon unless the network has neither an auth mode nor an encryption algorithm, and one of three
 * signal icons picked by quality. The list is held by reference, so the caller changes it and then
 * notifies the adapter.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.logic.db.WlanInfo;
import com.mm.android.smartSignal.R;

import java.util.List;

/**
 * The networks a device sees: SSID, a lock for secured networks and the signal strength, with the
 * same icons and thresholds as the connected row of the Wi-Fi screen.
 */
public class WifiListAdapter extends BaseAdapter {

    private final int layoutId;
    private final List<WlanInfo> wlanInfos;
    private final Context context;

    public WifiListAdapter(int layoutId, List<WlanInfo> wlanInfos, Context context) {
        this.layoutId = layoutId;
        this.wlanInfos = wlanInfos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return wlanInfos.size();
    }

    @Override
    public WlanInfo getItem(int position) {
        return wlanInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; every view below is set on every call, so nothing
        // from a previously shown network stays on the row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        WlanInfo wlanInfo = getItem(position);
        TextView ssid = (TextView) convertView.findViewById(R.id.device_wifi_list_item_ssid);
        ImageView mode = (ImageView) convertView.findViewById(R.id.device_wifi_list_item_mode);
        ImageView signal = (ImageView) convertView.findViewById(R.id.device_wifi_list_item_len);
        ssid.setText(wlanInfo.getWlanSSID());
        // INVISIBLE rather than GONE keeps the lock's space, so SSIDs stay aligned whether or not
        // a row shows it.
        if (wlanInfo.getWlanAuthMode() == 0 && wlanInfo.getWlanEncrAlgr() == 0) {
            mode.setVisibility(View.INVISIBLE);
        } else {
            mode.setVisibility(View.VISIBLE);
        }
        // Quality 20 gives wifi2, 50 gives wifi1, and 75 or more gives the plain icon.
        if (wlanInfo.getWlanQuality() < 35) {
            signal.setImageResource(R.drawable.device_body_wifi_list_wifi2_n);
        } else if (wlanInfo.getWlanQuality() < 75) {
            signal.setImageResource(R.drawable.device_body_wifi_list_wifi1_n);
        } else {
            signal.setImageResource(R.drawable.device_body_wifi_list_wifi_n);
        }
        return convertView;
    }
}
