/*
 * Shows the attendance section of the salary centre: a paged month calendar on top, today's
 * sign-in records below, and entry buttons to other attendance and salary screens. onCreate stores
 * the user's induction date in Constants, builds the views, then schedules a day query two seconds
 * later through the shared Handler. loadAttendanceForDate splits the day result into a normal list
 * and an out-visit list and switches their visibility and the empty view. Paging the calendar
 * calls onPageSelected, which derives a month from the page offset, sets it as the title and, for
 * users whose GPS value is 1, loads month data and refreshes the visible calendar grids.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.GuideAdapter;
import com.altebex.yiyuntong.adapter.AttendanceSectionAdapter;
import com.altebex.yiyuntong.adapter.AttendanceCalendarAdapter;
import com.altebex.yiyuntong.request.CheckInListApi;
import com.altebex.yiyuntong.request.AttendanceRecordListApi;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.MyAttendanceData;
import com.altebex.yiyuntong.widget.CalendarGridView;
import com.altebex.yiyuntong.widget.NoScrollListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用-工薪中心界面
 */

public class WeSalaryActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    /**
     * Request code for the new sign-in screen; onActivityResult reloads today only for results
     * returned under this code.
     */
    private static final int REQUEST_CODE_ADD=0X0f;
    /**
     * Day format used for the request dates, the day label and the first-of-month date sent by
     * loadMonthAttendance.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Reference date taken once at creation; onPageSelected measures every page's month from this
     * calendar's month and year.
     */
    private Calendar calendar = Calendar.getInstance();
    private ViewPager calendarPager;
    private GuideAdapter calendarAdapter;
    private NoScrollListView normalAttendanceList;
    private NoScrollListView outAttendanceList;

    /**
     * Created lazily and reused, so each day load resets its parameters on the same instance.
     */
    private AttendanceRecordListApi dailyRequest;
    /**
     * Runs the delayed first day load; onDestroy clears it so nothing runs on a destroyed
     * activity.
     */
    private Handler handler=new Handler();

    private AttendanceSectionAdapter normalAdapter;
    private AttendanceSectionAdapter outAdapter;

    /**
     * Holds the last day result, keyed by record section name.
     */
    private LinkedHashMap<String, List<MyAttendanceData>> attendanceMap = new LinkedHashMap<>();
    private ArrayList<MyAttendanceData> normalRecords = new ArrayList<>();
    private ArrayList<MyAttendanceData> outRecords = new ArrayList<>();
    private LinearLayout outAttendanceLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.we_salary_layout);
        showReturnButton();
        if (UserSession.getInstance().getUserData() != null) {
            // Stored in the static Constants field before the views and the calendar adapter are
            // created.
            Constants.induDate = UserSession.getInstance().getUserData().getIndudate();
        }
        initViews();
        calendarAdapter = new GuideAdapter(this, calendar, 1);
        calendarPager.setAdapter(calendarAdapter);
        if (calendarAdapter.getCount() > 0) {
            // Starts on page count/3 + 1 rather than page 0, so there are pages on both sides to
            // swipe back and forward.
            calendarPager.setCurrentItem(calendarAdapter.getCount() / 3 + 1);
        }
        //打开查看签到记录
        normalAttendanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes normalRecords, which is the same list handed to this list's
                // adapter in loadAttendanceForDate.
                openAttendanceDetail(normalRecords.get(position));
            }
        });
        outAttendanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAttendanceDetail(outRecords.get(position));
            }
        });
        //延迟加载今天考勤
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAttendanceForDate(new Date());
            }
        },2000);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending delayed load along with any other queued messages.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    //加载日签到数据
    public void loadAttendanceForDate(Date date) {
        if (dailyRequest == null) {
            dailyRequest = new AttendanceRecordListApi();
        }
        // Formats the day as yyyy-MM-dd; the same string is shown in day_text and sent as both
        // start and end date, so the query covers one day.
        String dateDesc = dateFormat.format(date);
        setTextById(R.id.day_text, dateDesc);
        JSONObject params = new JSONObject();
        try {
            // Asks for the first page of at most 10 records.
            params.put("page", "0");//页码
            params.put("size", "10");//条数
            params.put("startdate", dateDesc);//开始日期
            params.put("enddate", dateDesc);//结束日期
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dailyRequest.setParams(params);
        showLoading2();
        dailyRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                // The result of the shared request instance is read in the callback and replaces
                // the whole map.
                LinkedHashMap<String, List<MyAttendanceData>> map = (LinkedHashMap<String, List<MyAttendanceData>>) dailyRequest.lastResult();
                attendanceMap = map;
                // The "签到" list fills the normal list and the "外访签到" list fills the
                // out-attendance section.
                normalRecords = (ArrayList<MyAttendanceData>) attendanceMap.get("签到");
                outRecords = (ArrayList<MyAttendanceData>) attendanceMap.get("外访签到");
                // An empty normal list hides only the list view, whereas an empty out-visit list
                // hides its whole surrounding layout.
                if (normalRecords.size() == 0) {
                    normalAttendanceList.setVisibility(View.GONE);
                } else {
                    normalAttendanceList.setVisibility(View.VISIBLE);
                    // A new adapter is built on each success instead of updating the old one.
                    normalAdapter = new AttendanceSectionAdapter(WeSalaryActivity.this, normalRecords);
                    normalAttendanceList.setAdapter(normalAdapter);
                }
                if (outRecords.size() == 0) {
                    outAttendanceLayout.setVisibility(View.GONE);
                } else {
                    outAttendanceLayout.setVisibility(View.VISIBLE);
                    outAdapter = new AttendanceSectionAdapter(WeSalaryActivity.this, outRecords);
                    outAttendanceList.setAdapter(outAdapter);
                }
                //无考勤信息时显示
                if (normalRecords.size() == 0 && outRecords.size() == 0) {
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestFailed(Exception e_data, String response_data_fail) {
                hideLoading2();
                showToast("今日考勤获取失败");
            }
        });
    }

    //初始化views
    private void initViews() {
        calendarPager = (ViewPager) this.findViewById(R.id.calendar_viewpager);
        this.findViewById(R.id.ll_my_check).setOnClickListener(this);
        this.findViewById(R.id.ll_work_time_check).setOnClickListener(this);
        this.findViewById(R.id.ll_salary_form).setOnClickListener(this);
        normalAttendanceList = (NoScrollListView) findViewById(R.id.lv_normal_attendance);
        outAttendanceList = (NoScrollListView) findViewById(R.id.lv_out_attendance);
        // The top submit button shares this click listener; onClick tells it apart by the
        // top_submit_btn id.
        setSubmitButton("新建签到", this);
        calendarPager.addOnPageChangeListener(this);
        outAttendanceLayout = (LinearLayout) findViewById(R.id.ll_out_attendance);
    }
    //view点击事件
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_my_check) {//我的考勤
            Intent intent1 = new Intent(this, MyAttendanceActivity.class);
            startActivity(intent1);
        } else if (v.getId() == R.id.ll_work_time_check) {//时间考勤
            Intent intent1 = new Intent(this, WorkTimeCheckActivity.class);
            startActivity(intent1);
        } else if (v.getId() == R.id.ll_salary_form) {//工资明细
            Intent intent1 = new Intent(this, MySalaryListActivity.class);
            startActivity(intent1);
        }else if (v.getId() == R.id.top_submit_btn) {//新建签到
            Intent intent2 = new Intent(this, AddNewAttendanceActivity.class);
            // Started for a result so onActivityResult can reload today's records after a sign-in
            // is added.
            startActivityForResult(intent2,REQUEST_CODE_ADD);
        }
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }
    @Override
    public void onPageSelected(int position) {
        // Page index taken as the month of the reference calendar; offset is the number of months
        // the selected page lies from it.
        int MID = 3334;
        int offset = position - MID;
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);
        int offsetMonth = currentMonth;
        int offsetYear = currentYear;
        String dateDesc = "";
        // At offset 0 the title includes the day of month; other pages show only year and month.
        if (offset == 0) {
            dateDesc = "" + currentYear + "-" + MiscUtils.formatTwoDigits(currentMonth + 1) + "-"
                    + MiscUtils.formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
        } else if (offset > 0) {
            // Forward case: with currentMonth 10 and offset 3, 13 % 12 gives month index 1 and 13
            // / 12 adds one year.
            offsetMonth = currentMonth + offset;
            offsetMonth = offsetMonth % 12;
            offsetYear = currentYear + (currentMonth + offset) / 12;
            dateDesc = "" + offsetYear + "-" + MiscUtils.formatTwoDigits(offsetMonth + 1);
        } else if (offset < 0) {
            // Backward case relies on Java truncating toward zero: with currentMonth 0 and offset
            // -14, -14 % 12 is -2 and -14 / 12 is -1; the negative month then becomes 10 and the
            // year drops once more, two years back in total.
            offsetMonth = currentMonth + offset % 12;
            offsetYear = currentYear + offset / 12;
            if (offsetMonth < 0) {
                offsetMonth += 12;
                offsetYear--;
            }
            dateDesc = "" + offsetYear + "-" + MiscUtils.formatTwoDigits(offsetMonth + 1);
        }
        setPageTitle(dateDesc);
        //客户端调用CheckInList
        int curGPS= UserSession.getInstance().getUserData() != null ? UserSession.getInstance().getUserData().getGpsvalue() : 0;
        if(curGPS==1){
            loadMonthAttendance(dateDesc);
        }
    }


    @Override
    public void onPageScrollStateChanged(int i) {

    }
    //根据结果刷新界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ADD) {
            switch (resultCode) {
                // Result codes 16 and 17 both reload today's records; any other code is ignored.
                case 16:
                case 17:
                    loadAttendanceForDate(new Date());
                    break;
                default:
                    break;
            }
        }
    }

    //加载月签到数据
    private void loadMonthAttendance(String date) {
        // Parsing with a year-month pattern reads only the leading year and month, so both a
        // yyyy-MM title and the yyyy-MM-dd title of offset 0 become the first day of that month
        // once reformatted. If parsing fails, the original string is sent unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        try {
            Date d = sdf.parse(date);
            date = dateFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("date", date);//查询的月份
            // A new CheckInListApi is made for each call, unlike the reused day request.
            params.put("type", "0");//考勤记录类型
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CheckInListApi request = new CheckInListApi();
        request.setParams(params);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // The response is not read here; the visible grids are only told to redraw.
                refreshCalendarGrids();

            }


            @Override
            public void onRequestFailed(Exception e_data, String _data) {


            }
        });

    }
    //更新视图数据
    private void refreshCalendarGrids() {
        // Starts one page before the current one and walks three positions, previous, current and
        // next.
        int currentPager = calendarPager.getCurrentItem() - 1;
        for (int k = 0; k < 3; k++) {
            // Finds a grid by matching its view tag against the page position; pages that are not
            // instantiated return null and are skipped.
            CalendarGridView gridview = (CalendarGridView) calendarPager.findViewWithTag(currentPager);
            if (gridview != null) {
                ((AttendanceCalendarAdapter) gridview.getAdapter()).notifyDataSetChanged();
            }
            currentPager++;
        }
    }

    //打开签到详情
    private void openAttendanceDetail(MyAttendanceData model) {
        Intent intent = new Intent(WeSalaryActivity.this, AttendanceContentActivity.class);
        Bundle bundle = new Bundle();
        // The record travels to the detail screen as a Serializable extra under the key model.
        bundle.putSerializable("model", model);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
