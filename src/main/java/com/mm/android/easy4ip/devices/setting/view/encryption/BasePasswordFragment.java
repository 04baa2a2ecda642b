/*
 * Base screen for typing a device's video-encryption password twice, where subclasses choose the
 * title, what back does and how the password is saved. onCreateView builds the title bar and both
 * inputs, then copies the serial from the "devSN" argument. Each edit enables the save button only
 * while both fields hold text. Tapping save runs PasswordChecker and a serial comparison, and
 * savePassword is called only if every check passes.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.util.PasswordChecker;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.smartSignal.R;
import com.mm.android.common.title.CommonTitle;

/**
 * 视频加密密码Fragment
 */

public abstract class BasePasswordFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private ClearPasswordEditText passwordInput;
    private ClearPasswordEditText confirmPasswordInput;
    /**
     * Keeps its initial value when the arguments have no "devSN" key; subclasses read it through
     * getDeviceSn as the device id to save against.
     */
    private String deviceSn = "";
    private String titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_encryption_password, container, false);
        initTitle(rootView);
        initPasswordInputs(rootView);
        // Requires arguments to be set before the view is created, since readDeviceSn reads them
        // directly.
        readDeviceSn();
        return rootView;
    }

    private void initTitle(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back,
                R.drawable.pwd_save_selector, getTitleResId());
        titleBar.setOnTitleClickListener(this);
        // Index 2 is the save button. It starts disabled, and only inputWatcher enables it, once
        // both fields are non-empty.
        titleBar.setTitleEnabled(false, 2);
    }

    private void initPasswordInputs(View parent) {
        passwordInput = (ClearPasswordEditText) parent.findViewById(R.id.et_input_psw);
        passwordInput.setCopyAble(false);
        // Both fields get the same regex filter and a cap of PasswordChecker.MAX_LENGTH
        // characters, and copying is turned off on each.
        InputFilter[] filters = {new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(PasswordChecker.MAX_LENGTH)};
        passwordInput.setFilters(filters);
        passwordInput.setTextChangeListener(inputWatcher);
        passwordInput.requestFocus();

        confirmPasswordInput = (ClearPasswordEditText) parent.findViewById(R.id.et_input_psw_again);
        confirmPasswordInput.setCopyAble(false);
        filters = new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(PasswordChecker.MAX_LENGTH)};
        confirmPasswordInput.setFilters(filters);
        confirmPasswordInput.setTextChangeListener(inputWatcher);
    }

    /**
     * Only emptiness is checked here, on untrimmed text. Length and match rules run on save.
     */
    private boolean isInputComplete() {
        return !TextUtils.isEmpty(passwordInput.getText().toString())
                && !TextUtils.isEmpty(confirmPasswordInput.getText().toString());
    }

    private ClearEditText.TextChangeListener inputWatcher = new ClearEditText.TextChangeListener() {
        @Override
        public void beforeTextChanged(EditText view, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(EditText view, Editable s) {
            // Runs after every edit in either field, so clearing one field disables save again.
            titleBar.setTitleEnabled(isInputComplete(), 2);
        }

        @Override
        public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {

        }
    };

    private void readDeviceSn() {
        Bundle args = getArguments();
        if (args.containsKey("devSN")) {
            deviceSn = args.getString("devSN");
        }
    }

    private void onSaveClick() {
        if (checkPasswordRules()) {
            savePassword();
        }
    }

    /**
     * Runs every check without stopping at the first failure, so more than one toast can appear.
     * For example, a too-short password that also equals the serial shows both the length message
     * and the no-serial message. Checker results other than the four listed leave isValid true.
     */
    private boolean checkPasswordRules() {
        boolean isValid = true;
        // Both values are trimmed, so spaces typed at either end do not count.
        String password = getPassword();
        switch (PasswordChecker.checkPassword(password, getConfirmPassword())) {
            case PasswordChecker.PASSWORD_DIFFERENT:
                showToast(R.string.me_myprofile_password_different);
                isValid = false;
                break;

            case PasswordChecker.PASSWORD_EMPTY:
            case PasswordChecker.PASSWORD_TOO_SHORT:
            case PasswordChecker.PASSWORD_TOO_LONG:
                showToast(R.string.device_modify_password_rule_length);
                isValid = false;
                break;
        }
        // Exact, case-sensitive comparison of the trimmed password with the device serial.
        if (password.equals(deviceSn)) {
            showToast(R.string.device_modify_password_rule_no_sn);
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                onBack();
                break;
            case 2:
                onSaveClick();
                break;
        }
    }

    public abstract int getTitleResId();

    public abstract void onBack();

    /**
     * Called only after checkPasswordRules passes; implementations read getPassword and
     * getDeviceSn.
     */
    public abstract void savePassword();

    /**
     * Returns the same trimmed value that was validated, so what subclasses save matches what was
     * checked.
     */
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    public String getConfirmPassword() {
        return confirmPasswordInput.getText().toString().trim();
    }

    public String getDeviceSn() {
        return deviceSn;
    }
}
