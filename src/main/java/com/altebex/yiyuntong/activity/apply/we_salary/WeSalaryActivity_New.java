/*
 * Newer attendance screen built on a month calendar widget with a grouped recycler list beneath
 * it. onCreate shows today's month, then loads the month check-in marks and today's records. Both
 * requests report to this activity as their response listener, and onRequestSuccess tells them
 * apart by instance. Month results become coloured day marks on the calendar; day results fill the
 * grouped list, which shows the empty view when there are none. Changing month reloads the marks,
 * clicking a day reloads its records, and returning from the new sign-in screen with result 16 or
 * 17 reloads the calendar's current day.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.altebex.sdk.util.NumberFormatUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.AttendanceRecyclerAdapter;
import com.altebex.yiyuntong.request.CheckInListApi;
import com.altebex.yiyuntong.request.AttendanceRecordListApi;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.CheckInData;
import com.altebex.yiyuntong.model.MyAttendanceData;
import com.altebex.yiyuntong.widget.GroupItemDecoration;
import com.altebex.yiyuntong.widget.GroupRecyclerView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用-工薪中心界面
 */

public class WeSalaryActivity_New extends BaseActivity implements View.OnClickListener,
        BaseHttpApi.ResponseListener, CalendarView.OnMonthChangeListener, CalendarView.OnDateSelectedListener{
    /**
     * Request code for the new sign-in screen, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD=0X0f;


    /**
     * Created once and reused, so the identity check in onRequestSuccess can match it.
     */
    private AttendanceRecordListApi dailyRequest;

    private AttendanceRecyclerAdapter attendanceAdapter;

    private CalendarView calendarView;

    private GroupRecyclerView contentList;

    /**
     * Static day format used to parse the date of every check-in record.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Reused month request; compared by reference in onRequestSuccess.
     */
    private CheckInListApi monthRequest;

    private List<CheckInData> checkInRecords = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.we_salary_layout_new);
        showReturnButton();
        setSubmitButton("新建签到", this);
        initViews();
        //查询数据
        int month = calendarView.getCurMonth();
        int year = calendarView.getCurYear();
        // Null day makes the title show only year and month.
        formatAndShowDate(year, month, null);
        loadMonthData(year, month);
        loadDayAttendance(year, month, calendarView.getCurDay());
    }
    private void loadMonthData(int year, int month) {
        if (monthRequest == null) {
            monthRequest = new CheckInListApi();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("type", "0");
            // Month is sent unpadded, so month 3 becomes year-3, unlike the zero-padded day
            // request.
            params.put("date", year + "-" + month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        monthRequest.setParams(params);
        showLoading2();
        monthRequest.asyncPost(WeSalaryActivity_New.this);
    }
    //加载日签到数据
    private void loadDayAttendance(int year, int month, int day) {
        if (dailyRequest == null) {
            dailyRequest = new AttendanceRecordListApi();
        }
        JSONObject params = new JSONObject();
        // Pads month and day to two digits: month 3 and day 7 become -03-07.
        String dateString = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        try {
            params.put("page", "0");//页码
            // Requests the first page of at most 10 records, with start and end set to the same
            // day.
            params.put("size", "10");//条数
            params.put("startdate", dateString);//开始日期
            params.put("enddate", dateString);//结束日期
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dailyRequest.setParams(params);
        showLoading2();
        dailyRequest.asyncPost(WeSalaryActivity_New.this);
    }
    private void initViews() {
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        calendarView.setOnDateSelectedListener(this);
        calendarView.setOnMonthChangeListener(this);
        contentList = (GroupRecyclerView) findViewById(R.id.content_list);

        contentList.setLayoutManager(new LinearLayoutManager(this));

        contentList.addItemDecoration(new GroupItemDecoration());
        findViewById(R.id.ll_my_check).setOnClickListener(this);
        findViewById(R.id.ll_work_time_check).setOnClickListener(this);
        findViewById(R.id.ll_salary_form).setOnClickListener(this);
    }

    @Override
    public void onMonthChange(int year, int month) {
        loadMonthData(year, month);
        formatAndShowDate(year, month, null);
    }
    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Only user clicks reload the day's records; the title updates for every selection.
        if (isClick) {
            loadDayAttendance(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        }
        formatAndShowDate(calendar.getYear(), calendar.getMonth(), calendar.getDay());
    }
    /**
     * Object parameters allow null for the day; the month, and the day when present, are padded
     * with the library's two-digit pattern.
     */
    private void formatAndShowDate(Object year, Object month, Object day) {
        String monthDesc = NumberFormatUtils.formatWith(NumberFormatUtils.FormatPatterns.twoDigitPattern, month);
        if (day != null) {
            String dayDesc = NumberFormatUtils.formatWith(NumberFormatUtils.FormatPatterns.twoDigitPattern, day);
            setPageTitle(year + "-" + monthDesc + "-" + dayDesc);
        } else {
            setPageTitle(year + "-" + monthDesc);
        }
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        hideLoading2();
        // The same listener serves both requests, so the returned instance decides which result to
        // handle.
        if (api == monthRequest) {
            checkInRecords = (List<CheckInData>) monthRequest.lastResult();
            List<Calendar> schemes = convertToSchemes(checkInRecords);
            calendarView.setSchemeDate(schemes);
        } else if (api == dailyRequest) {
            LinkedHashMap<String, List<MyAttendanceData>> map = (LinkedHashMap<String, List<MyAttendanceData>>) dailyRequest.lastResult();
            // Group order follows the map's key order, which the adapter receives as a separate
            // list.
            List<String> keys = new ArrayList<>(map.keySet());
            attendanceAdapter = new AttendanceRecyclerAdapter(WeSalaryActivity_New.this, map, keys);
            contentList.setAdapter(attendanceAdapter);
            contentList.notifyDataSetChanged();
            // The empty view is set again after each day result.
            contentList.setEmptyView(findViewById(R.id.empty_view));
        }
    }
    /**
     * Turns check-in records into calendar day marks: leave and normal are blue, absence is red,
     * and any other state adds no mark. A date that cannot be parsed throws and ends the whole
     * loop, so only the marks built before that record are returned.
     */
    public List<Calendar> convertToSchemes(List<CheckInData> checkIns) {
        List<Calendar> schemes = new ArrayList<>();
        try {
            for (CheckInData recode : checkIns) {
                Calendar dayMark = new Calendar();
                Date date = dateFormat.parse(recode.getDate());
                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.setTime(date);
                dayMark.setDay(cal.get(java.util.Calendar.DAY_OF_MONTH));
                //月份从0开始
                dayMark.setMonth(cal.get(java.util.Calendar.MONTH) + 1);
                dayMark.setYear(cal.get(java.util.Calendar.YEAR));
                if (recode.getStateName().equals("请假")) {
                    dayMark.setScheme("假");
                    dayMark.setSchemeColor(getResources().getColor(R.color.blue_3BB4F9));
                } else if (recode.getStateName().equals("旷工")) {
                    dayMark.setScheme("旷工");
                    dayMark.setSchemeColor(getResources().getColor(R.color.red_FF2A00));
                } else if (recode.getStateName().equals("正常")) {
                    dayMark.setScheme("正常");
                    dayMark.setSchemeColor(getResources().getColor(R.color.blue_3BB4F9));
                } else {
                    continue;
                }
                schemes.add(dayMark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return schemes;
    }
    @Override
    public void onRequestFailed(Exception e_data, String _data) {
        // A failed request only hides the loading indicator; the calendar and list keep their
        // previous content.
        hideLoading2();

    }
    //view点击事件
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_my_check) {//我的考勤
            Intent intent1 = new Intent(this, MyAttendanceActivity.class);
            startActivity(intent1);
        } else if (v.getId() == R.id.ll_work_time_check) {//时间考勤
            // This screen opens the newer work-time check activity.
            Intent intent1 = new Intent(this, WorkTimeCheckActivity_New.class);
            startActivity(intent1);
        } else if (v.getId() == R.id.ll_salary_form) {//工资明细
            Intent intent1 = new Intent(this, MySalaryListActivity.class);
            startActivity(intent1);
        }else if (v.getId() == R.id.top_submit_btn) {//新建签到
            Intent intent2 = new Intent(this, AddNewAttendanceActivity.class);
            startActivityForResult(intent2,REQUEST_CODE_ADD);
        }
    }

    //根据结果刷新界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the older screen, this calls super before handling the result.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD) {
            switch (resultCode) {
                case 16:
                case 17:
                    // Reloads the calendar's current date, not the day the user last selected.
                    loadDayAttendance(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
                    break;
                default:
                    break;
            }
        }
    }

}
