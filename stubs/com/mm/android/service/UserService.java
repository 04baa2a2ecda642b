package com.mm.android.service;

/**
 * Stand-in for the cloud client's user service (RemoteAlarmClient.getUserService()): the
 * signed-in account's e-mail address and its encrypt key, the key that device passwords are
 * stored under on the phone. signIn puts them in, as the account's sign-in would.
 */
public class UserService {

    private String email;
    private String encryptKey;

    public synchronized void signIn(String email, String encryptKey) {
        this.email = email;
        this.encryptKey = encryptKey;
    }

    public synchronized String getEmail() {
        return email;
    }

    public synchronized String getEncryptKey() {
        return encryptKey;
    }
}
