package com.altebex.sdk.util;

/**
 * Pinyin of a text, as PinyinConverter gives it.
 */
public class PinyinUtils {

    public static String getPinyin(String text) {
        return PinyinConverter.toPinyin(text);
    }

    public static String toPinyin(String text) {
        return PinyinConverter.toPinyin(text);
    }
}
