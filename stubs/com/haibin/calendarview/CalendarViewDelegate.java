/*
 * Part of the stand-in for huanghaibin CalendarView 3.x (not served): the state shared by a
 * CalendarView and the day views it shows (today, the selection, the schemes, the listeners).
 */
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

final class CalendarViewDelegate {

    final Calendar currentDate = new Calendar();
    Calendar selectedCalendar;
    final List<Calendar> schemeDates = new ArrayList<>();
    CalendarView.OnMonthChangeListener monthChangeListener;
    CalendarView.OnDateSelectedListener dateSelectedListener;
    /** Receives day taps from the day views; null when the view stands alone. */
    DayClickHandler dayClickHandler;

    interface DayClickHandler {
        void onDayClick(Calendar calendar);
    }

    CalendarViewDelegate() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        currentDate.setYear(now.get(java.util.Calendar.YEAR));
        currentDate.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        currentDate.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        currentDate.setCurrentDay(true);
        currentDate.setCurrentMonth(true);
        selectedCalendar = copyOf(currentDate);
    }

    /** A new day of the given date, with today's flag and the matching scheme filled in. */
    Calendar createDay(int year, int month, int day, boolean inShownMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setCurrentMonth(inShownMonth);
        calendar.setCurrentDay(calendar.isSameDay(currentDate));
        applyScheme(calendar);
        return calendar;
    }

    void applyScheme(Calendar calendar) {
        calendar.setScheme(null);
        calendar.setSchemeColor(0);
        for (Calendar scheme : schemeDates) {
            if (scheme.isSameDay(calendar)) {
                calendar.setScheme(scheme.getScheme());
                calendar.setSchemeColor(scheme.getSchemeColor());
            }
        }
    }

    static Calendar copyOf(Calendar source) {
        Calendar calendar = new Calendar();
        calendar.setYear(source.getYear());
        calendar.setMonth(source.getMonth());
        calendar.setDay(source.getDay());
        calendar.setCurrentMonth(source.isCurrentMonth());
        calendar.setCurrentDay(source.isCurrentDay());
        calendar.setScheme(source.getScheme());
        calendar.setSchemeColor(source.getSchemeColor());
        return calendar;
    }
}
