package com.mm.android.service;

import java.util.UUID;

/**
 * Stand-in for the cloud client's user module ({@link RemoteAlarmClient#getUserModule()}): the
 * signed-in user, kept in memory; id 0 and null name, password and token while nobody is signed in.
 */
public class UserModule {

    private long userId;
    private String userName;
    private String password;
    private String token;

    /**
     * The user signs in; the cloud issues a new session token.
     */
    public synchronized void signIn(long userId, String userName, String password) {
        this.userId = userId;
        this.userName = userName;
        this.password = password;
        this.token = UUID.randomUUID().toString();
    }

    public synchronized long getUserId() {
        return userId;
    }

    public synchronized String getUserName() {
        return userName;
    }

    public synchronized String getPassword() {
        return password;
    }

    public synchronized String getToken() {
        return token;
    }
}
