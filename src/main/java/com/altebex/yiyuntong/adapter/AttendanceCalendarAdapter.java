/*
 * Lays out a six-week month grid for an attendance calendar and draws each cell from per-day
 * records held by UserSession. The constructor rewinds the passed Calendar to the grid start and
 * walks it forward 42 days to fill days, so the caller's Calendar ends up past the grid. In mode 1
 * each cell shows a check-in marker, and the selected day and today get backgrounds. In other
 * modes each cell shows worked hours in a status colour. setSelectedDate stores the choice and
 * redraws the whole grid.
 */
package com.altebex.yiyuntong.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.CheckInData;
import com.altebex.yiyuntong.model.WorkCheckData;
import com.altebex.yiyuntong.session.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class AttendanceCalendarAdapter extends BaseAdapter {
    /**
     * The 42 dates of the grid in display order, built once in the constructor; getCount and
     * getItem read only this list.
     */
    ArrayList<Date> days;
    /**
     * The constructor replaces this with its argument, and rewindToGridStart and buildDays then
     * move that same object.
     */
    private Calendar currentCalendar = Calendar.getInstance();
    private Calendar tempCalendar = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    Resources resources;
    Date minDate = null;
    private Activity activity;
    private int mode;// 0考勤记录 1打卡记录
    private Date selectedDate = null;
    /**
     * Captured at construction, so mode 0 highlights the day the adapter was created; mode 1
     * instead compares with new Date() on every draw.
     */
    private Calendar todayCalendar = Calendar.getInstance();
    /**
     * Month index (0-based, as Calendar.MONTH) of the month being shown; cells outside it are
     * greyed and lose their marker.
     */
    private int currentMonth = 0;

    public AttendanceCalendarAdapter(Activity activity, Calendar currentCalendar, int mode) {
        this.currentCalendar = currentCalendar;
        this.activity = activity;
        this.mode = mode;
        resources = this.activity.getResources();
        days = buildDays();
        try {
            // If Constants.induDate does not parse as yyyy-MM-dd, minDate stays null and mode 1
            // sets no check marker at all.
            minDate = dateFormat.parse(Constants.induDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves currentCalendar to the Sunday that opens the grid. DAY_OF_WEEK minus 2 gives days
     * since Monday, with Sunday (-1) mapped to 6. Stepping back that many days reaches the Monday
     * on or before the 1st, and one more day back lands on Sunday. Example: a 1st on Wednesday (4)
     * gives offset 2, so three previous-month days lead the grid. A 1st on Sunday gets a full
     * leading week.
     */
    private void rewindToGridStart() {
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Read after moving to the 1st and before rewinding, so it is the month being shown rather
        // than the previous one.
        currentMonth = currentCalendar.get(Calendar.MONTH);
        int firstDayOfMonth = currentCalendar.get(Calendar.DAY_OF_WEEK) - 2;
        if (firstDayOfMonth < 0)
            firstDayOfMonth = 6;

        // add first visible days from previous month
        currentCalendar.add(Calendar.DAY_OF_WEEK, -firstDayOfMonth);
        currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
    }

    /**
     * Collects 42 consecutive days (six rows of seven) from the grid's first Sunday; getTime
     * returns a new Date each time, so entries stay distinct while the Calendar keeps moving.
     */
    private ArrayList<Date> buildDays() {
        rewindToGridStart();
        ArrayList<Date> items = new ArrayList<Date>();
        for (int i = 1; i <= 42; i++) {
            items.add(currentCalendar.getTime());
            currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return items;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.day_item, null);
        }
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Clears any highlight left on a recycled view before this cell decides its own
        // background.
        convertView.setBackground(null);

        TextView tvDay = (TextView) convertView.findViewById(R.id.tv_day);
        TextView tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
        TextView tvCheck = (TextView) convertView.findViewById(R.id.tv_check);
        Date date = (Date) getItem(position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int itemmonth = calendar.get(Calendar.MONTH);
        if (mode == 1) {
            if (minDate != null) {
                // Only days after minDate's calendar day get a marker; minDate's own day and
                // earlier days show nothing.
                if (date.after(minDate) && !isSameDay(date, minDate)) {
                    CheckInData checkInData = UserSession.getInstance().getCheckIn(calendar);
                    if (checkInData != null) {
                        if (checkInData.getTitle().equals("正常")) {
                            tvCheck.setText("●");
                            tvCheck.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.blue_3BBBED, null));
                        } else if (checkInData.getTitle().equals("请假")) {
                            tvCheck.setText("请假");
                            tvCheck.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.blue_3BBBED, null));
                        } else if (checkInData.getTitle().equals("休息")) {
                            tvCheck.setText("");
                        } else {
                            tvCheck.setText("●");
                            tvCheck.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.red_FF2A00, null));
                        }
                    } else {
                        tvCheck.setText("");
                    }
                } else {
                    tvCheck.setText("");
                }
            }
            if (selectedDate != null && isSameDay(selectedDate, date)) {
                convertView.setBackgroundResource(R.drawable.btm_selection);
            }

            // Set after the selection background, so on today's date the current-day shape
            // replaces the selection.
            if (isSameDay(date, new Date())) {
                convertView.setBackgroundResource(R.drawable.current_date_shape);
            }
        } else {
            if (isSameDay(todayCalendar.getTime(), date)) {
                convertView.setBackgroundResource(R.drawable.btm_selection);
            }
            WorkCheckData workCheckData = UserSession.getInstance().getWorkCheck(calendar);
            tvCheck.setTextSize(8);
            if (workCheckData != null) {
                int status = workCheckData.getStatus();
                // Status 1 is drawn blue, 5 black and every other status red; the hours text is
                // shown in all three cases.
                if (status == 1 || status == 5) {
                    if (status == 5) {
                        tvCheck.setTextColor(resources.getColor(R.color.black));
                    } else {
                        tvCheck.setTextColor(resources.getColor(R.color.blue_3BBBED));
                    }
                } else {
                    tvCheck.setTextColor(resources.getColor(R.color.red_FF2A00));
                }
                tvCheck.setText(workCheckData.getWorkHours() + "小时");
            } else {
                tvCheck.setTextColor(resources.getColor(R.color.black));
                tvCheck.setText("");
            }
        }
        tvDay.setText(MiscUtils.formatTwoDigits(date.getDate()));
        // The label appears only on the 1st of the shown month, so the next month's 1st in the
        // trailing rows stays unlabelled.
        if ("01".equals(tvDay.getText().toString()) && itemmonth == currentMonth) {
            tvMonth.setText((itemmonth + 1) + "月");
        } else {
            tvMonth.setText("");
        }
        if (itemmonth == currentMonth) {
            tvDay.setTextColor(resources.getColor(R.color.black));
        } else {
            tvDay.setTextColor(resources.getColor(R.color.gray_DDDCDC));
            // Out-of-month cells are greyed and lose any marker set above, in either mode.
            tvCheck.setText("");
        }
        convertView.setTag(date);
        return convertView;
    }

    /**
     * Compares year, month and day of month through the deprecated Date getters, which use the
     * default time zone; the time of day is ignored.
     */
    private Boolean isSameDay(Date date, Date date2) {
        if (date.getYear() == date2.getYear() && date.getMonth() == date2.getMonth() && date.getDate() == date2.getDate()) {
            return true;
        }
        return false;
    }

    public void setSelectedDate(Date selectedDate) {
        // Redraws every cell so the old selection loses its background and the new one gains it;
        // selectedDate is read only in mode 1.
        this.selectedDate = selectedDate;
        notifyDataSetChanged();
    }
}
