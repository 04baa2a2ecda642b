/*
 * Checks the account's email with a code before letting the user reset a device's video-encryption
 * password. The layout is inflated in onCreateContentView and wired up in onActivityCreated. The
 * count-down text doubles as the send control, and the next button submits the typed code. Both
 * network calls run through RequestExecutor, and their results come back to sendCallback or
 * verifyCallback. Those callbacks dismiss the progress dialog and then either start a 60-second
 * count-down, show an error, or push ModifyPasswordFragment with the same serial.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.baseclass.ResultCallback;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.common.util.RequestExecutor;
import com.mm.android.easy4ip.share.helper.VerifyCodeCountDownTimer;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AccountFormatUtils;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;

import rx.Observable;
import rx.Subscriber;

/**
 * 忘记视频加密码密码Fragment
 */

public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private TextView tipText;
    private TextView countDownText;
    private ClearEditText codeInput;
    private Button nextButton;
    /**
     * Replaced on each successful send and cancelled in onDetach, so it stops writing to
     * countDownText once the fragment is detached.
     */
    private VerifyCodeCountDownTimer countDownTimer;
    private String deviceSn;
    private String account;//邮箱

    @Nullable
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.encryption_step_code, container, false);
        titleBar = (CommonTitle) view.findViewById(R.id.encryption_title);
        tipText = (TextView) view.findViewById(R.id.encryption_tip);
        countDownText = (TextView) view.findViewById(R.id.register_code_count_down);
        codeInput = (ClearEditText) view.findViewById(R.id.register_code);
        nextButton = (Button) view.findViewById(R.id.register_code_next);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.common_forget_password);
        titleBar.setOnTitleClickListener(this);

        Bundle args = getArguments();
        if (args != null) {
            deviceSn = args.getString("devSN");
        }
        // Without a serial or an email address, the method returns before any listener is
        // attached, so neither send nor next reacts to taps.
        if (TextUtils.isEmpty(deviceSn)) {
            return;
        }
        account = RemoteAlarmClient.getUserService().getEmail();
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // The tip shows only a masked form of the address.
        tipText.setText(getResources().getString(R.string.common_email_valid_code_send, AccountFormatUtils.maskEmail(account)));
        countDownText.setText(R.string.common_send);
        countDownText.setTextColor(getResources().getColor(R.color.device_add_text_blue));
        countDownText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next follows the text: it is enabled whenever the code has at least one
                // character, including spaces, and verifyCode receives the code as typed.
                nextButton.setEnabled(s.toString().length() > 0);
            }
        });
    }

    private int sendCount = 0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_code_count_down:
                // Each tap shows a progress dialog that only the matching callback dismisses.
                showProgressDialog(R.string.common_msg_wait, false);
                sendVerifyCode(account);
                break;

            case R.id.register_code_next:
                showProgressDialog(R.string.common_msg_wait, false);
                verifyCode(account, codeInput.getText().toString());
                break;
        }
    }

    private void verifyCode(@NonNull final String account, @NonNull final String code) {
        RequestExecutor.execute(verifyCallback, new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int ret;
                UniAccountUniversalInfo ac = new UniAccountUniversalInfo();
                ac.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                ac.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                ac.setValideCode(code);
                ac.setAccount(account);
                try {
                    // The request is an Email account with CloudStorage usage, the same shape
                    // sendVerifyCode builds, plus the code.
                    RemoteAlarmClient.getAccountService().verifyValidCode(ac, 10000);
                    ret = 1;
                } catch (BusinessException e) {
                    e.printStackTrace();
                    ret = e.errorCode;
                }
                subscriber.onNext(ret);
            }
        });
    }

    private void sendVerifyCode(@NonNull final String account) {
        RequestExecutor.execute(sendCallback, new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Stays false if sendValidCode throws, so a thrown error and a false reply both
                // end in the network toast.
                boolean ret = false;
                UniAccountUniversalInfo ac = new UniAccountUniversalInfo();
                ac.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                ac.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                ac.setAccount(account);
                try {
                    ret = RemoteAlarmClient.getAccountService().sendValidCode(ac, 10000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(ret);
            }
        });
    }

    public void startCountDown(int count){
        // Takes seconds and converts them to milliseconds: startCountDown(60) passes 60000 in
        // total with a 1000 tick.
        countDownTimer = new VerifyCodeCountDownTimer(getActivity(), countDownText, count * 1000, 1000);
        countDownTimer.start();
    }

    private ResultCallback<Boolean> sendCallback = new ResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean ret) {
            dismissProgressDialog();
            if (ret) {
                sendCount = 0;
                showToast(R.string.user_register_look_email);
                // The count-down starts only after a send succeeds.
                startCountDown(60);
            } else {
                showToast(R.string.user_register_network_unavailable);
            }
        }
    };

    private ResultCallback<Integer> verifyCallback = new ResultCallback<Integer>() {
        @Override
        public void onResult(Integer ret) {
            dismissProgressDialog();
            if (ret == 1) {
                goToSetPassword();
            } else if (ret == 23020 ||
                    ret == 23021 ||
                    ret == 23022) {
                // error codes reported for a rejected verification code
                showToast(R.string.user_register_code_invalid);
            } else {
                // Any other errorCode is passed to showErrorToast along with the generic failure
                // text.
                showErrorToast(R.string.common_connect_failed, ret);
            }
        }
    };

    private void goToSetPassword() {
        ModifyPasswordFragment fragment = new ModifyPasswordFragment();
        Bundle args = new Bundle();
        args.putString("devSN", deviceSn);
        fragment.setArguments(args);
        // Hides this fragment rather than removing it, and adds the reset screen on the back
        // stack. ModifyPasswordFragment.onBack then sees more than one entry and pops back here.
        // Only the serial is passed on.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out)
                .hide(this)
                .add(R.id.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Back from the title closes the whole activity rather than popping a fragment; other
        // positions are ignored.
        switch (position) {
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
