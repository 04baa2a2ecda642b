/*
 * Splits the user service into asynchronous calls that load, sign in or refresh a user and report
 * through a Handler, and synchronous getters that read the current user's identity and
 * credentials.
 */
package com.mm.android.api.user;

import android.content.Context;
import android.os.Handler;

/**
 * The user service: the signed-in user's values, and loading or signing in a user.
 */
public interface IUserProvider {

    void init(Context context);

    void loadUser(Handler handler);

    void loginUser(String account, String password, Handler handler);

    void loadUserByName(String username, Handler handler);

    long getUserId();

    String getUserName();

    String getPassword();

    String getToken();

    void release();

    void refreshUser(Handler handler);

    String getSessionId();
}
