// Part of the chat library (NIM UIKit) replacement: string helpers.
package com.netease.nim.uikit.common.util.string;

import java.util.UUID;

public class StringUtil {

    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isEmpty(String input) {
        return input == null || input.trim().length() == 0;
    }

    /** Mainland resident id: 15 digits, or 17 digits and a check digit or X. */
    public static boolean isIdCardNo(String idNo) {
        return idNo != null && idNo.matches("^(\\d{15}|\\d{17}[\\dXx])$");
    }
}
