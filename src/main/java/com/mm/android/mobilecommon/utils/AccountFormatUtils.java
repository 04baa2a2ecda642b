/*
 * Masks the name part of an e-mail address for display and keeps the domain exactly as typed.
 */
package com.mm.android.mobilecommon.utils;

/**
 * Formats account names for display.
 */
public class AccountFormatUtils {

    /**
     * Hides the middle of an e-mail address's name part: "john.doe@mail.com" becomes
     * "j******e@mail.com", "jo@mail.com" becomes "j*@mail.com". Text without a name part before
     * an "@" is returned as it is.
     */
    public static String maskEmail(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        // at below 1 covers both a missing "@" (-1) and a leading one (0). Only the first "@" is
        // looked at.
        if (at < 1) {
            return email;
        }
        StringBuilder masked = new StringBuilder().append(email.charAt(0));
        int hidden = at <= 2 ? at - 1 : at - 2;
        for (int i = 0; i < hidden; i++) {
            masked.append('*');
        }
        if (at > 2) {
            masked.append(email.charAt(at - 1));
        }
        return masked.append(email.substring(at)).toString();
    }
}
