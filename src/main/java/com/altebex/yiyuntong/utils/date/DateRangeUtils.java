/*
 * Builds the date-filter ranges as two yyyy-MM-dd dates joined by "~", from the clock at each
 * call. Weeks go through weekRange, while quarters and years reuse monthRange by turning the
 * current month into an offset; splitRange and formatRange read and build the same text.
 */
package com.altebex.yiyuntong.utils.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date ranges of the filters as "yyyy-MM-dd~yyyy-MM-dd" (both ends included), computed from the
 * clock when called.
 */
public class DateRangeUtils {

    private static final String SEPARATOR = "~";

    public static String today() {
        Calendar day = Calendar.getInstance();
        return range(day, day);
    }

    public static String yesterday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        return range(day, day);
    }

    public static String thisWeek() {
        return weekRange(0);
    }

    public static String lastWeek() {
        return weekRange(-1);
    }

    public static String thisMonth() {
        return monthRange(0, 1);
    }

    public static String lastMonth() {
        return monthRange(-1, 1);
    }

    public static String thisQuarter() {
        return quarterRange(0);
    }

    public static String lastQuarter() {
        return quarterRange(-1);
    }

    public static String thisYear() {
        return yearRange(0);
    }

    public static String lastYear() {
        return yearRange(-1);
    }

    /**
     * The start and end dates of a range value.
     */
    public static String[] splitRange(String range) {
        // The limit of 2 splits at the first "~" only, so a well-formed range gives exactly two
        // parts.
        return range.split(SEPARATOR, 2);
    }

    public static String formatRange(String startDate, String endDate) {
        return startDate + SEPARATOR + endDate;
    }

    private static String weekRange(int offset) {
        Calendar start = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (d + 5) % 7 counts days since Monday:
        // Monday 2 gives 0, Sunday 1 gives 6.
        int sinceMonday = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        start.add(Calendar.DAY_OF_MONTH, -sinceMonday + offset * 7);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 6);
        return range(start, end);
    }

    /**
     * months months long, starting at the month offset months from this one.
     */
    private static String monthRange(int offset, int months) {
        Calendar start = Calendar.getInstance();
        // Moving to day 1 before adding months keeps a 31st from rolling into the following month.
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.add(Calendar.MONTH, offset);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, months);
        // The end is the day before the first day after the range, so one month from the first of
        // a 30-day month ends on its 30th.
        end.add(Calendar.DAY_OF_MONTH, -1);
        return range(start, end);
    }

    private static String quarterRange(int offset) {
        Calendar now = Calendar.getInstance();
        // Integer division rounds the 0-based month down to its quarter's first month: month 7
        // gives 6, so the offset is -1 plus offset times 3.
        int quarterStartMonth = now.get(Calendar.MONTH) / 3 * 3;
        return monthRange(quarterStartMonth - now.get(Calendar.MONTH) + offset * 3, 3);
    }

    private static String yearRange(int offset) {
        Calendar now = Calendar.getInstance();
        // Minus the current month reaches January of this year; 12 months from there end on the
        // last day of December.
        return monthRange(-now.get(Calendar.MONTH) + offset * 12, 12);
    }

    private static String range(Calendar start, Calendar end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(start.getTime()) + SEPARATOR + format.format(end.getTime());
    }
}
