/*
 * Exercises the device Wi-Fi list and password screens against networks seeded into
 * RemoteAlarmClient. seededDevice gives a serial three networks and connects it to one, and start
 * opens the list with that device and an ethernet flag. join follows the pick, password and save
 * path: it clicks the first row, builds the password screen from the intent the list started for
 * result, and saves. Because the two activities are built separately, join relays the password
 * screen's result back to the list with receiveResult.
 */
package com.mm.android.easy4ip.devices.setting.view;

import static com.mm.android.easy4ip.devices.setting.view.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.easy4ip.share.views.CommonLoadingView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevWifiListActivityTest {

    /** The device sees "home" (secured, strong, it is on it), "office" (secured, middle) and "cafe" (open, weak). */
    private static Device seededDevice(String sn) throws Exception {
        // The networks are added as home, cafe, office, yet the list shows office before cafe, so
        // the tests also depend on the list's own ordering.
        RemoteAlarmClient cloud = RemoteAlarmClient.getInstance();
        cloud.putDeviceWlan(sn, new WlanInfo("home", 80, 7, 6), "homepass");
        cloud.putDeviceWlan(sn, new WlanInfo("cafe", 20, 0, 0), "");
        cloud.putDeviceWlan(sn, new WlanInfo("office", 50, 7, 6), "officepass");
        cloud.connectDeviceWlan(sn, "home", "homepass");
        Device device = new Device();
        device.setSN(sn);
        return device;
    }

    /**
     * isEthernet changes the title bar and what a successful join does: in ethernet mode the list
     * finishes and returns the device.
     */
    private static DevWifiListActivity start(Device device, boolean ethernet) {
        Intent intent = new Intent().putExtra("device", device).putExtra("isEthernet", ethernet);
        return Robolectric.buildActivity(DevWifiListActivity.class, intent).setup().get();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Compares icons by the resource id each drawable was created from, not by pixels; a
     * non-ImageView id throws ClassCastException.
     */
    private static int icon(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Picks "office" (first on the list), saves the password on the password screen and hands its result back. */
    private static DevWifiPwdActivity join(DevWifiListActivity list, String password) throws Exception {
        // Rows exist only after the asynchronous load, so pick nothing until the list area shows.
        await(() -> visibility(list, R.id.device_settings_wifi_list_area) == View.VISIBLE);
        ((ListView) list.findViewById(R.id.device_settings_wifi_list)).performItemClick(null, 0, 0);
        // Keeps the exact request intent so receiveResult can match it to the list's pending
        // request.
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        DevWifiPwdActivity pwd = Robolectric.buildActivity(DevWifiPwdActivity.class, request).setup().get();
        assertEquals("office", ((TextView) pwd.findViewById(R.id.device_settings_wifi_pwd_ssid)).getText().toString());
        ((EditText) pwd.findViewById(R.id.device_settings_wifi_pwd_input)).setText(password);
        pwd.findViewById(R.id.device_settings_wifi_pwd_save).performClick();
        // Save either finishes the password screen or shows a toast, so waiting for either outcome
        // keeps a wrong password from running to the five-second timeout.
        await(() -> pwd.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        // Only a finished password screen has a result to hand back; on failure the list is left
        // as it was.
        if (pwd.isFinishing()) {
            shadowOf(list).receiveResult(request, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
        }
        return pwd;
    }

    @Test
    public void listsTheNetworksAndJoinsOneWithItsPassword() throws Exception {
        final DevWifiListActivity list = start(seededDevice("W1"), false);
        await(() -> visibility(list, R.id.device_settings_wifi_list_area) == View.VISIBLE);
        View window = list.getWindow().getDecorView();
        assertEquals("home", ((TextView) list.findViewById(R.id.device_settings_wifi_connected_ssid)).getText().toString());
        assertEquals(R.drawable.device_body_wifi_list_wifi_n, icon(window, R.id.device_settings_wifi_connected_len));
        assertEquals(View.VISIBLE, visibility(list, R.id.device_settings_wifi_connected_mode));
        ListView listView = (ListView) list.findViewById(R.id.device_settings_wifi_list);
        // Two rows: home, the connected network, appears in the header above the list instead of
        // as a row.
        assertEquals(2, listView.getAdapter().getCount());
        // Rows are built straight from the adapter with no convertView, so each call inflates a
        // fresh row.
        View office = listView.getAdapter().getView(0, null, listView);
        View cafe = listView.getAdapter().getView(1, null, listView);
        assertEquals(R.drawable.device_body_wifi_list_wifi1_n, icon(office, R.id.device_wifi_list_item_len));
        assertEquals(View.VISIBLE, office.findViewById(R.id.device_wifi_list_item_mode).getVisibility());
        assertEquals(R.drawable.device_body_wifi_list_wifi2_n, icon(cafe, R.id.device_wifi_list_item_len));
        // Cafe, seeded with zeros, has its mode mark INVISIBLE rather than GONE, so it still takes
        // up its space in the row.
        assertEquals(View.INVISIBLE, cafe.findViewById(R.id.device_wifi_list_item_mode).getVisibility());

        join(list, "officepass");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The list refreshes its connected header asynchronously after the join, so the test waits
        // for office before checking the cloud.
        await(() -> "office".equals(((TextView) list.findViewById(R.id.device_settings_wifi_connected_ssid)).getText().toString()));
        assertEquals("office", RemoteAlarmClient.getInstance().getDeviceCurrentWlan("W1").getWlanSSID());
        // Outside ethernet mode a successful join leaves the list open.
        assertFalse(list.isFinishing());
    }

    @Test
    public void aWrongPasswordFailsWithAToast() throws Exception {
        // After a wrong password the password screen stays open and the device is still on home.
        DevWifiPwdActivity pwd = join(start(seededDevice("W2"), false), "wrong");
        assertFalse(pwd.isFinishing());
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertEquals("home", RemoteAlarmClient.getInstance().getDeviceCurrentWlan("W2").getWlanSSID());
    }

    @Test
    public void ethernetModeReturnsTheDeviceAndAsksBeforeQuitting() throws Exception {
        DevWifiListActivity list = start(seededDevice("W3"), true);
        // In ethernet mode the back control is hidden and the right title button is the way out.
        assertEquals(View.INVISIBLE, visibility(list, R.id.title_left));
        assertEquals(View.VISIBLE, visibility(list, R.id.title_right));
        join(list, "officepass");
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The result carries the starting serial back as a serialized Device extra.
        assertEquals("W3", ((Device) shadowOf(list).getResultIntent().getSerializableExtra("device")).getSN());

        DevWifiListActivity other = start(seededDevice("W4"), true);
        // Quitting first shows a dialog; the list finishes only on confirm.
        other.findViewById(R.id.title_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(other.isFinishing());
        dialog.findViewById(R.id.common_dialog_confirm).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheFailureViewAndRetries() throws Exception {
        // No networks are seeded for W5, so the first load fails.
        Device device = new Device();
        device.setSN("W5");
        DevWifiListActivity list = start(device, false);
        CommonLoadingView loading = (CommonLoadingView) list.findViewById(R.id.device_settings_wifi_loading);
        // The failure view is taken as the loading view's second child, so this depends on
        // CommonLoadingView's child order.
        View failure = loading.getChildAt(1);
        await(() -> failure.getVisibility() == View.VISIBLE && loading.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, visibility(list, R.id.device_settings_wifi_list_area));

        // Seeding only after the failure means that only the retry, started by clicking the
        // failure view, can find the networks; once the list shows, the loading view is GONE.
        seededDevice("W5");
        failure.performClick();
        await(() -> visibility(list, R.id.device_settings_wifi_list_area) == View.VISIBLE);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
