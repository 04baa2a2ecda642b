/*
 * Builds the title and three rows. It then shows either the set row alone, or the change and
 * recover rows, depending on whether EncryptionKeyManager holds a non-empty key for the SN. Every
 * row opens EncryptionPasswordActivity with the SN and one mode flag, under a single request code.
 * When that screen returns RESULT_OK, the key is read again and the rows are switched; any other
 * result leaves them as they are.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.logic.buss.encryption.EncryptionKeyManager;
import com.mm.android.smartSignal.R;

/**
 * Video encryption of one device ("devSN"). With no key saved on this phone it offers to set the
 * password; with one, to change it or to recover it with an e-mail code. Each row opens
 * EncryptionPasswordActivity in its mode; a password set there (RESULT_OK) switches the rows.
 */
public class VideoEncryptionFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * The only request code used, so onActivityResult can tell the password screen's result apart
     * from others.
     */
    private static final int REQUEST_PASSWORD = 1;

    private String deviceSn;
    private TextView setText;
    private TextView modifyText;
    private TextView forgetText;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_encryption, container, false);
        CommonTitle titleBar = (CommonTitle) view.findViewById(R.id.video_encryption_title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.video_encryption_title);
        titleBar.setOnTitleClickListener(this);
        setText = (TextView) view.findViewById(R.id.video_encryption_set);
        modifyText = (TextView) view.findViewById(R.id.video_encryption_modify);
        forgetText = (TextView) view.findViewById(R.id.video_encryption_forget);
        setText.setOnClickListener(this);
        modifyText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        if (getArguments() != null) {
            // Without arguments the SN stays null.
            deviceSn = getArguments().getString("devSN");
        }
        showRows();
        return view;
    }

    private void showRows() {
        // A null or empty key counts as none, so only the set row shows; otherwise only the change
        // and recover rows show.
        boolean hasKey = !TextUtils.isEmpty(EncryptionKeyManager.getInstance().getKey(deviceSn));
        setText.setVisibility(hasKey ? View.GONE : View.VISIBLE);
        modifyText.setVisibility(hasKey ? View.VISIBLE : View.GONE);
        forgetText.setVisibility(hasKey ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), EncryptionPasswordActivity.class);
        intent.putExtra("devSN", deviceSn);
        // Only the three rows carry this listener, so exactly one mode flag is added.
        switch (v.getId()) {
            case R.id.video_encryption_set:
                intent.putExtra("IS_SETTING_PASSWORD", true);
                break;
            case R.id.video_encryption_modify:
                intent.putExtra("IS_UPDATE_PASSWORD", true);
                break;
            case R.id.video_encryption_forget:
                intent.putExtra("IS_FORGET_PASSWORD", true);
                break;
        }
        startActivityForResult(intent, REQUEST_PASSWORD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PASSWORD && resultCode == Activity.RESULT_OK) {
            showRows();
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Only position 0 closes the host activity; other positions do nothing.
        if (position == 0) {
            getActivity().finish();
        }
    }
}
