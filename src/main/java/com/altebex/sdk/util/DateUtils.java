package com.altebex.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text and back, in the default time zone. Texts are read as "yyyy-MM-dd HH:mm:ss",
 * "yyyy-MM-dd HH:mm" or "yyyy-MM-dd", the forms the app's date pickers and the server use.
 */
public class DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * The current time in the pattern, e.g. "yyyyMMddHHmmssSSS".
     */
    public static String getCurrentTime(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /**
     * Milliseconds of the date text; throws ParseException when it is in none of the three forms.
     */
    public static long parseDate(String text) throws ParseException {
        if (text != null) {
            for (String pattern : PATTERNS) {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                sdf.setLenient(false);
                try {
                    return sdf.parse(text.trim()).getTime();
                } catch (ParseException e) {
                    // try the next form
                }
            }
        }
        throw new ParseException("Unparseable date: " + text, 0);
    }

    public static long parseDateTime(String text) throws ParseException {
        return parseDate(text);
    }

    public static long parseMillis(String text) throws ParseException {
        return parseDate(text);
    }

    public static long parseTime(String text) throws ParseException {
        return parseDate(text);
    }

    public static long parseToMillis(String text) throws ParseException {
        return parseDate(text);
    }

    public static long toTimeMillis(String text) throws ParseException {
        return parseDate(text);
    }
}
