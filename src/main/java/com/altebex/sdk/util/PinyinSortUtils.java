package com.altebex.sdk.util;

import java.util.Locale;

/**
 * Pinyin helpers for sorting names.
 */
public class PinyinSortUtils {

    public static String toPinyin(String text) {
        return PinyinConverter.toPinyin(text);
    }

    /**
     * The upper-case first letter of the pinyin of the text, or "#" when it does not start with a
     * letter (or is empty).
     */
    public static String getFirstLetter(String text) {
        String pinyin = PinyinConverter.toPinyin(text);
        if (pinyin.length() > 0) {
            char c = Character.toUpperCase(pinyin.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c).toUpperCase(Locale.getDefault());
            }
        }
        return "#";
    }
}
