/*
 * Pages a month calendar grid in a ViewPager with a very large page count, so the user can swipe
 * back and forth by month. Each page builds a fresh grid whose month is baseCalendar shifted by
 * the page's distance from a fixed centre index. pageType is passed to each calendar adapter; when
 * it is 1, a click listener selects the tapped date and asks the host activity to load attendance
 * for it.
 */
package com.altebex.yiyuntong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.viewpager.widget.PagerAdapter;

import com.altebex.yiyuntong.activity.apply.we_salary.WeSalaryActivity;
import com.altebex.yiyuntong.widget.CalendarGridView;

import java.util.Calendar;
import java.util.Date;

public class GuideAdapter extends PagerAdapter {
    private Activity activity;
    private int pageType;
    private AttendanceCalendarAdapter calendarAdapter;

    public GuideAdapter(Activity activity, Calendar calendar, int pageType) {
        this.pageType = pageType;
        this.activity = activity;
        baseCalendar = calendar;
    }

    private Calendar baseCalendar;//基础日历，各页按月份在此基础上偏移

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    public View createPage(ViewGroup container, int position) {
        CalendarGridView gridView = new CalendarGridView(activity);
        if (pageType == 1) {
            gridView.setOnItemClickListener(itemClickListener);
        }
        gridView.setTag(position);
        // The centre index is 10000 / 3 + 1 = 3334. Position 3334 shows the base month, 3333 the
        // month before, and 3335 the month after.
        int curIndex = getCount() / 3 + 1;
        int scrollPosition = position - curIndex;
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(baseCalendar.getTime());
        // Copying the base time first means the offset changes only this page's copy and leaves
        // baseCalendar untouched.
        calendar.add(Calendar.MONTH, scrollPosition);
        calendarAdapter = new AttendanceCalendarAdapter(activity, calendar, pageType);
        gridView.setAdapter(calendarAdapter);
        // 添加到容器
        container.addView(gridView);
        return gridView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 10000;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * 给项添加监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped cell's tag must hold a Date, and the host activity must be a
            // WeSalaryActivity; otherwise these casts throw ClassCastException.
            Date date = (Date) view.getTag();
            AttendanceCalendarAdapter dateAdapter = (AttendanceCalendarAdapter) parent.getAdapter();
            // 设置改变选中的日期
            dateAdapter.setSelectedDate(date);
            ((WeSalaryActivity) activity).loadAttendanceForDate(date);
        }
    };
}
