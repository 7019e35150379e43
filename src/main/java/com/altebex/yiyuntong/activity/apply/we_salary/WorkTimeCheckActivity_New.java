/*
 * Shows the monthly attendance summary on a com.haibin.calendarview CalendarView and marks each
 * reported day with a coloured hours label. onCreate and onMonthChange both set currentMonth as
 * "yyyy-MM", update the title and call loadWorkCheckData. That method posts the month with the org
 * id through one reused TimeCheckRequest whose listener is the activity itself. onRequestSuccess
 * fills the seven totals and turns the dayInfo entries into calendar schemes through buildSchemes,
 * while the four entry buttons open the leave list or the make-up form for currentMonth.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.NumberFormatUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.form.BuqianExceptionActivity;
import com.altebex.yiyuntong.activity.form.LeaveListActivity;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.TimeCheckRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.WorkCheckData;
import com.haibin.calendarview.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkTimeCheckActivity_New extends BaseActivity implements View.OnClickListener, BaseHttpApi.ResponseListener,CalendarView.OnMonthChangeListener {


    private CalendarView calendarView;
    /**
     * Every attendanceDate must match this full date-time pattern, or parsing fails in
     * buildSchemes. Being static, it is shared by all instances.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private TextView workTimeView,leaveTimeView,lateTimeView,absenteeismTimeView,earlyLeaveTimeView,overTimeView,outTimeView;
    private LinearLayout leaveLayout,outLayout,outLeaveLayout,companyLeaveLayout;
    /**
     * The "yyyy-MM" month last requested; onClick also reads it when opening the leave list.
     */
    private String currentMonth;

    /**
     * Created on the first load and reused for every later month. onRequestSuccess can therefore
     * tell this request's responses from others by identity, but it cannot tell one month's
     * response from another's.
     */
    private TimeCheckRequest workCheckRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_time_check_layout_new);
        showReturnButton();
        setSubmitButton("补签", this);
        initViews();
        // The CalendarView's month is used as given, with no +1, so it is treated as 1-based;
        // buildSchemes adds 1 to the java.util.Calendar month to match.
        int curYear = calendarView.getCurYear();
        int curMonth = calendarView.getCurMonth();
        String monthStr = curYear + "-" + NumberFormatUtils.formatWith(NumberFormatUtils.FormatPatterns.twoDigitPattern,curMonth);
        setPageTitle(monthStr);
        currentMonth = monthStr;
        //加载考勤日历数据
        loadWorkCheckData();

    }

    private void initViews(){
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        calendarView.setOnMonthChangeListener(this);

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

        // In onClick, ll3 (companyLeaveLayout) is paired with rl_leave_company_add and ll4
        // (outLeaveLayout) with rl_out_leave_add.
        leaveLayout = (LinearLayout) findViewById(R.id.ll1);
        outLayout = (LinearLayout) findViewById(R.id.ll2);
        companyLeaveLayout = (LinearLayout) findViewById(R.id.ll3);
        outLeaveLayout = (LinearLayout) findViewById(R.id.ll4);
    }

    //考勤日历签到签退数据
    private void loadWorkCheckData(){

        // The totals on screen are not cleared before the request. They keep the previous month's
        // values until a response replaces them, and they stay that way if the request fails.
        showLoading2();
        JSONObject postData = new JSONObject();
        try {
            postData.put("searchtime",currentMonth);
            postData.put("orgid", UserSession.getInstance().getUserData().getOrgid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (workCheckRequest == null)
            workCheckRequest = new TimeCheckRequest();
        // Posting again reuses the same object with the new month's JSON; the callback reads that
        // object's lastResult.
        workCheckRequest.setJson(postData);
        workCheckRequest.asyncPost(this);
    }

    @Override
    public void onClick(View v) {
        // Each entry opens LeaveListActivity for currentMonth, under the key "momth", when its
        // paired layout is visible; otherwise it opens BuqianExceptionActivity with the same
        // mentId and docid "0".
        Intent intent = new Intent();
        if (v.getId() == R.id.ll_out_time) {  //外勤申请
            if (outLayout.getVisibility() == View.VISIBLE) {
                intent.setClass(this, LeaveListActivity.class);
                intent.putExtra("momth", currentMonth);
                intent.putExtra("mentId", "9100065");
                startActivity(intent);
            } else {
                intent.setClass(this, BuqianExceptionActivity.class);
                intent.putExtra("mentId", "9100065");
                intent.putExtra("docid", "0");
                startActivity(intent);
            }
        } else if (v.getId() == R.id.rl_leave_add) { //请假申请
            if (leaveLayout.getVisibility() == View.VISIBLE) {
                intent.setClass(this, LeaveListActivity.class);
                intent.putExtra("momth", currentMonth);
                intent.putExtra("mentId", "9100064");
                startActivity(intent);
            } else {
                intent.setClass(this, BuqianExceptionActivity.class);
                intent.putExtra("mentId", "9100064");
                intent.putExtra("docid", "0");
                startActivity(intent);
            }
        }else if (v.getId() == R.id.rl_leave_company_add) {     //员工外出
            if (companyLeaveLayout.getVisibility() == View.VISIBLE) {
                intent.setClass(this, LeaveListActivity.class);
                intent.putExtra("momth", currentMonth);
                intent.putExtra("mentId", "9100066");
                startActivity(intent);
            } else {
                intent.setClass(this, BuqianExceptionActivity.class);
                intent.putExtra("mentId", "9100066");
                intent.putExtra("docid", "0");
                startActivity(intent);
            }
        }else if (v.getId() == R.id.rl_out_leave_add) {         //外出请假
            if (outLeaveLayout.getVisibility() == View.VISIBLE) {
                intent.setClass(this, LeaveListActivity.class);
                intent.putExtra("momth", currentMonth);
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

    @Override
    public void onMonthChange(int year, int month) {
        // Called by the CalendarView when the user moves to another month. The title and the month
        // used for requests and in onClick are switched before the reload.
        String monthStr = year + "-" + NumberFormatUtils.formatWith(NumberFormatUtils.FormatPatterns.twoDigitPattern,month);
        currentMonth = monthStr;
        setPageTitle(monthStr);
        //滑动日历，日历数据更新
        loadWorkCheckData();
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        hideLoading2();
        // Skips responses from any other request that reports to this listener; in this class only
        // workCheckRequest does.
        if (api == workCheckRequest) {
            JSONObject jsonObject = (JSONObject) workCheckRequest.lastResult();
            JSONObject sumInfo = jsonObject.optJSONObject("sumInfo");
            overTimeView.setText(sumInfo.optString("overtimeWorkT"));//加班
            leaveTimeView.setText(sumInfo.optString("leaveTimeSumT"));//请假
            lateTimeView.setText(sumInfo.optString("belateT"));//迟到
            earlyLeaveTimeView.setText(sumInfo.optString("leaveEarlyT"));//早退
            absenteeismTimeView.setText(sumInfo.optString("absenteeismT"));//旷工
            workTimeView.setText(sumInfo.optString("workSum"));//实到时长
            outTimeView.setText(sumInfo.optString("workSum"));//外出时长
            JSONArray dayInfoArray = jsonObject.optJSONArray("dayInfo");
            List<WorkCheckData> checkDataList = new ArrayList<>();
            // Each dayInfo entry keeps its work hours, integer workState and date string. Their
            // order does not matter, because each scheme carries its own year, month and day.
            for (int a = 0; a < dayInfoArray.length(); a++){
                JSONObject object = dayInfoArray.optJSONObject(a);
                WorkCheckData workCheckData = new WorkCheckData();
                workCheckData.setAbsenteeismT(object.optString("absenteeismHours"));//旷工时长
                workCheckData.setWorkHours(object.optString("workHours"));
                workCheckData.setStatus(object.optInt("workState"));
                workCheckData.setAttendanceDateString(object.optString("attendanceDate"));
                checkDataList.add(workCheckData);
            }

            List<com.haibin.calendarview.Calendar> landSchemes = buildSchemes(checkDataList);
            calendarView.setSchemeDate(landSchemes);
        }
    }

    @Override
    public void onRequestFailed(Exception err, String message) {
        // A failure only hides the indicator: no message is shown, and the previous totals and
        // marks stay.
        hideLoading2();
    }

    private List<com.haibin.calendarview.Calendar> buildSchemes(List<WorkCheckData> workCheckDataList){
        List<com.haibin.calendarview.Calendar> schemeList = new ArrayList<>();
        try {
            for (WorkCheckData workCheckData : workCheckDataList){
                com.haibin.calendarview.Calendar scheme = new com.haibin.calendarview.Calendar();
                // A string that does not match dateFormat throws here. The catch sits outside the
                // loop, so parsing stops at that entry and only the schemes built before it are
                // returned.
                Date attendanceDate = dateFormat.parse(workCheckData.getAttendanceDateString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(attendanceDate);
                int clockinDay = calendar.get(Calendar.DAY_OF_MONTH);
                // java.util.Calendar months run 0-11, so a March date has month index 2 and is
                // stored as 3.
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);
                scheme.setDay(clockinDay);
                scheme.setMonth(month);
                scheme.setYear(year);
                int status = workCheckData.getStatus();
                // Colour follows workState: 5 uses mail_main_text, 1 uses blue_3BBBED, and every
                // other value uses red_FF2A00, including the 0 that optInt returns when workState
                // is absent.
                if (status == 1||status == 5){
                    if (status==5) {
                        scheme.setSchemeColor(getResources().getColor(R.color.mail_main_text));
                    }else {
                        scheme.setSchemeColor(getResources().getColor(R.color.blue_3BBBED));

                    }
                }else {
                    scheme.setSchemeColor(getResources().getColor(R.color.red_FF2A00));
                }
                // The label is the raw workHours string followed by 小时; when workHours is absent,
                // optString yields an empty string, so the label is just 小时.
                scheme.setScheme(workCheckData.getWorkHours()+"小时");
                schemeList.add(scheme);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return schemeList;
    }
}
