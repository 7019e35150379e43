/*
 * Shows one month of attendance records in a paged pull-to-refresh list, with a title row for each
 * day. setRequestListAll asks for a page of ten records between the first and last day of
 * currentDate's month. parseList refreshes the month header and counters and turns the records
 * into rows. firstClear, pageIndex and tempDate decide whether a response replaces or extends
 * dataList: refresh and month picking reset all three, while load-more advances the page. Tapping
 * a row opens its details.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.AttendanceSectionAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ObjectBodyRequest;
import com.altebex.yiyuntong.model.MyAttendanceData;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.altebex.yiyuntong.utils.date.MonthPickerPopup;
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

public class AllAttendanceFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        MonthPickerPopup.OnMonthPickedListener, XListView.OnXListViewListener {
    private XListView listView;
    private Handler handler;
    private AttendanceSectionAdapter attendanceAdapter;
    /**
     * Zero-based page number sent as "page". onLoadMore raises it, and a failed load-more rolls it
     * back.
     */
    private int pageIndex = 0;
    private ArrayList<MyAttendanceData> dataList = new ArrayList<>();
    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * True when the next response replaces dataList (first load, refresh, new month), and false
     * when it is appended (load-more).
     */
    private boolean firstClear = true;
    private MonthPickerPopup pickerPopup;
    private Date currentDate;
    /**
     * Day of the last title row added. It is kept across pages so that a day continuing onto the
     * next page gets no second title, and it is reset to null whenever the list starts over.
     */
    private Date tempDate;
    protected String listPath = "/phone/PattendanceAction/getAttdList";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_attendance_list_fragment, container, false);
        listView = view.findViewById(R.id.lv_attendance_list);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        handler = new Handler();
        attendanceAdapter = new AttendanceSectionAdapter(getActivity(), dataList);
        listView.setAdapter(attendanceAdapter);
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.attend_time).setOnClickListener(this);
        currentDate = new Date();
        firstClear = true;
        setRequestListAll();
        return view;
    }

    private void setRequestListAll() {
        showLoading();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        // Example: in a 30-day month, day 1 gives start and getActualMaximum gives day 30 for end,
        // both formatted as yyyy-MM-dd. February yields 28 or 29.
        calendar.set(Calendar.DATE, 1);
        String start = ft.format(calendar.getTime());
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String end = ft.format(calendar.getTime());

        JSONObject object = new JSONObject();
        try {
            object.put("page", pageIndex + "");
            // Must stay equal to the 10 that the response handler uses to detect the last page.
            object.put("size", "10");
            object.put("startdate", start);
            object.put("enddate", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ObjectBodyRequest request = new ObjectBodyRequest(listPath);
        request.setJson(object);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject returnObj = (JSONObject) api.lastResult();
                // dataList is replaced, not cleared, so the adapter sees the new list only through
                // setData below.
                if (firstClear) {
                    dataList = parseList(returnObj);
                } else {
                    dataList.addAll(parseList(returnObj));
                }
                // Only the records of this page are counted, not the title rows added by
                // parseList. Fewer than 10 records means no further pages.
                JSONArray pageList = returnObj.optJSONArray("list");
                if (pageList == null || pageList.length() < 10) {//不满足页码，加载完成
                    // Example: a first page with 7 records turns load-more off, while a third page
                    // with 7 records calls setPullLoadEnd instead.
                    if (pageIndex == 0) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnd();
                    }
                } else {
                    listView.setPullLoadEnable(true);
                }
                // dataList includes title rows, so the empty view shows only when it holds no rows
                // at all.
                if (dataList.size() == 0) {
                    findView(R.id.attend_no).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.attend_no).setVisibility(View.GONE);
                }
                stopListLoading();
                attendanceAdapter.setData(dataList);
                attendanceAdapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onRequestFailed(Exception e, String failedMsg) {
                // Stepping back after a failed load-more makes the next pull ask for the same page
                // again. A failed first page leaves the list as it was.
                if (!firstClear) {
                    pageIndex--;
                }
                stopListLoading();
                hideLoading();
            }
        });
    }

    /**
     * Besides parsing, this rewrites the header on every page. It sets the year and month of
     * currentDate, split from its yyyy-MM-dd form, and fills the three counters from toWorkCount,
     * offWorkCount and outWorkCount.
     */
    private ArrayList<MyAttendanceData> parseList(JSONObject returnObj) {
        TextView year = (TextView) findView(R.id.attend_year);
        TextView month = (TextView) findView(R.id.attend_month);
        String[] strings = ft.format(currentDate).split("-");
        year.setText(strings[0]);
        month.setText(strings[1]);
        TextView workTime_allcount = (TextView) findView(R.id.work_time);
        TextView leaveTime_allcount = (TextView) findView(R.id.leave_time);
        TextView outTime_allcount = (TextView) findView(R.id.out_time);
        workTime_allcount.setText(returnObj.optString("toWorkCount"));
        leaveTime_allcount.setText(returnObj.optString("offWorkCount"));
        outTime_allcount.setText(returnObj.optString("outWorkCount"));

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        ArrayList<MyAttendanceData> list = new ArrayList<>();
        try {
            jsonArray = returnObj.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                Date tmpDate = null;
                try {
                    // Takes the part of sinedate before the first comma and turns slashes into
                    // dashes. A value shaped "yyyy/MM/dd,..." therefore parses as yyyy-MM-dd.
                    String replace = jsonObject.optString("sinedate").split(",")[0].replaceAll("/", "-");
                    tmpDate = ft.parse(replace);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If the date could not be parsed, tmpDate is null and the record is added
                // without a title row.
                if (tmpDate != null && (tempDate == null || tmpDate.compareTo(tempDate) != 0)) {
                    //说明比较的日期不同，添加标题
                    MyAttendanceData titleRow = new MyAttendanceData();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                    String format = simpleDateFormat.format(tmpDate);
                    titleRow.setTitledate(format);
                    list.add(titleRow);
                    tempDate = tmpDate;
                }
                // JsonHelper builds the record from its JSON, and its sineday label comes from
                // DateUtils.formatDayLabel applied to its sinedate.
                MyAttendanceData attendanceRecordModel = JsonHelper.fromJson(jsonObject.toString(), MyAttendanceData.class);
                attendanceRecordModel.setSineday(DateUtils.formatDayLabel(attendanceRecordModel.getSinedate()));
                list.add(attendanceRecordModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent(getActivity(), AttendanceContentActivity.class);
            Bundle bundle = new Bundle();
            // position - 1 maps the tapped position into dataList, so position 1 opens index 0.
            // Title rows are in dataList too, and a bad index is caught below.
            bundle.putSerializable("model", dataList.get(position - 1));
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // After 20 ms, all paging state is reset so that the response replaces the list. Load-more
        // is re-enabled here, and the success handler decides it again from the page size.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                firstClear = true;
                pageIndex = 0;
                tempDate = null;
                setRequestListAll();
                listView.setPullLoadEnable(true);
            }
        }, 20);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Leaves tempDate as it is, so title rows continue from the previous page.
                firstClear = false;
                pageIndex++;
                setRequestListAll();
            }
        }, 20);
    }

    private void stopListLoading() {
        listView.stopRefresh();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attend_time:
                // Created once and reused. It opens at today's year and month, with Calendar.MONTH
                // shifted from 0-11 to 1-12, not at the month on display.
                if (pickerPopup == null) {
                    pickerPopup = new MonthPickerPopup(this);
                }
                Calendar calendar = Calendar.getInstance();
                pickerPopup.show(getActivity(), v, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                break;
        }
    }

    @Override
    public void onMonthPicked(View v, int year, String month) {
        try {
            // Builds the first day of the picked month. If parsing fails, currentDate keeps its
            // old value but the request below still runs.
            currentDate = ft.parse(year + "-" + month + "-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // a new month starts again from its first page
        firstClear = true;
        pageIndex = 0;
        tempDate = null;
        setRequestListAll();
    }
}
