// Part of the chat library (NIM UIKit) replacement: makes contacts.
package com.netease.nim.uikit.contact.core.util;

import android.text.TextUtils;

import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Wraps a UserInfo as a person contact whose methods read the wrapped object on each call.
 */
public class ContactHelper {

    public static IContact makeContactFromUserInfo(final UserInfo userInfo) {
        return new IContact() {
            @Override
            public String getContactId() {
                return userInfo.getAccount();
            }

            @Override
            public int getContactType() {
                return Type.Friend;
            }

            @Override
            public String getDisplayName() {
                // Uses the account when the name is null or empty, so a nameless user is listed by
                // account.
                return TextUtils.isEmpty(userInfo.getName()) ? userInfo.getAccount() : userInfo.getName();
            }
        };
    }
}
