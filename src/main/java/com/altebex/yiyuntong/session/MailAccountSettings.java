package com.altebex.yiyuntong.session;

import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;

import java.util.Locale;

/**
 * What the mail tasks read about the signed-in mail account (ContactRepository.currentUser): its
 * address, its provider (the domain's first label, e.g. "qq" for qq.com, "163") and its receive
 * protocol ("imap" or "pop3", as the account stores it).
 */
public class MailAccountSettings {

    public static MailAccountSettings current = new MailAccountSettings();

    public static String getMailAccount() {
        MailAccount account = ContactRepository.currentUser;
        return account == null ? null : account.getMailAccount();
    }

    public static String getMailType() {
        return getMailProvider();
    }

    public static String getMailProvider() {
        String address = getMailAccount();
        if (address == null || !address.contains("@")) {
            return "";
        }
        String domain = address.substring(address.indexOf('@') + 1).toLowerCase(Locale.ROOT);
        int dot = domain.indexOf('.');
        return dot < 0 ? domain : domain.substring(0, dot);
    }

    public static String getProtocol() {
        MailAccount account = ContactRepository.currentUser;
        return account == null ? null : account.getProtocol();
    }
}
