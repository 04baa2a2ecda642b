/*
 * Tests the encryption password screen in its set, update and forget modes, and the video
 * encryption screen that opens it. setUp resets Easy4IpComponentApi, signs in an account and
 * stores the device, so every test starts with no key. start selects the mode through a boolean
 * extra named after it, and save fills both fields and clicks save. Results are checked in the
 * component API, in EncryptionKeyManager and in the device row of the database.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import static com.mm.android.easy4ip.devices.setting.view.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.logic.buss.encryption.EncryptionKeyManager;
import com.mm.android.logic.db.DBHelper;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EncryptionPasswordActivityTest {

    private static final String SN = "SN0000001";
    private static final String ACCOUNT_KEY = "account-key";

    @Before
    public void setUp() {
        Easy4IpComponentApi.reset();
        RemoteAlarmClient.getUserService().signIn("owner@mail.com", ACCOUNT_KEY);
        Device device = new Device();
        device.setSN(SN);
        DeviceDao.getInstance().addDevice(device);
    }

    private static FragmentActivity start(String mode) {
        // The mode is given by the extra's name, not its value, and each start sets exactly one
        // mode extra.
        Intent intent = new Intent().putExtra("devSN", SN).putExtra(mode, true);
        return Robolectric.buildActivity(EncryptionPasswordActivity.class, intent).setup().get();
    }

    private static void awaitToast(int resId) throws InterruptedException {
        // Resolves the resource first so the wait compares the toast's full text.
        final String text = RuntimeEnvironment.getApplication().getString(resId);
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void save(FragmentActivity activity, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.et_input_psw)).setText(password);
        ((EditText) activity.findViewById(R.id.et_input_psw_again)).setText(confirm);
        // Save must be enabled here; the first test shows it starts disabled while the fields are
        // empty.
        assertTrue(activity.findViewById(R.id.title_right).isEnabled());
        activity.findViewById(R.id.title_right).performClick();
    }

    @Test
    public void settingStoresTheKeyEverywhereAndReturnsOk() throws Exception {
        FragmentActivity activity = start("IS_SETTING_PASSWORD");
        assertFalse(activity.findViewById(R.id.title_right).isEnabled());
        // The surrounding spaces are trimmed: the stored key is secret123, which also matches the
        // confirmation.
        save(activity, " secret123 ", "secret123");
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("secret123", Easy4IpComponentApi.instance().getRecordCryptKey(SN));
        assertEquals("secret123", EncryptionKeyManager.getInstance().getKey(SN));
        // The device row holds the password encrypted with the account key, and password_flag is
        // set to 1.
        Cursor cursor = DBHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT password, password_flag FROM device WHERE sn = ?", new String[]{SN});
        assertTrue(cursor.moveToFirst());
        // Recomputes the expected ciphertext with the same account key, so the check needs
        // AesEncrypt256 to give the same output for the same inputs.
        assertEquals(Easy4IpComponentApi.instance().AesEncrypt256(ACCOUNT_KEY, "secret123"), cursor.getString(0));
        assertEquals(1, cursor.getInt(1));
        cursor.close();
    }

    @Test
    public void brokenRulesShowTheirToastsAndSaveNothing() throws Exception {
        FragmentActivity activity = start("IS_SETTING_PASSWORD");
        // Three bad saves in turn: a different confirmation, a five-character password, and the
        // serial itself; each must show its own toast.
        save(activity, "secret123", "secret124");
        awaitToast(R.string.me_myprofile_password_different);
        save(activity, "short", "short");
        awaitToast(R.string.device_modify_password_rule_length);
        save(activity, SN, SN);
        awaitToast(R.string.device_modify_password_rule_no_sn);

        // Drains any work still posted before checking that nothing finished and no key was saved.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertNull(Easy4IpComponentApi.instance().getRecordCryptKey(SN));
        assertNull(EncryptionKeyManager.getInstance().getKey(SN));
    }

    @Test
    public void modifyingChangesTheKeyAndCloses() throws Exception {
        FragmentActivity activity = start("IS_UPDATE_PASSWORD");
        save(activity, "newpass99", "newpass99");
        await(activity::isFinishing);
        assertEquals("newpass99", Easy4IpComponentApi.instance().getRecordCryptKey(SN));
        assertEquals("newpass99", EncryptionKeyManager.getInstance().getKey(SN));
        // Update mode finishes with RESULT_CANCELED although the new key was saved, unlike set
        // mode's RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void forgettingMailsACodeAndOnlyTheRightOneOpensModify() throws Exception {
        final FragmentActivity activity = start("IS_FORGET_PASSWORD");
        assertTrue(((TextView) activity.findViewById(R.id.encryption_tip)).getText().toString().contains("o***r@mail.com"));

        activity.findViewById(R.id.register_code_count_down).performClick();
        awaitToast(R.string.user_register_look_email);
        // Reads the code the account service recorded as sent to the signed-in address.
        String code = RemoteAlarmClient.getAccountService().getSentCode("owner@mail.com");

        EditText codeInput = (EditText) activity.findViewById(R.id.register_code);
        // Appending a digit makes the code wrong, and the back stack stays at one entry.
        codeInput.setText(code + "9");
        activity.findViewById(R.id.register_code_next).performClick();
        awaitToast(R.string.user_register_code_invalid);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        codeInput.setText(code);
        activity.findViewById(R.id.register_code_next).performClick();
        // The right code pushes a second entry; idling once more lets the transaction complete
        // before the container is checked for ModifyPasswordFragment.
        await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 2);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.comment) instanceof ModifyPasswordFragment);

        // Back pops to one entry instead of finishing the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void videoEncryptionOpensSetAndThenOffersModifyAndForget() throws Exception {
        Intent intent = new Intent().putExtra("devSN", SN);
        FragmentActivity activity = Robolectric.buildActivity(VideoEncryptionActivity.class, intent).setup().get();
        // With no key stored, modify is hidden and set is offered.
        assertEquals(View.GONE, activity.findViewById(R.id.video_encryption_modify).getVisibility());
        activity.findViewById(R.id.video_encryption_set).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EncryptionPasswordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SN, started.getStringExtra("devSN"));
        assertTrue(started.getBooleanExtra("IS_SETTING_PASSWORD", false));

        // The key is saved before the OK result arrives, so the screen's refresh finds a key,
        // hides set and shows forget.
        EncryptionKeyManager.getInstance().saveKey(SN, "secret123");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.findViewById(R.id.video_encryption_set).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_encryption_forget).getVisibility());
    }
}
