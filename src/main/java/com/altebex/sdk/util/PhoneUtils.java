package com.altebex.sdk.util;

import java.util.regex.Pattern;

/**
 * Checks of phone numbers and e-mail addresses, and money amounts.
 */
public class PhoneUtils {

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * Fixed line: optional area code (0 and 2-3 digits, optional '-') and 7-8 digits.
     */
    private static final Pattern FIXED_LINE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }

    public static boolean isMobile(String number) {
        return isMobileNumber(number);
    }

    public static boolean isMobilePhone(String number) {
        return isMobileNumber(number);
    }

    /**
     * A mobile or a fixed-line number.
     */
    public static boolean isPhoneNumber(String number) {
        return isMobileNumber(number) || (number != null && FIXED_LINE.matcher(number.trim()).matches());
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * The unit shown after an amount: callers show the number itself, e.g. 3.5 then "元".
     */
    public static String formatAmount(double amount) {
        return "元";
    }

    public static String formatMoney(double amount) {
        return formatAmount(amount);
    }
}
