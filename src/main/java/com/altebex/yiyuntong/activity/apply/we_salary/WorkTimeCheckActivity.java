/*
 * Shows one user's monthly attendance as a paged calendar, with a row of summary totals and entry
 * points to leave, field-work and make-up forms. Each ViewPager page stands for a month counted
 * from a fixed centre page. onPageSelected turns the page position into a "yyyy-MM" searchMonth,
 * updates the title and, when the session user's getGpsvalue() is 1, calls loadWorkCheckData. That
 * method posts the month and org id, fills the summary views, stores the parsed day list in
 * UserSession and asks the visible page's grid adapter to redraw. searchMonth is shared state that
 * the loader and the click handlers both read.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.form.BuqianExceptionActivity;
import com.altebex.yiyuntong.activity.form.LeaveListActivity;
import com.altebex.yiyuntong.adapter.AttendanceCalendarAdapter;
import com.altebex.yiyuntong.adapter.GuideAdapter;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.WorkCheckData;
import com.altebex.yiyuntong.request.TimeCheckRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.widget.CalendarGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkTimeCheckActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

    private TextView pageTitleView;
    private TextView workTimeView,leaveTimeView,lateTimeView,absenteeismTimeView,earlyLeaveTimeView,overTimeView,outTimeView;
    /**
     * Taken once when the activity is created and never advanced, so "current month" below means
     * the month at creation, and every page offset is computed against it.
     */
    private Calendar calendar = Calendar.getInstance();
    private GuideAdapter guideAdapter;
    private LinearLayout layoutLeaveAdd;    //请假申请
    private LinearLayout layoutOutTime;   //外勤申请
    private LinearLayout layoutOutLeaveAdd;     //员工外出
    private LinearLayout layoutLeaveCompanyAdd;     //外出请假
    private ViewPager viewPager;
    /**
     * A single list instance serves every load: it is cleared at the start of each load, refilled
     * from the response and handed to UserSession.
     */
    private List<WorkCheckData> workCheckDataList;
    private String searchMonth;
    /**
     * Counts load calls; a response is applied only if no later load has started since, so during
     * a fast swipe an older month's data cannot overwrite a newer one.
     */
    private int loadSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_time_check);

        // The day is not zero-padded here, while onPageSelected pads it when it selects the centre
        // page.
        String dayString = calendar.get(Calendar.YEAR) + "-" + MiscUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        showReturnButton();
        setPageTitle(dayString);

        // Month key sent as searchtime and passed on to LeaveListActivity; page changes and title
        // taps keep it in step with the month shown.
        searchMonth = calendar.get(Calendar.YEAR) + "-" + MiscUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1);

        setSubmitButton("补签", this);

        initViews();
        guideAdapter = new GuideAdapter(this,calendar,0);
        viewPager.setAdapter(guideAdapter);
        // The start page is count/3 + 1, so a count of 10000 gives 3333 + 1 = 3334, the position
        // onPageSelected treats as offset zero. The page-change listener was added in initViews
        // before this call, so moving from page 0 to this page fires onPageSelected, which sets
        // the padded title and runs the first load. The count > 0 guard keeps setCurrentItem off
        // an empty adapter.
        if (guideAdapter.getCount() > 0) {
            viewPager.setCurrentItem(guideAdapter.getCount() / 3 + 1);
        }
    }

    private void initViews(){
        pageTitleView = (TextView) findViewById(R.id.page_title);
        // Tapping the title returns the pager to the creation month.
        pageTitleView.setOnClickListener(titleClickListener);
        workTimeView = (TextView) findViewById(R.id.tv_work_time);
        leaveTimeView = (TextView) findViewById(R.id.tv_leave_time);
        lateTimeView = (TextView) findViewById(R.id.tv_late_time);
        absenteeismTimeView = (TextView) findViewById(R.id.tv_kuanggong_time);
        earlyLeaveTimeView = (TextView) findViewById(R.id.tv_zaotui_time);
        overTimeView = (TextView) findViewById(R.id.tv_over_work_time);
        outTimeView = (TextView) findViewById(R.id.tv_out_time);

        findViewById(R.id.ll_out_time).setOnClickListener(this);
        findViewById(R.id.ll_true_time).setOnClickListener(this);
        findViewById(R.id.rl_leave_add).setOnClickListener(this);
        findViewById(R.id.rl_leave_company_add).setOnClickListener(this);
        findViewById(R.id.rl_out_leave_add).setOnClickListener(this);

        // These four layouts only decide which screen each entry opens; in onClick, ll3 is paired
        // with rl_leave_company_add and ll4 with rl_out_leave_add.
        layoutLeaveAdd = (LinearLayout) findViewById(R.id.ll1);
        layoutOutTime = (LinearLayout) findViewById(R.id.ll2);
        layoutOutLeaveAdd = (LinearLayout) findViewById(R.id.ll3);
        layoutLeaveCompanyAdd = (LinearLayout) findViewById(R.id.ll4);
        viewPager = (ViewPager) findViewById(R.id.calendar_timecheck_viewpager);
        viewPager.addOnPageChangeListener(this);
        workCheckDataList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // Each of the four entries follows one rule: if its paired layout is visible, open
        // LeaveListActivity for searchMonth with that entry's mentId; otherwise open
        // BuqianExceptionActivity with the same mentId and docid "0". The month goes under the key
        // "momth", so a receiver looking for it has to use that spelling.
        Intent intent = new Intent();
        if (v.getId() == R.id.ll_out_time) {  //外勤申请
            if (layoutOutTime.getVisibility() == View.VISIBLE) {
                intent.setClass(this, LeaveListActivity.class);
                intent.putExtra("momth", searchMonth);
                intent.putExtra("mentId", "9100065");
                startActivity(intent);
            } else {
                intent.setClass(this, BuqianExceptionActivity.class);
                intent.putExtra("mentId", "9100065");
                intent.putExtra("docid", "0");
                startActivity(intent);
            }
        } else if (v.getId() == R.id.rl_leave_add) { //请假申请
            if (layoutLeaveAdd.getVisibility() == View.VISIBLE) {
                intent.setClass(this, LeaveListActivity.class);
                intent.putExtra("momth", searchMonth);
                intent.putExtra("mentId", "9100064");
                startActivity(intent);
            } else {
                intent.setClass(this, BuqianExceptionActivity.class);
                intent.putExtra("mentId", "9100064");
                intent.putExtra("docid", "0");
                startActivity(intent);
            }
        }else if (v.getId() == R.id.rl_leave_company_add) {     //员工外出
            if (layoutOutLeaveAdd.getVisibility() == View.VISIBLE) {
                intent.setClass(this, LeaveListActivity.class);
                intent.putExtra("momth", searchMonth);
                intent.putExtra("mentId", "9100066");
                startActivity(intent);
            } else {
                intent.setClass(this, BuqianExceptionActivity.class);
                intent.putExtra("mentId", "9100066");
                intent.putExtra("docid", "0");
                startActivity(intent);
            }
        }else if (v.getId() == R.id.rl_out_leave_add) {         //外出请假
            if (layoutLeaveCompanyAdd.getVisibility() == View.VISIBLE) {
                intent.setClass(this, LeaveListActivity.class);
                intent.putExtra("momth", searchMonth);
                intent.putExtra("mentId", "9100067");
                startActivity(intent);
            } else {
                intent.setClass(this, BuqianExceptionActivity.class);
                intent.putExtra("mentId", "9100067");
                intent.putExtra("docid", "0");
                startActivity(intent);
            }
        } else if (v.getId() == R.id.top_submit_btn) {
            intent.setClass(this, BuqianExceptionActivity.class);
            startActivity(intent);
        }
    }

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Must be read before setCurrentItem. Moving to the page already shown fires no
            // onPageSelected, so without this flag a tap on the title while on the centre page
            // would not refresh.
            boolean samePage = viewPager.getCurrentItem() == guideAdapter.getCount() / 3 + 1;
            viewPager.setCurrentItem(guideAdapter.getCount() / 3 + 1);
            // Reset here as well, because onPageSelected does not run when the page stays the
            // same.
            searchMonth = calendar.get(Calendar.YEAR) + "-" + MiscUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
            // Data loads only when getGpsvalue() is 1, the same condition used in onPageSelected.
            // A page change already loads through onPageSelected.
            if (samePage && UserSession.getInstance().getUserData().getGpsvalue() == 1){
                loadWorkCheckData();
            }
        }
    };

    //考勤日历签到签退数据
    private void loadWorkCheckData(){
        // Empties the list and zeroes all seven totals before the request, so the previous month's
        // figures do not stay on screen while a new month loads or after a failed request.
        workCheckDataList.clear();
        overTimeView.setText("0");
        leaveTimeView.setText("0");
        lateTimeView.setText("0");
        earlyLeaveTimeView.setText("0");
        absenteeismTimeView.setText("0");
        workTimeView.setText("0");
        outTimeView.setText("0");

        showLoading2();
        JSONObject postData = new JSONObject();
        try {
            postData.put("searchtime",searchMonth);
            postData.put("orgid", UserSession.getInstance().getUserData().getOrgid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captures this call's number; the success callback compares it with loadSeq, which any
        // later call will have incremented.
        final int seq = ++loadSeq;
        TimeCheckRequest request = new TimeCheckRequest();
        request.setJson(postData);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // Hidden before the sequence check, so every response, including one that has been
                // superseded, clears the loading indicator.
                hideLoading2();
                if (seq != loadSeq) {
                    return;
                }
                // The result is a JSON object holding sumInfo for the totals and a dayInfo array
                // of per-day entries.
                JSONObject jsonObject = (JSONObject)api.lastResult();
                JSONObject sumInfo = jsonObject.optJSONObject("sumInfo");
                overTimeView.setText(sumInfo.optString("overtimeWorkT"));//加班
                leaveTimeView.setText(sumInfo.optString("leaveTimeSumT"));//请假
                lateTimeView.setText(sumInfo.optString("belateT"));//迟到
                earlyLeaveTimeView.setText(sumInfo.optString("leaveEarlyT"));//早退
                absenteeismTimeView.setText(sumInfo.optString("absenteeismT"));//旷工
                workTimeView.setText(sumInfo.optString("workSum"));//实到时长
                outTimeView.setText(sumInfo.optString("workSum"));//外出时长
                JSONArray dayInfoArray = jsonObject.optJSONArray("dayInfo");
                // Each day entry becomes a WorkCheckData with its absence hours, work hours,
                // integer workState and attendanceDate string, kept in the order the response
                // lists them.
                for (int a = 0; a < dayInfoArray.length(); a++){
                    JSONObject object = dayInfoArray.optJSONObject(a);
                    WorkCheckData workCheckData = new WorkCheckData();
                    workCheckData.setAbsenteeismT(object.optString("absenteeismHours"));//旷工时长
                    workCheckData.setWorkHours(object.optString("workHours"));
                    workCheckData.setStatus(object.optInt("workState"));
                    workCheckData.setAttendanceDateString(object.optString("attendanceDate"));
                    workCheckDataList.add(workCheckData);
                }
                // Handed to the session only after the loop has filled it, and before the visible
                // grid is notified.
                UserSession.getInstance().setWorkCheckData(workCheckDataList);
                refreshCalendarAdapter();
            }

            @Override
            public void onRequestFailed(Exception err, String message) {
                hideLoading2();
                // An ApiException's message is shown as is, and any other failure gets a generic
                // network-error toast. No sequence check is applied on this path.
                if (err instanceof ApiException) {
                    showToast(message);
                } else {
                    showToast("网络错误，获取失败");
                }
            }
        });
    }

    private void refreshCalendarAdapter(){
        // Page views are looked up by a tag equal to their position as an autoboxed Integer, so
        // this depends on the adapter tagging each page that way. If the page has not been created
        // yet, the lookup returns null and nothing is redrawn.
        int pos = viewPager.getCurrentItem();
        CalendarGridView gv = (CalendarGridView) viewPager.findViewWithTag(pos);
        if (gv != null) {
            ((AttendanceCalendarAdapter)gv.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        String dayString = "";
        // Month offset from the creation month: position 3334 is offset 0, 3335 is the next month
        // and 3333 the previous one.
        int _m = position - 3334;
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        if (_m == 0) {
            dayString = calendar.get(Calendar.YEAR) + "-" + MiscUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-" + MiscUtils.formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
            searchMonth = calendar.get(Calendar.YEAR) + "-" + MiscUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
        } else if (_m > 0) {
            // Here e counts months from January of the creation year. For example, creation month
            // index 10 (November) with offset 3 gives e = 13, so the month index is 13 % 12 = 1
            // (February) and the year is year + 13 / 12 = year + 1.
            int e = (month + _m);
            int _month = e % 12;
            int _year = e / 12;
            // Pages away from the centre show only "yyyy-MM" in the title, while the centre page
            // shows the full date.
            dayString = (year + _year) + "-" + MiscUtils.formatTwoDigits(_month + 1);

            searchMonth = dayString;
        } else if (_m < 0) {
            // Java division and remainder truncate toward zero, so offset -14 gives _year = -1 and
            // e = -2. From month index 0 (January) that makes _month = -2, which wraps to 10
            // (November) and moves _year to -2, that is, 14 months earlier.
            int _year = _m / 12;
            int e = (_m % 12);
            int _month = (month + e);
            if (_month < 0) {//往前退了一年
                _month = 12 + _month;
                _year--;
            }
            dayString = (year + _year) + "-" + MiscUtils.formatTwoDigits(_month + 1);
            searchMonth = dayString;
        }
        // The load runs for every page selected, including the first one set in onCreate, but only
        // for users whose getGpsvalue() is 1; otherwise the totals and list stay as they were.
        if (UserSession.getInstance().getUserData().getGpsvalue() == 1){
            loadWorkCheckData();
        }
        pageTitleView.setText(dayString);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
