/*
 * Sets the first video-encryption password for a device, turning encryption on. Its save path
 * matches ModifyPasswordFragment's: it sends the key to the device, then caches the key and
 * encrypted password locally on success. It differs in reporting an open success and returning
 * RESULT_OK to the calling screen.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import android.app.Activity;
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
 * 设置视频加密密码Fragment
 *
 */

public class SetPasswordFragment extends BasePasswordFragment {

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
        // Finishes the activity directly, without checking the back stack as
        // ModifyPasswordFragment does.
        getActivity().finish();
    }

    @Override
    public void savePassword() {
        showProgressDialog(R.string.common_msg_wait,false);
        final String deviceId = getDeviceSn();
        final String password = getPassword();
        RequestExecutor.execute(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer code) {
                dismissProgressDialog();
                // 20000 is the success code
                if (code == 20000){
                    showToast(R.string.common_open_success);
                    // RESULT_OK tells the caller encryption was turned on; on failure setResult is
                    // not called and the activity stays open.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    showErrorToast(R.string.common_open_failed,code);
                }
            }
        }, new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                // The device call, parsing and local caching mirror
                // ModifyPasswordFragment.savePassword, and ret reaches onResult unchanged.
                int ret = AlarmResponseParser.parseErrorCode(Easy4IpComponentApi.instance().SetRecordCryptKey(deviceId, password));
                String encryptKey;
                if (ret == 20000) {
                    encryptKey = RemoteAlarmClient.getUserService().getEncryptKey();
                    // The key cache and database rows are written only when both the user's
                    // encrypt key and the password are non-empty.
                    if (encryptKey != null && encryptKey.length() != 0 && password != null && password.length() != 0) {
                        EncryptionKeyManager.getInstance().saveKey(deviceId, password);
                        // Both rows get the same AesEncrypt256 value built from the user's key and
                        // the password, with flag 1.
                        DeviceDao.getInstance().updateDevicePassword(Easy4IpComponentApi.instance().AesEncrypt256(encryptKey, password), 1, deviceId);
                        DeviceDao.getInstance().updateChannelPassword(Easy4IpComponentApi.instance().AesEncrypt256(encryptKey, password), 1, deviceId);
                    }
                }
                subscriber.onNext(ret);
            }
        });
    }
}
