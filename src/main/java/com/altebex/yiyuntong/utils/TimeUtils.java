/*
 * Static conversions between millisecond timestamps and date text with SimpleDateFormat in the
 * device locale; parseTimestamp delegates to parseToMillis, and the Long form of formatDate
 * returns an empty string for null.
 */
package com.altebex.yiyuntong.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between the picker texts (yyyy-MM-dd HH:mm[:ss]) and timestamps in millis.
 */
public class TimeUtils {

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(Long millis, String pattern) {
        return millis == null ? "" : formatDate(millis.longValue(), pattern);
    }

    public static long parseTimestamp(String text) throws ParseException {
        return parseToMillis(text);
    }

    /**
     * Reads yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or yyyy-MM-dd.
     */
    public static long parseToMillis(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("null", 0);
        }
        String value = text.trim();
        // The pattern follows the trimmed length: over 16 characters reads seconds, 11 to 16 reads
        // minutes, otherwise the date only, so a 16-character yyyy-MM-dd HH:mm text uses HH:mm.
        String pattern = value.length() > 16 ? "yyyy-MM-dd HH:mm:ss"
                : value.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value).getTime();
    }
}
