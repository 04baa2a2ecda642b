/*
 * Saves a new video-encryption password for the device named by the inherited serial. It is
 * reached directly or after the forget-password email check. savePassword sends the key to the
 * device off the UI thread and records it locally on success. It then reports the outcome and
 * closes the activity on success.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.common.baseclass.ResultCallback;
import com.mm.android.common.util.RequestExecutor;
import com.mm.android.logic.buss.encryption.EncryptionKeyManager;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.logic.utility.AlarmResponseParser;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import rx.Observable;
import rx.Subscriber;

/**
 * 修改视频加密密码Fragment
 *
 */

public class ModifyPasswordFragment extends BasePasswordFragment {

    @Override
    public int getTitleResId() {
        return R.string.register_set_password;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onBack() {
        // More than one back-stack entry means the forget screen lies beneath, so back returns to
        // it; when opened directly, back finishes the activity.
        if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1){
            getActivity().getSupportFragmentManager().popBackStack();
        }else {
            getActivity().finish();
        }
    }

    @Override
    public void savePassword() {
        showProgressDialog(R.string.common_msg_wait,false);
        final String deviceId = getDeviceSn();
        // The trimmed password, already checked by BasePasswordFragment before this method runs.
        final String password = getPassword();
        RequestExecutor.execute(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer code) {
                dismissProgressDialog();
                // 20000 is the success code
                if (code == 20000){
                    showToast(R.string.common_pwd_modify_success);
                    getActivity().finish();
                } else {
                    showErrorToast(R.string.common_pwd_mofify_failed,code);
                }
            }
        }, new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                // The parsed code goes to onResult unchanged, whether or not the local update
                // below ran.
                int ret = AlarmResponseParser.parseErrorCode(Easy4IpComponentApi.instance().SetRecordCryptKey(deviceId, password));
                String encryptKey;
                if (ret == 20000) {
                    encryptKey = RemoteAlarmClient.getUserService().getEncryptKey();
                    // Local storage is written only when both the user's encrypt key and the
                    // password are non-empty. Otherwise the device change still reports success.
                    if (encryptKey != null && encryptKey.length() != 0 && password != null && password.length() != 0) {
                        EncryptionKeyManager.getInstance().saveKey(deviceId, password);
                        // Device and channel rows store the AesEncrypt256 result of the user's key
                        // and the password, with flag 1, under the same device id.
                        DeviceDao.getInstance().updateDevicePassword(Easy4IpComponentApi.instance().AesEncrypt256(encryptKey, password), 1, deviceId);
                        DeviceDao.getInstance().updateChannelPassword(Easy4IpComponentApi.instance().AesEncrypt256(encryptKey, password), 1, deviceId);
                    }
                }
                subscriber.onNext(ret);
            }
        });
    }


}
