/*
 * Routed activity that hosts a VideoEncryptionFragment in the shared encryption layout, passing
 * its intent extras as the fragment's arguments.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.smartSignal.R;

@Route(path = "/app/activity/VideoEncryptionActivity")
public class VideoEncryptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_encryption);
        // Skipped on recreation, when the fragment manager restores the existing fragment, so the
        // fragment is not added twice.
        if (savedInstanceState == null) {
            VideoEncryptionFragment fragment = new VideoEncryptionFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commit();
        }
    }
}
