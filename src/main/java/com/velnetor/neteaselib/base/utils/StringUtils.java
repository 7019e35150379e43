/*
 * Checks input strings (phone, bank card, ID number, digits), masks ID numbers and names, formats
 * amounts to two decimals, and parses numbers. A number that fails to parse becomes 0 and no
 * exception is thrown. Several methods are aliases that forward to one check.
 */
package com.velnetor.neteaselib.base.utils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * String checks and money formatting used by the red-packet and wallet screens.
 */
public class StringUtils {

    /**
     * Exactly 11 digits with a leading 1. isMobileNo trims the input before matching.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /**
     * Between 12 and 19 digits. isBankCardNo removes spaces first, so a card number in groups of
     * four still matches.
     */
    private static final Pattern BANK_CARD = Pattern.compile("^\\d{12,19}$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[0-9Xx])$");
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    public static boolean isEmpty(String s) {
        // A whitespace-only string also counts as empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isMobileNo(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    public static boolean isMobile(String s) {
        return isMobileNo(s);
    }

    public static boolean isPhoneNumber(String s) {
        return isMobileNo(s);
    }

    public static boolean isBankCardNo(String s) {
        return s != null && BANK_CARD.matcher(s.replace(" ", "")).matches();
    }

    /** 15 digits, or 17 digits and a check character that must match the GB 11643 checksum. */
    public static boolean isIdCardNo(String s) {
        // The input is not trimmed. A lowercase x in the last place passes the pattern.
        if (s == null || !ID_CARD.matcher(s).matches()) {
            return false;
        }
        // A 15-digit number has no check character and is accepted on the pattern alone.
        if (s.length() == 15) {
            return true;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * weights[i];
        }
        // The weighted digit sum mod 11 indexes the checks array. For example, remainder 0 needs
        // '1' and remainder 2 needs 'X'. The last character is upper-cased first, so 'x' matches.
        return Character.toUpperCase(s.charAt(17)) == checks[sum % 11];
    }

    public static boolean isIdCard(String s) {
        return isIdCardNo(s);
    }

    public static boolean isIdCardNumber(String s) {
        return isIdCardNo(s);
    }

    public static boolean isNumeric(String s) {
        // An empty string fails because the pattern needs at least one digit. Spaces are not
        // trimmed.
        return s != null && NUMERIC.matcher(s).matches();
    }

    /** Keeps the first and last character of an ID number and masks the rest with '*'. */
    public static String maskIdCardNo(String s) {
        // Strings shorter than 3, and null, are returned as they are. A length-3 string keeps both
        // ends with one '*' between.
        if (s == null || s.length() < 3) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(s.charAt(0));
        for (int i = 1; i < s.length() - 1; i++) {
            sb.append('*');
        }
        sb.append(s.charAt(s.length() - 1));
        return sb.toString();
    }

    /** A name shows its last character only, the rest masked: "张三" → "*三". */
    public static String formatName(String name) {
        // Null and one-character names are returned unchanged.
        if (name == null || name.length() < 2) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }

    public static String formatMoney(double money) {
        // Goes through Double.toString so the decimal that is shown gets rounded, not its binary
        // expansion. 2.675 gives "2.68", and 5 gives "5.00".
        return new BigDecimal(Double.toString(money)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static double parseDouble(String s) {
        try {
            // Null and blank give 0. Surrounding spaces are trimmed, so " 12.5 " gives 12.5.
            return isEmpty(s) ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(String s) {
        try {
            return isEmpty(s) ? 0f : Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float toFloat(String s) {
        return parseFloat(s);
    }

    public static String removeLastChar(String s) {
        // Null and whitespace-only strings are returned unchanged. "12." gives "12".
        return isEmpty(s) ? s : s.substring(0, s.length() - 1);
    }
}
