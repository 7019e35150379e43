/*
 * Shows one month's attendance summary over a swipeable calendar, and opens related list or form
 * pages. onCreate builds the views and the pager, then moves to a fixed starting page.
 * onPageSelected turns a page position into a year-month string held in the month field, and calls
 * loadMonthData when the user's gpsvalue is 1. loadMonthData posts that month and the org id,
 * fills the summary texts from sumInfo, and rebuilds workCheckList from dayInfo. It then stores
 * that list in SessionManager and redraws the visible grid. The month field is shared by the
 * loader, the title handler, onPageSelected and the row click handlers that pass it on.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.form.BuqianExceptionActivity;
import com.altebex.yiyuntong.activity.form.LeaveListActivty;
import com.altebex.yiyuntong.adapter.CalendarGridAdapter;
import com.altebex.yiyuntong.adapter.CalendarPagerAdapter;
import com.altebex.yiyuntong.manager.SessionManager;
import com.altebex.yiyuntong.model.WorkCheckData;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.net.RequestException;
import com.altebex.yiyuntong.net.api.WorkTimeCheckRequest;
import com.altebex.yiyuntong.utils.KeyboardUtils;
import com.altebex.yiyuntong.widget.CalendarGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考勤统计
 *
 */
public class WorkTimeCheckActivty extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TextView pageTitle;
    private ViewPager calendarViewPager;
    private CalendarPagerAdapter calendarAdapter;
    /**
     * Reference date taken when the activity is created. Nothing here changes it, so every page
     * offset and the title-click reset count from this month.
     */
    private Calendar calendar = Calendar.getInstance();
    private List<WorkCheckData> workCheckList;


    /**
     * Year, a dash and the two-digit month. It is sent as searchtime and passed to
     * LeaveListActivty under the "momth" key.
     */
    private String month;
    private TextView workTimeText;
    private TextView leaveTimeText;
    private TextView overWorkTimeText;
    private TextView outTimeText;
    private TextView lateTimeText;
    private TextView earlyLeaveTimeText;
    private TextView absenteeismTimeText;

    /**
     * These four layouts decide, through their visibility, whether a click on a row opens a list
     * page or a new form.
     */
    private LinearLayout leaveAddLayout;
    private LinearLayout outTimeLayout;
    private LinearLayout leaveCompanyAddLayout;
    private LinearLayout outLeaveAddLayout;

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Goes back to the same starting page that onCreate selects.
            calendarViewPager.setCurrentItem(calendarAdapter.getCount() / 3 + 1);
            // Sets month to the reference year-month directly. The reload below then uses it even
            // when the pager was already on that page and no page-selected event fires.
            String monthparmeter = calendar.get(Calendar.YEAR) + "-" + KeyboardUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
            month = monthparmeter;
            if(SessionManager.getInstance().getUserInfo().getGpsvalue() == 1)
            {
                loadMonthData();
            }
        }
    };

    /**
     * Must run after setContentView. It registers the page listener and creates workCheckList, and
     * onCreate's later setCurrentItem and loadMonthData both rely on these.
     */
    private void initViews() {
        pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setOnClickListener(titleClickListener);
        workTimeText = (TextView) findViewById(R.id.tv_work_time);
        leaveTimeText = (TextView) findViewById(R.id.tv_leave_time);
        lateTimeText = (TextView) findViewById(R.id.tv_late_time);
        absenteeismTimeText = (TextView) findViewById(R.id.tv_kuanggong_time);
        earlyLeaveTimeText = (TextView) findViewById(R.id.tv_zaotui_time);
        overWorkTimeText = (TextView) findViewById(R.id.tv_over_work_time);
        outTimeText = (TextView) findViewById(R.id.tv_out_time);

        // These rows share onClick with the submit button, and onClick picks the action by view
        // id.
        findViewById(R.id.ll_out_time).setOnClickListener(this);
        findViewById(R.id.ll_true_time).setOnClickListener(this);


        findViewById(R.id.rl_leave_add).setOnClickListener(this);
        findViewById(R.id.rl_leave_company_add).setOnClickListener(this);
        findViewById(R.id.rl_out_leave_add).setOnClickListener(this);


        leaveAddLayout = (LinearLayout) findViewById(R.id.ll1);
        outTimeLayout = (LinearLayout) findViewById(R.id.ll2);
        leaveCompanyAddLayout =(LinearLayout) findViewById(R.id.ll3);
        outLeaveAddLayout = (LinearLayout) findViewById(R.id.ll4);


        calendarViewPager = (ViewPager) findViewById(R.id.calendar_timecheck_viewpager);
        calendarViewPager.setOnPageChangeListener(this);
        workCheckList = new ArrayList<WorkCheckData>();
    }

    private void openPage(Class<?> pageClass) {
        Intent intent = new Intent(WorkTimeCheckActivty.this, pageClass);
        startActivity(intent);
    }

    /**
     * Clears the old figures and days, then posts one request for the current month. The callback
     * applies the response only if month has not changed since the request was sent.
     */
    private void loadMonthData() {
        // The reset comes before the request so the previous month's figures are not left showing
        // while it is pending or after it fails.
        workCheckList.clear();
        overWorkTimeText.setText("0");
        leaveTimeText.setText("0");
        lateTimeText.setText("0");
        earlyLeaveTimeText.setText("0");
        absenteeismTimeText.setText("0");
        workTimeText.setText("0");
        outTimeText.setText("0");
        showLoadingView();
        JSONObject jsonObject = new JSONObject();
        // A failure while building the body is only logged, and the request is still sent with the
        // keys that were put.
        try {
            jsonObject.put("searchtime", month);
            jsonObject.put("orgid", SessionManager.getInstance().getUserInfo().getOrgid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        WorkTimeCheckRequest request = new WorkTimeCheckRequest();
        request.setRequestParams(jsonObject);
        // Frozen copy of the month being requested. The success callback compares it with the
        // field and drops responses for a month the user has already paged away from.
        final String requestMonth = month;
        request.asyncPost(new ApiRequest.RequestCallback() {

            @Override
            public void onRequestFailed(Exception e, String errorMessage) {
                dismissLoadingView();
                // A RequestException shows its own message. Any other failure shows a generic
                // network error.
                if (e instanceof RequestException)
                    toastMessage(errorMessage);
                else
                    toastMessage("网络错误，获取失败");
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> request) {
                if (!requestMonth.equals(month)) {
                    return;
                }
                dismissLoadingView();
                JSONObject resultObj = (JSONObject) request.lastResult();
                JSONObject sumInfo = resultObj.optJSONObject("sumInfo");
                // Each summary figure is shown as the raw string from sumInfo, with no parsing or
                // formatting.
                overWorkTimeText.setText(sumInfo.optString("overtimeWorkT"));
                leaveTimeText.setText(sumInfo.optString("leaveTimeSumT"));
                lateTimeText.setText(sumInfo.optString("belateT"));
                earlyLeaveTimeText.setText(sumInfo.optString("leaveEarlyT"));
                absenteeismTimeText.setText(sumInfo.optString("absenteeismT"));
                workTimeText.setText(sumInfo.optString("workSum"));
                outTimeText.setText(sumInfo.optString("workSum"));
                try {
                    int time=Integer.valueOf(sumInfo.optString("overtimeWorkT"))+Integer.valueOf(sumInfo.optString("leaveTimeSumT"))+ Integer.valueOf(sumInfo.optString("belateT"))+
                    Integer.valueOf(sumInfo.optString("leaveEarlyT"))+Integer.valueOf(sumInfo.optString("absenteeismT"));
                    int workTimeSum=time+Integer.valueOf(sumInfo.optString("workSum"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONArray dayInfoArry = resultObj.optJSONArray("dayInfo");
                // Cleared again so the list holds only this response's days, even if something was
                // added after the clear in loadMonthData.
                workCheckList.clear();
                for (int i = 0; i < dayInfoArry.length(); i++) {
                    JSONObject dayInfo = dayInfoArry.optJSONObject(i);
                    WorkCheckData workCheckData = new WorkCheckData();
                    workCheckData.setAbsenteeismT(dayInfo.optString("absenteeismHours"));
                    workCheckData.setWorkHours(dayInfo.optString("workHours"));
                    // workState is read as an int, and optInt gives 0 when the key is missing or
                    // not numeric.
                    workCheckData.setStatus(dayInfo.optInt("workState"));
                    workCheckData.setAttendanceDateString(dayInfo.optString("attendanceDate"));
                    workCheckList.add(workCheckData);
                }
                // The rebuilt list is published to SessionManager before the grid is redrawn, so
                // the refresh below comes after the new data is stored.
                SessionManager.getInstance().setWorkCheckList(workCheckList);
                refreshCurrentMonth();
            }
        });
    }

    /**
     * Redraws only the page on screen. Other pages pick up the data when they are next bound.
     */
    private void refreshCurrentMonth() {
        int currentPage = calendarViewPager.getCurrentItem();
        // Finds the page whose tag equals its position. If no child has that tag, nothing is
        // redrawn.
        View adapterView = calendarViewPager.findViewWithTag(currentPage);
        if (adapterView != null) {
            CalendarGridView gridView = (CalendarGridView) adapterView;
            CalendarGridAdapter baseAdapter = (CalendarGridAdapter) gridView.getAdapter();
            baseAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The submit button always opens BuqianExceptionActivity. Each of the four rows opens
     * LeaveListActivty with the month when its layout is visible, and otherwise opens
     * BuqianExceptionActivity with docid "0". Every row passes its own mentId either way.
     */
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.top_submit_btn://补签
                intent.setClass(this, BuqianExceptionActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_leave_add:
                if(leaveAddLayout.getVisibility() == View.VISIBLE)
                {
                    intent.setClass(this, LeaveListActivty.class);
                    intent.putExtra("momth", month);
                    intent.putExtra("mentId","9100064");
                    startActivity(intent);
                }else {
                    intent.setClass(this, BuqianExceptionActivity.class);
                    intent.putExtra("mentId","9100064");
                    intent.putExtra("docid","0");
                    startActivity(intent);
                }
                break;

            case R.id.ll_out_time:
                if(outTimeLayout.getVisibility() == View.VISIBLE)
                {
                    intent.setClass(this, LeaveListActivty.class);
                    intent.putExtra("momth", month);
                    intent.putExtra("mentId","9100065");
                    startActivity(intent);
                }else {
                    intent.setClass(this, BuqianExceptionActivity.class);
                    intent.putExtra("mentId","9100065");
                    intent.putExtra("docid","0");
                    startActivity(intent);
                }
                break;

            case R.id.rl_leave_company_add:
                if(leaveCompanyAddLayout.getVisibility() == View.VISIBLE)
                {
                    intent.setClass(this, LeaveListActivty.class);
                    intent.putExtra("momth", month);
                    intent.putExtra("mentId","9100066");
                    startActivity(intent);
                }else {
                    intent.setClass(this, BuqianExceptionActivity.class);
                    intent.putExtra("mentId","9100066");
                    intent.putExtra("docid","0");
                    startActivity(intent);
                }
                break;

            case R.id.rl_out_leave_add:
                if(outLeaveAddLayout.getVisibility() == View.VISIBLE)
                {
                    intent.setClass(this, LeaveListActivty.class);
                    intent.putExtra("momth", month);
                    intent.putExtra("mentId","9100067");
                    startActivity(intent);
                }else {
                    intent.setClass(this, BuqianExceptionActivity.class);
                    intent.putExtra("mentId","9100067");
                    intent.putExtra("docid","0");
                    startActivity(intent);
                }
                break;

            default:
                break;
        }



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_time_check);
        // Title is year-month-day with the day not zero-padded. Day 5 of month index 2 gives the
        // year, then "-03-5".
        StringBuilder sb=new StringBuilder();
        sb.append(calendar.get(Calendar.YEAR)+"-");
        sb.append(KeyboardUtils.formatTwoDigits(calendar.get(Calendar.MONTH)+1)+"-");
        sb.append(calendar.get(Calendar.DAY_OF_MONTH));
        String title=sb.toString();
        backActivity();
        setPageTitle(title);
        // Set before the pager exists, so any page event and the title handler start with a month
        // already in place.
        month=calendar.get(Calendar.YEAR) + "-" + KeyboardUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
        // Shows the top submit button with this activity as its listener, which is how
        // R.id.top_submit_btn reaches onClick.
        submitBtnVisible("补签", this);
        initViews();

        // The adapter is built from the same calendar instance, so its pages and onPageSelected
        // count from the same reference date.
        calendarAdapter = new CalendarPagerAdapter(WorkTimeCheckActivty.this, calendar, 0);
        calendarViewPager.setAdapter(calendarAdapter);
        // An empty adapter has no page to select, so the jump is skipped.
        if (calendarAdapter.getCount() > 0) {

            // The listener is already registered, so when this changes the current item,
            // onPageSelected runs and sets the title and month.
            calendarViewPager.setCurrentItem(calendarAdapter.getCount() / 3 + 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Maps the position's offset from the reference page to a year-month. It stores that in month,
     * updates the title, and reloads when gpsvalue is 1.
     */
    @Override
    public void onPageSelected(int position) {
        // offset of the selected page from the current month's page
        int frontoradd = position - 3334;
        // This local shadows the month field. The field is written only through this.month.
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        String monthtext = "";
        // Offset 0 also shows the day, padded to two digits, in the title. The stored month still
        // drops the day.
        if (frontoradd == 0) {
            monthtext = year + "-" + KeyboardUtils.formatTwoDigits(month + 1) + "-" + KeyboardUtils.formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
            this.month = calendar.get(Calendar.YEAR) + "-" + KeyboardUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
        } else if (frontoradd > 0) {

            int div = frontoradd;
            int changemonth = month + div;
            // year + changemonth / 12 is added as ints before the dash is appended. Month index 10
            // with offset 3 gives changemonth 13, so the year rises by 1 and the month becomes
            // "02".
            monthtext = year + changemonth / 12 + "-" + KeyboardUtils.formatTwoDigits(changemonth % 12 + 1);
            this.month = monthtext;
        } else if (frontoradd < 0) {
            int div = frontoradd;
            int yrChange = div / 12;
            // Java division and remainder round toward zero. Offset -14 gives yrChange -1 and
            // monthChange -2. From month index 0, changemonth is -2, so one more year is taken and
            // 12 added, giving index 10 two years back, shown as "11".
            int monthChange = div % 12;
            int changemonth = month + monthChange;
            if (changemonth < 0) {
                yrChange--;
                changemonth += 12;
            }
            monthtext = year + yrChange + "-" + KeyboardUtils.formatTwoDigits(changemonth + 1);
            this.month = monthtext;
        }

        // Data loads only when the user's gpsvalue is 1. Otherwise the page changes and the title
        // updates with no request.
        if(SessionManager.getInstance().getUserInfo().getGpsvalue() == 1)
        {
            loadMonthData();
        }
        // The title is set for every page, whether or not a load was started.
        pageTitle.setText(monthtext);
    }
}
