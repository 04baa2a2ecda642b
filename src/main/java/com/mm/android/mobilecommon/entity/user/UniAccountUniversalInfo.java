/*
 * Mutable holder that a caller fills before asking for or checking a verification code. No setter
 * validates, so every field stays null until it is set, and the account text is never checked
 * against the chosen type.
 */
package com.mm.android.mobilecommon.entity.user;

/**
 * An account and what a verification code is asked for: the account (an e-mail address for
 * AccountType.Email), the use the code is for, and the code the user typed.
 */
public class UniAccountUniversalInfo {

    /**
     * Each enum has a single value, so a new account type or a new use needs a new constant here.
     */
    public enum AccountType {
        Email
    }

    public enum Usage {
        CloudStorage
    }

    private String account;
    private AccountType accountType;
    private Usage usage;
    private String valideCode;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public Usage getUsage() {
        return usage;
    }

    public void setUsage(Usage usage) {
        this.usage = usage;
    }

    public String getValideCode() {
        return valideCode;
    }

    public void setValideCode(String valideCode) {
        this.valideCode = valideCode;
    }
}
