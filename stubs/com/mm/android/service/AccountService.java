package com.mm.android.service;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud client's account service (RemoteAlarmClient.getAccountService()):
 * sendValidCode "mails" a new six-digit code for an account and use, verifyValidCode checks the
 * code typed against it. The code last mailed to an account can be read with getSentCode, as
 * from its inbox.
 */
public class AccountService {

    /** No code was sent for this account and use, or it was used already. */
    public static final int CODE_NOT_SENT = 23020;
    /** The code differs from the one sent. */
    public static final int CODE_WRONG = 23021;
    /** The code was sent more than CODE_LIFE_MILLIS ago. */
    public static final int CODE_EXPIRED = 23022;
    public static final long CODE_LIFE_MILLIS = 10 * 60 * 1000;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> sentTimes = new HashMap<>();
    private final Map<String, String> inbox = new HashMap<>();

    private static String key(UniAccountUniversalInfo info) {
        return info.getAccountType() + "/" + info.getUsage() + "/" + info.getAccount();
    }

    public synchronized boolean sendValidCode(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key(info), code);
        sentTimes.put(key(info), System.currentTimeMillis());
        inbox.put(info.getAccount(), code);
        return true;
    }

    public synchronized void verifyValidCode(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        String code = codes.get(key(info));
        if (code == null) {
            throw new BusinessException(CODE_NOT_SENT);
        }
        if (System.currentTimeMillis() - sentTimes.get(key(info)) > CODE_LIFE_MILLIS) {
            throw new BusinessException(CODE_EXPIRED);
        }
        if (!code.equals(info.getValideCode())) {
            throw new BusinessException(CODE_WRONG);
        }
        // a code verifies once
        codes.remove(key(info));
        sentTimes.remove(key(info));
    }

    /** The code last mailed to the account, or null. */
    public synchronized String getSentCode(String account) {
        return inbox.get(account);
    }
}
