/*
 * Hosts one password fragment chosen from intent flags, and makes the back key walk the fragment
 * back stack before closing.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.smartSignal.R;

public class EncryptionPasswordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_encryption);
        addPasswordFragment();
    }

    /**
     * Flags are tested in the order setting, forget, update, so the first true one wins. With no
     * intent or no flag set, nothing is added. All extras, including the serial, become the
     * fragment's arguments.
     */
    private void addPasswordFragment() {
        Fragment fragment = null;
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("IS_SETTING_PASSWORD", false)) {
                fragment = new SetPasswordFragment();
            } else if (getIntent().getBooleanExtra("IS_FORGET_PASSWORD", false)) {
                fragment = new ForgetPasswordFragment();
            } else if (getIntent().getBooleanExtra("IS_UPDATE_PASSWORD", false)) {
                fragment = new ModifyPasswordFragment();
            }
            if (fragment != null) {
                fragment.setArguments(getIntent().getExtras());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.comment, fragment);
                // The first fragment is itself a back-stack entry, so onKeyDown pops only when the
                // count is above one.
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, the forget screen followed by the reset screen gives two entries, and
            // back pops to the forget screen. With one entry, back finishes the activity. The back
            // key is always consumed.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
