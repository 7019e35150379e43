/*
 * Shows a team's attendance records, filtered by department, people, a date range, sign type and
 * sign state, in a paged pull-to-refresh list. onCreate wires every filter control to this
 * activity, sets the filters to their defaults and loads the first page. The filter fields are
 * plain strings. The click handlers, the date radio group, the duration picker and the two picker
 * results rewrite them, and loadPage sends all of them with the page number. Most filter clicks
 * only change the fields, while the finish button and the picker results reload the list. Each
 * page's records are appended after a date header row whenever the record date changes, and
 * lastDate carries that date across pages.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.altebex.sdk.statusbar.StatusBarConfig;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.AttendanceSectionAdapter;
import com.altebex.yiyuntong.model.MyAttendanceData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.AttendanceByObjectRequest;
import com.altebex.yiyuntong.request.OrgsByUserRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.altebex.yiyuntong.utils.date.DurationPickerPopup;
import com.altebex.yiyuntong.widget.FlowRadioGroup;
import com.altebex.yiyuntong.widget.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的团队：按部门、人员、时间段和签到条件查看考勤记录
 */
public class SeeGroupActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, DurationPickerPopup.OnDurationPickedListener,
        FlowRadioGroup.OnCheckedChangeListener, XListView.OnXListViewListener {

    /**
     * Created on first use in showCustomTimePicker and then reused for later custom ranges.
     */
    private DurationPickerPopup durationPicker;
    /**
     * Runs pull-to-refresh and load-more work 20 ms after the gesture, on the thread that created
     * the handler.
     */
    private Handler handler;
    private XListView listView;
    private AttendanceSectionAdapter adapter;

    private FlowRadioGroup dateRadioGroup;
    /**
     * Zero-based page index sent as "page". refresh resets it, onLoadMore increments it before
     * loading, and a failed load steps it back.
     */
    private int page = 0;

    /**
     * Holds both date header rows, which only have titledate set, and real records. onItemClick
     * reads it at the clicked position minus one.
     */
    private ArrayList<MyAttendanceData> attendanceList = new ArrayList<MyAttendanceData>();
    /**
     * Formats the filter dates and parses record dates. Parsing yields midnight of that day, so
     * two records on the same day compare as equal when headers are placed.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Both dates are set by applyDateRange or onDurationPicked and are sent as "startdate" and
     * "enddate".
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Comma-separated department ids. onCreate replaces this initial value with the session user's
     * org id before the first query.
     */
    private String orgIds = "-1";
    private String userIds = "";
    /**
     * Indices of the checked sign-type boxes, each followed by a comma, e.g. boxes 0 and 2 give
     * "0,2,". It is empty when none are checked, and "3" in no-sign mode.
     */
    private String signType = "";
    private String signState = "";
    /**
     * Stays false until the org request answers, then is passed as "isManager" to the person
     * picker.
     */
    private boolean isAdmin = false; // 是否是管理员

    @Override
    protected void applyStatusBar() {
        super.applyStatusBar();
        // Gray status bar at 0.2 alpha with light text.
        StatusBarConfig statusBarConfig = new StatusBarConfig.Builder()
                .setAlpha(0.2f)
                .setDarkFont(false)
                .setColor(R.color.gray_484848)
                .build();
        statusBarHelper.init(this, statusBarConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_group);

        showReturnButton();
        setPageTitle("我的团队");
        findViewById(R.id.see_group_comp_lay).setOnClickListener(this);
        findViewById(R.id.see_group_rel_selectper).setOnClickListener(this);
        findViewById(R.id.see_group_time_change_lay).setOnClickListener(this);
        dateRadioGroup = (FlowRadioGroup) findViewById(R.id.see_group_group);
        dateRadioGroup.setOnCheckedChangeListener(this);

        findViewById(R.id.see_group_sign_type_0).setOnClickListener(this);
        findViewById(R.id.see_group_sign_type_1).setOnClickListener(this);
        findViewById(R.id.see_group_sign_type_2).setOnClickListener(this);

        findViewById(R.id.see_group_sign_state_0).setOnClickListener(this);
        findViewById(R.id.see_group_sign_state_1).setOnClickListener(this);
        findViewById(R.id.see_group_sign_state_2).setOnClickListener(this);

        findViewById(R.id.see_group_nosign).setOnClickListener(this);
        findViewById(R.id.see_group_ref).setOnClickListener(this);
        findViewById(R.id.see_group_finish).setOnClickListener(this);
        // Set before resetFilters and refresh so the first query covers the user's own department.
        orgIds = UserSession.getInstance().getUserData().getOrgid();
        listView = (XListView) findViewById(R.id.lv_attendance_list);
        // Load-more stays off until a page comes back full.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new AttendanceSectionAdapter(this, attendanceList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        handler = new Handler();

        // This request only decides isAdmin. The first list load below does not wait for it.
        showLoading2();
        OrgsByUserRequest orgsByUserRequest = new OrgsByUserRequest();
        orgsByUserRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                hideLoading2();
                JSONObject jsonObject = (JSONObject) httpApi.lastResult();
                JSONArray datas = jsonObject.optJSONArray("data");
                // A non-empty "data" array makes the user a manager for the person picker. An
                // empty or missing array clears the flag.
                if (datas != null && datas.length() > 0) {
                    isAdmin = true;
                } else {
                    isAdmin = false;
                }
                // admin用户默认有人事权限
                if (UserSession.getInstance().getUserData().isAdmin()) {
                    isAdmin = true;
                }
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
            }
        });
        // Must run before refresh so the first request already carries today's date, the session
        // user and all sign boxes checked.
        resetFilters();
        refresh();
    }

    /**
     * Sets every sign box to checked, shows the session org and user names, restricts userIds to
     * the session user and selects today. It does not reload the list by itself.
     */
    private void resetFilters() {
        for (int i = 0; i < 3; i++) {
            String id = "see_group_sign_state_" + i;
            // The boxes are looked up by resource name. If a layout id is renamed, getIdentifier
            // returns 0, findViewById returns null and the cast box throws on setChecked.
            CheckBox box = (CheckBox) findViewById(getResources().getIdentifier(id, "id", getPackageName()));
            box.setChecked(true);

            id = "see_group_sign_type_" + i;
            box = (CheckBox) findViewById(getResources().getIdentifier(id, "id", getPackageName()));
            box.setChecked(true);
        }
        setTextById(R.id.see_group_comp, UserSession.getInstance().getUserData().getOrgname());
        setTextById(R.id.see_group_teamer, UserSession.getInstance().getUserData().getUsername());
        userIds = UserSession.getInstance().getUserData().getUserid();
        applyDateRange(1, R.id.see_group_today);
        ((RadioButton) findViewById(R.id.see_group_customtime)).setText("自定义时间段");
        dateRadioGroup.check(R.id.see_group_today);
        // setChecked does not fire the click listeners, so both filter strings are rebuilt
        // explicitly from the boxes.
        updateSignType();
        onSignStateChanged();
    }

    /**
     * Date of the last header row added. It is kept between pages so a page continuing the same
     * day adds no second header, and cleared with the list.
     */
    private Date lastDate;

    /**
     * Clears the page index, the rows and the header tracking, then loads page 0 with the current
     * filters.
     */
    private void refresh() {
        page = 0;
        attendanceList.clear();
        adapter.notifyDataSetChanged();
        lastDate = null;
        loadPage();
    }

    /**
     * Requests one page of 10 records with all current filters. On success it appends rows,
     * decides whether more pages can be loaded and toggles the empty view. On failure it keeps the
     * rows already shown.
     */
    private void loadPage() {
        showLoading2();
        JSONObject param = new JSONObject();
        try {
            param.put("page", "" + page);
            // Must match the 10 that the success handler compares against to tell a full page from
            // the last one.
            param.put("size", "10");
            param.put("startdate", startDate);
            param.put("enddate", endDate);
            param.put("sinetype", signType);
            param.put("orgids", orgIds);
            param.put("userids", userIds);
            param.put("sinestatus", signState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AttendanceByObjectRequest request = new AttendanceByObjectRequest();
        request.setJson(param);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                JSONObject data = (JSONObject) httpApi.lastResult();
                addAttendanceItems(data);
                // Only the records returned for this page are counted, not the date header rows.
                JSONArray items = data.optJSONArray("list");
                // For example, page 0 with 4 records turns load-more off, page 2 with 7 records
                // marks the list as ended, and any page with 10 records keeps load-more on.
                if (items == null || items.length() < 10) {
                    if (page == 0) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnd();
                    }
                } else {
                    listView.setPullLoadEnable(true);
                }
                if (attendanceList.size() == 0) {
                    findViewById(R.id.see_group_no).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.see_group_no).setVisibility(View.GONE);
                }

                finishListLoading();
                adapter.setFilterType("3");
                adapter.notifyDataSetChanged();
                hideLoading2();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                if (page > 0) {
                    // Stepping back lets the next load-more request the same page again instead of
                    // skipping it.
                    page--;
                }
                finishListLoading();
                e.printStackTrace();
            }
        });
    }

    /**
     * For each record it takes the text of "sinedate" before the first comma, turns slashes into
     * dashes and parses it as yyyy-MM-dd. It inserts a header before the record when the day
     * differs from lastDate, then adds the record built from the JSON.
     */
    private void addAttendanceItems(JSONObject data) {
        try {
            // getJSONArray throws when "list" is missing. The catch below then ends the method and
            // keeps any rows already added.
            JSONArray list = data.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.getJSONObject(i);
                Date itemDate = null;
                try {
                    String string = object.optString("sinedate").split(
                            ",")[0].replaceAll("/", "-");
                    itemDate = dateFormat.parse(string);
                } catch (ParseException e) {
                    // An unparsable date leaves itemDate null, so the record is still added but no
                    // header is inserted for it.
                    e.printStackTrace();
                }
                // 日期变化时插入一条日期标题
                if (itemDate != null && (lastDate == null || itemDate.compareTo(lastDate) != 0)) {
                    MyAttendanceData model = new MyAttendanceData();
                    // The header row carries only this date title in a year-month-day form.
                    model.setTitledate(new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(itemDate));
                    attendanceList.add(model);
                    lastDate = itemDate;
                }
                MyAttendanceData model = JsonHelper.fromJson(object.toString(),
                        MyAttendanceData.class);
                model.setSineday(DateUtils.formatDayLabel(model.getSinedate()));
                // In no-sign mode every record is shown with status "3".
                if (signType.equals("3")) {
                    model.setStatus("3");
                }
                attendanceList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.see_group_comp_lay) {
            // Opens the department picker with the current ids preselected. Splitting an empty
            // string still yields one empty element.
            Intent intent = new Intent(this, ChooseSeeGroupActivity.class);
            intent.putExtra("type", "getOrg");
            intent.putExtra("typeselect", "选择部门");
            String[] persons = orgIds.split(",");
            Log.i("111", "persons.length------->" + persons.length);
            intent.putExtra("persons", persons);
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.see_group_rel_selectper) {
            // Opens the person picker limited to the chosen departments. isAdmin is forwarded as
            // the manager flag.
            Intent intent = new Intent(this, ChooseSeeGroupActivity.class);
            intent.putExtra("type", "getUsersByOrgids");
            intent.putExtra("typeselect", "选择联系人");
            intent.putExtra("isManager", isAdmin);
            String[] str = userIds.split(",");
            Log.i("111", "persons.length------->" + str.length);
            intent.putExtra("inPerson", orgIds);
            intent.putExtra("persons", str);
            startActivityForResult(intent, 1002);
        } else if (v.getId() == R.id.see_group_time_change_lay) {
            LinearLayout view = (LinearLayout) findViewById(R.id.see_group_time_lay);
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

        } else if (v.getId() == R.id.see_group_sign_type_0
                || v.getId() == R.id.see_group_sign_type_1
                || v.getId() == R.id.see_group_sign_type_2) {
            // Only rebuilds signType. The list changes when the finish button is pressed.
            updateSignType();
        } else if (v.getId() == R.id.see_group_nosign) {
            // Runs on every click of the no-sign box, whatever its new checked state.
            onNoSignChecked();
        } else if (v.getId() == R.id.see_group_sign_state_0
                || v.getId() == R.id.see_group_sign_state_1
                || v.getId() == R.id.see_group_sign_state_2) {
            onSignStateChanged();
        } else if (v.getId() == R.id.see_group_ref) {
            // Resets the controls and filter fields without reloading the list.
            resetFilters();
        } else if (v.getId() == R.id.see_group_finish) {
            // Applies the current filters by reloading from page 0, then hides the filter panel.
            refresh();
            findViewById(R.id.see_group_time_lay).setVisibility(View.GONE);
        }
    }

    /**
     * Switches to no-sign mode. It greys out and unchecks the week and month ranges, unchecks and
     * locks the sign-type boxes and clears the state boxes. It then forces signType to "3" and the
     * range to today. signType is set after the boxes change because setChecked fires no click
     * that could rebuild it.
     */
    private void onNoSignChecked() {
        setRadioEnabled(false, R.id.see_group_thisweek);
        setRadioEnabled(false, R.id.see_group_lastweek);
        setRadioEnabled(false, R.id.see_group_thismonth);
        setRadioEnabled(false, R.id.see_group_lastmonth);
        setSignTypeEnabled(false);
        for (int i = 0; i < 3; i++) {
            String id = "see_group_sign_state_" + i;
            ((CheckBox) findViewById(getResources().getIdentifier(id, "id", getPackageName()))).setChecked(false);
        }
        signType = "3";
        applyDateRange(1, R.id.see_group_today);
        dateRadioGroup.check(R.id.see_group_today);
    }

    /**
     * A disabled radio is also unchecked so a greyed-out range cannot stay selected. Enabling one
     * leaves its checked state as it was.
     */
    private void setRadioEnabled(boolean enabled, int resId) {
        RadioButton rb = (RadioButton) findViewById(resId);
        rb.setEnabled(enabled);
        if (!enabled) {
            rb.setChecked(enabled);
        }
    }

    /**
     * Rebuilds signType from boxes 0 to 2 in order. With all three checked it becomes "0,1,2,".
     */
    private void updateSignType() {
        signType = "";
        for (int i = 0; i < 3; i++) {
            String id = "see_group_sign_type_" + i;
            CheckBox box = (CheckBox) findViewById(getResources().getIdentifier(id, "id", getPackageName()));
            if (box.isChecked()) {
                signType += i + ",";
            }
        }
    }

    /**
     * Any sign-state click leaves no-sign mode. It unchecks that box, re-enables the week and
     * month ranges, and rechecks and unlocks all sign-type boxes, so signType becomes "0,1,2,".
     * signState is then rebuilt the same way from the state boxes.
     */
    private void onSignStateChanged() {
        ((CheckBox) findViewById(R.id.see_group_nosign)).setChecked(false);
        setRadioEnabled(true, R.id.see_group_thisweek);
        setRadioEnabled(true, R.id.see_group_lastweek);
        setRadioEnabled(true, R.id.see_group_thismonth);
        setRadioEnabled(true, R.id.see_group_lastmonth);
        setSignTypeEnabled(true);
        updateSignType();
        signState = "";
        for (int i = 0; i < 3; i++) {
            String id = "see_group_sign_state_" + i;
            CheckBox box = (CheckBox) findViewById(getResources().getIdentifier(id, "id", getPackageName()));
            if (box.isChecked()) {
                signState += i + ",";
            }
        }
    }

    /**
     * Checked and clickable both follow the flag, so locking also clears the boxes and unlocking
     * checks all of them.
     */
    private void setSignTypeEnabled(boolean enabled) {
        for (int i = 0; i < 3; i++) {
            String id = "see_group_sign_type_" + i;
            CheckBox box = (CheckBox) findViewById(getResources().getIdentifier(id, "id", getPackageName()));
            box.setChecked(enabled);
            box.setClickable(enabled);
        }
    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        // Any radio id not listed below keeps code 1 and gets today's dates.
        int type = 1; // 1:today 2:yesterday 3:this week 4:last week 5:this month
        // 6:last month 7:custom
        if (checkedId == R.id.see_group_today) {
            // 今天，沿用默认值
        } else if (checkedId == R.id.see_group_yesterday) {
            type = 2;
        } else if (checkedId == R.id.see_group_thisweek) {
            type = 3;
        } else if (checkedId == R.id.see_group_lastweek) {
            type = 4;
        } else if (checkedId == R.id.see_group_thismonth) {
            type = 5;
        } else if (checkedId == R.id.see_group_lastmonth) {
            type = 6;
        } else if (checkedId == R.id.see_group_customtime) {
            type = 7;
        }
        applyDateRange(type, checkedId);
    }

    /**
     * Copies the chosen radio's text to the summary label, then sets both filter dates for the
     * range code. Week and month bounds come from DateUtils. Code 7 sets no dates here, so the
     * previous dates stay until a range is picked.
     */
    private void applyDateRange(int type, int checkedId) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(new Date());
        setTextById(R.id.see_group_time_change, ((RadioButton) findViewById(checkedId)).getText()
                .toString().trim());
        switch (type) {
            case 1:
                endDate = startDate = dateFormat.format(calendar.getTime());
                break;
            case 2:
                // Calendar.add carries across months, so the first day of a month becomes the last
                // day of the previous month.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                endDate = startDate = dateFormat.format(calendar.getTime());
                break;
            case 3:
                endDate = dateFormat.format(calendar.getTime());
                startDate = dateFormat.format(DateUtils.startOfWeek());
                break;
            case 4:
                endDate = dateFormat.format(DateUtils.endOfLastWeek());
                startDate = dateFormat.format(DateUtils.startOfLastWeek());
                break;
            case 5:
                startDate = dateFormat.format(DateUtils.startOfMonth());
                endDate = dateFormat.format(calendar.getTime());
                break;
            case 6:
                startDate = dateFormat.format(DateUtils.startOfLastMonth());
                endDate = dateFormat.format(DateUtils.endOfLastMonth());
                break;
            case 7:
                showCustomTimePicker();
                break;
            default:
                break;
        }
    }

    private void showCustomTimePicker() {
        if (durationPicker == null) {
            durationPicker = new DurationPickerPopup(this);
        }
        // The popup is anchored to the date radio group and reports back through onDurationPicked.
        durationPicker.show(this, dateRadioGroup);
    }

    @Override
    public void onDurationPicked(View v, String startTime, String endTime) {
        // The picker's strings are stored without reformatting. The radio and the summary label
        // both show them joined by an underscore.
        startDate = startTime;
        endDate = endTime;
        ((RadioButton) findViewById(R.id.see_group_customtime)).setText(startTime + "_" + endTime);
        setTextById(R.id.see_group_time_change, startTime + "_" + endTime);
    }

    private int getWeekOffset() {
        int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        if (dow == 1) {
            dow = 0;
        } else {
            dow = 1 - dow;
        }
        return dow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Nothing happens when a picker returns without data, and the result code is not checked.
        if (null != data) {
            if (requestCode == 1001) {
                setTextById(R.id.see_group_comp, data.getExtras().getString("orgname"));
                orgIds = data.getExtras().getString("orgid");
                // A new department selection reloads the list at once, unlike the other filter
                // changes.
                refresh();
            }
            if (requestCode == 1002) {
                setTextById(R.id.see_group_teamer, data.getExtras().getString("personname"));
                userIds = data.getExtras().getString("personid");
                refresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Performs the same reset as refresh and then turns load-more on. loadPage's success
        // handler decides it again from the size of the returned page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;
                attendanceList.clear();
                adapter.notifyDataSetChanged();
                lastDate = null;
                loadPage();
                listView.setPullLoadEnable(true);
            }
        }, 20);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Moves to the next page before requesting it. A failed load steps the index back.
                page++;
                loadPage();
            }
        }, 20);
    }

    /**
     * 完成加载刷新
     */
    private void finishListLoading() {

        // Ends the pull-to-refresh state and sets the refresh time label to "刚刚". Both load
        // outcomes call this.
        listView.stopRefresh();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent(this, AttendanceContentActivity.class);
            Bundle bundle = new Bundle();
            // Header rows are in the same list, so clicking one opens the detail screen with a
            // model holding only a date title. A position outside the list throws, and the
            // exception is caught and logged.
            bundle.putSerializable("model", this.attendanceList.get(position - 1));
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
