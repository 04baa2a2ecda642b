/*
 * Exposes the signed-in user's id, name, password and token by reading them from
 * RemoteAlarmClient's user module on every call; nothing is cached here. The load, login and
 * refresh methods are empty and never post to their handlers.
 */
package com.mm.android.provider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.api.user.IUserProvider;

/**
 * 用户服务类
 */
@Route(path = "/commonModule/provider/UserProvider")
public class UserProvider implements IUserProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void loadUser(Handler handler) {

    }

    @Override
    public void loginUser(String account, String password, Handler handler) {

    }

    @Override
    public void loadUserByName(String username, Handler handler) {

    }

    @Override
    public long getUserId() {

        return RemoteAlarmClient.getUserModule().getUserId();
    }

    @Override
    public String getUserName() {
        return RemoteAlarmClient.getUserModule().getUserName();
    }

    @Override
    public String getPassword() {
        return RemoteAlarmClient.getUserModule().getPassword();
    }

    @Override
    public String getToken() {
        return RemoteAlarmClient.getUserModule().getToken();
    }

    @Override
    public void release() {

    }

    @Override
    public void refreshUser(Handler handler) {

    }

    @Override
    public String getSessionId() {
        // Returns null to every caller; the user module is not asked for a session id.
        return null;
    }
}
