package com.mm.android.service;

/**
 * Stand-in for the cloud account, record, alarm and device-command client: it keeps the cloud's
 * state in memory and computes its answers from what was put in. Tests seed it through its own
 * methods; production code never does.
 */
public class RemoteAlarmClient {

    private static final RemoteAlarmClient INSTANCE = new RemoteAlarmClient();

    public static RemoteAlarmClient getInstance() {
        return INSTANCE;
    }

    // The signed-in user's id; 0 while nobody is signed in.
    private long userId;

    public long getUserId() {
        return userId;
    }
}
