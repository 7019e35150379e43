/*
 * Stand-in for com.haibin.calendarview.CalendarView (huanghaibin CalendarView 3.x), which is not
 * served. A week bar over one month grid. The grid is the MonthView subclass the layout names in
 * its month_view attribute (built with its (Context) constructor), or a plain default. A tap
 * selects a day, a horizontal swipe shows the next or previous month; the listeners hear both,
 * and setSchemeDate marks days.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * This stub shows a single month grid in a LinearLayout; the library's CalendarView is a
 * FrameLayout that pages months in a ViewPager and also has week and year views.
 */
public class CalendarView extends LinearLayout {

    private static final String TAG = "CalendarView";
    /**
     * The week bar always starts on Sunday in this stub; the library's view can start the week on
     * another day through an XML attribute.
     */
    private static final String[] WEEK_TITLES = {"日", "一", "二", "三", "四", "五", "六"};

    private final CalendarViewDelegate mDelegate = new CalendarViewDelegate();
    private final MonthView mMonthView;

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(buildWeekBar(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // This stub reads only month_view from the layout, matched by its raw name; the library
        // reads all its calendar attributes through its declared styleable.
        mMonthView = createMonthView(context, findAttribute(attrs, "month_view"));
        mMonthView.mDelegate = mDelegate;
        mDelegate.dayClickHandler = this::onDayClick;
        addView(mMonthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mMonthView.setup(mDelegate.currentDate.getYear(), mDelegate.currentDate.getMonth());
    }

    private LinearLayout buildWeekBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (String title : WEEK_TITLES) {
            TextView text = new TextView(context);
            text.setText(title);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.DKGRAY);
            text.setPadding(0, padding, 0, padding);
            bar.addView(text, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return bar;
    }

    private static String findAttribute(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    private static MonthView createMonthView(Context context, String className) {
        if (className != null && className.length() > 0) {
            try {
                Class<?> cls = context.getClassLoader().loadClass(className);
                return (MonthView) cls.getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                Log.e(TAG, "cannot create month view " + className, e);
            }
        }
        return new DefaultMonthView(context);
    }

    public int getCurYear() {
        return mDelegate.currentDate.getYear();
    }

    public int getCurMonth() {
        return mDelegate.currentDate.getMonth();
    }

    public int getCurDay() {
        return mDelegate.currentDate.getDay();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mDelegate.monthChangeListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mDelegate.dateSelectedListener = listener;
    }

    /** Replaces the marked days. */
    public void setSchemeDate(List<Calendar> schemeDates) {
        mDelegate.schemeDates.clear();
        if (schemeDates != null) {
            mDelegate.schemeDates.addAll(schemeDates);
        }
        mMonthView.refreshSchemes();
        if (mDelegate.selectedCalendar != null) {
            mDelegate.applyScheme(mDelegate.selectedCalendar);
        }
    }

    private void onDayClick(Calendar calendar) {
        mDelegate.selectedCalendar = CalendarViewDelegate.copyOf(calendar);
        boolean monthChanged = calendar.getYear() != mMonthView.mYear || calendar.getMonth() != mMonthView.mMonth;
        if (monthChanged) {
            mMonthView.setup(calendar.getYear(), calendar.getMonth());
            mDelegate.selectedCalendar.setCurrentMonth(true);
        } else {
            mMonthView.invalidate();
        }
        if (mDelegate.dateSelectedListener != null) {
            mDelegate.dateSelectedListener.onDateSelected(mDelegate.selectedCalendar, true);
        }
        if (monthChanged && mDelegate.monthChangeListener != null) {
            mDelegate.monthChangeListener.onMonthChange(calendar.getYear(), calendar.getMonth());
        }
    }

    /**
     * Shows the month offset months away from the shown one, selecting today in the current
     * month and the first day in any other.
     */
    void showMonth(int offset) {
        java.util.Calendar target = java.util.Calendar.getInstance();
        target.clear();
        target.set(mMonthView.mYear, mMonthView.mMonth - 1, 1);
        target.add(java.util.Calendar.MONTH, offset);
        int year = target.get(java.util.Calendar.YEAR);
        int month = target.get(java.util.Calendar.MONTH) + 1;
        mMonthView.setup(year, month);
        Calendar today = mDelegate.currentDate;
        int day = today.getYear() == year && today.getMonth() == month ? today.getDay() : 1;
        mDelegate.selectedCalendar = mDelegate.createDay(year, month, day, true);
        if (mDelegate.dateSelectedListener != null) {
            mDelegate.dateSelectedListener.onDateSelected(mDelegate.selectedCalendar, false);
        }
        if (mDelegate.monthChangeListener != null) {
            mDelegate.monthChangeListener.onMonthChange(year, month);
        }
    }
}
