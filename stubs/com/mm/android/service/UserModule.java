package com.mm.android.service;

/**
 * Stand-in for the cloud client's user module ({@link RemoteAlarmClient#getUserModule()}): the
 * signed-in user, kept in memory; id 0 and null name and password while nobody is signed in.
 */
public class UserModule {

    private long userId;
    private String userName;
    private String password;

    /**
     * The user signs in.
     */
    public synchronized void signIn(long userId, String userName, String password) {
        this.userId = userId;
        this.userName = userName;
        this.password = password;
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
}
