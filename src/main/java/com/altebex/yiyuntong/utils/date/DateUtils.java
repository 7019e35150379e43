/*
 * Formats millisecond and second timestamps for lists and chats and computes local-time boundaries
 * for the date filters. Text input goes through secondsToMillis or parseMillis, which return -1
 * for empty or unreadable text so each formatter can return an empty or raw string instead.
 * Boundaries start from dayStart's midnight, which weekStart and monthStart shift by whole weeks
 * or months, and every call reads the clock afresh.
 */
package com.altebex.yiyuntong.utils.date;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for lists and the start and end instants (millis) of days, weeks (Monday to
 * Sunday) and months used by the date filters.
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(Long millis, String pattern) {
        return millis == null ? "" : format(millis, pattern);
    }

    public static String formatDateTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    public static String formatDateTime(Long millis) {
        return millis == null ? "" : formatDateTime(millis.longValue());
    }

    /**
     * A time given in seconds ("1700000000") as yyyy-MM-dd HH:mm.
     */
    public static String formatDateTimeSeconds(String seconds) {
        long millis = secondsToMillis(seconds);
        // A negative value marks empty or unreadable input, which shows as an empty string.
        return millis < 0 ? "" : formatDateTime(millis);
    }

    /**
     * A time given in seconds as a chat list shows it: HH:mm today, 昨天 HH:mm yesterday, MM-dd
     * this year and yyyy-MM-dd before.
     */
    public static String formatChatTime(String seconds) {
        long millis = secondsToMillis(seconds);
        if (millis < 0) {
            return "";
        }
        // A time in the future also passes this first check and shows as HH:mm.
        if (millis >= startOfToday()) {
            return format(millis, "HH:mm");
        } else if (millis >= startOfYesterday()) {
            return "昨天 " + format(millis, "HH:mm");
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Older times compare calendar years, so anything since the start of this year shows
        // without the year.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format(millis, "MM-dd");
        }
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * The weekday of a date (yyyy-MM-dd...), e.g. 星期一.
     */
    public static String formatDayLabel(String date) {
        long millis = parseMillis(date);
        if (millis < 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // DAY_OF_WEEK is 1 for Sunday, so minus 1 indexes WEEK_DAYS, which starts at Sunday.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * How long ago: 刚刚, N分钟前, N小时前, N天前 (up to a week), then yyyy-MM-dd.
     */
    public static String formatTimeAgo(long millis) {
        // A future time gives a negative diff, which is under one minute and shows as 刚刚.
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Division truncates, so 119 seconds show as 1分钟前 and 119 minutes as 1小时前.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * formatTimeAgo of a time given as millis digits or as yyyy-MM-dd HH:mm:ss text.
     */
    public static String formatTimeAgo(String time) {
        long millis = parseMillis(time);
        // Unreadable text is shown unchanged rather than blanked, and null becomes an empty
        // string.
        return millis < 0 ? (time == null ? "" : time) : formatTimeAgo(millis);
    }

    public static String formatRelativeTime(String time) {
        return formatTimeAgo(time);
    }

    /**
     * HH:mm for today, yyyy-MM-dd for earlier days.
     */
    public static String formatTimeOrDateMillis(long millis) {
        return millis >= startOfToday() ? format(millis, "HH:mm") : format(millis, "yyyy-MM-dd");
    }

    public static long startOfToday() {
        return dayStart(Calendar.getInstance()).getTimeInMillis();
    }

    public static long startOfYesterday() {
        Calendar calendar = dayStart(Calendar.getInstance());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTimeInMillis();
    }

    public static long startOfWeek() {
        return weekStart(0).getTimeInMillis();
    }

    public static long endOfWeek() {
        // One millisecond before next Monday's midnight, so a range checked with <= covers all of
        // Sunday.
        return weekStart(1).getTimeInMillis() - 1;
    }

    public static long startOfLastWeek() {
        return weekStart(-1).getTimeInMillis();
    }

    public static long endOfLastWeek() {
        return weekStart(0).getTimeInMillis() - 1;
    }

    public static long startOfMonth() {
        return monthStart(0).getTimeInMillis();
    }

    public static long startOfLastMonth() {
        return monthStart(-1).getTimeInMillis();
    }

    public static long endOfLastMonth() {
        // One millisecond before this month's first midnight, the last instant of the previous
        // month.
        return monthStart(0).getTimeInMillis() - 1;
    }

    private static Calendar dayStart(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Monday 00:00 of the week offset weeks from this one.
     */
    private static Calendar weekStart(int offset) {
        Calendar calendar = dayStart(Calendar.getInstance());
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Wednesday 4 gives 2 and Sunday 1 gives 6, so Sunday belongs to the week that began six
        // days earlier.
        int sinceMonday = (dayOfWeek + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -sinceMonday + offset * 7);
        return calendar;
    }

    private static Calendar monthStart(int offset) {
        Calendar calendar = dayStart(Calendar.getInstance());
        // Day 1 is set before adding months so a 31st never overflows into the following month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        return calendar;
    }

    private static long secondsToMillis(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return -1;
        }
        try {
            // Text that parses as a long is taken as seconds and multiplied by 1000; other text,
            // such as a yyyy-MM-dd date, goes to parseMillis, whose result is already in millis.
            return Long.parseLong(seconds.trim()) * 1000L;
        } catch (NumberFormatException e) {
            return parseMillis(seconds);
        }
    }

    private static long parseMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        String value = time.trim();
        // Eleven or more digits are read directly as millis.
        if (value.matches("\\d{11,}")) {
            return Long.parseLong(value);
        }
        // Patterns run longest first because parse reads a prefix and ignores trailing text;
        // trying yyyy-MM-dd first would accept a full date-time and drop its time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value).getTime();
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }
}
