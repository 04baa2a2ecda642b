/*
 * Returns an int code instead of throwing, so callers switch on it to pick a message. The length
 * limits apply only to password; confirmPassword is only compared, so a null confirmation after a
 * valid password gives PASSWORD_DIFFERENT.
 */
package com.mm.android.common.util;

/**
 * Checks a new password and its confirmation. The answer is PASSWORD_OK or the code of the first
 * rule the pair breaks: the length rules (empty, shorter than MIN_LENGTH, longer than MAX_LENGTH)
 * are checked on the password before the two entries are compared.
 */
public class PasswordChecker {

    public static final int PASSWORD_OK = 0;
    public static final int PASSWORD_EMPTY = 59999;
    public static final int PASSWORD_DIFFERENT = 60001;
    public static final int PASSWORD_TOO_SHORT = 60002;
    public static final int PASSWORD_TOO_LONG = 60003;

    public static final int MIN_LENGTH = 8;
    // the password fields cap their input at the same length
    public static final int MAX_LENGTH = 32;

    /**
     * ("abc", "abc") gives PASSWORD_TOO_SHORT although both match; ("abcdefgh", "abcdefgx") passes
     * the length checks and gives PASSWORD_DIFFERENT.
     */
    public static int checkPassword(String password, String confirmPassword) {
        if (password == null || password.length() == 0) {
            return PASSWORD_EMPTY;
        }
        // Length counts UTF-16 chars, so exactly 8 or 32 characters pass.
        if (password.length() < MIN_LENGTH) {
            return PASSWORD_TOO_SHORT;
        }
        if (password.length() > MAX_LENGTH) {
            return PASSWORD_TOO_LONG;
        }
        if (!password.equals(confirmPassword)) {
            return PASSWORD_DIFFERENT;
        }
        return PASSWORD_OK;
    }
}
