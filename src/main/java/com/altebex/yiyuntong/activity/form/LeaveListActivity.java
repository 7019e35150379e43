/*
 * Lists one month's forms of one kind. The "momth" and "mentId" extras set the page title and the
 * body of an AttendanceFormListRequest. Each returned item is copied into a string map in
 * leaveRecords and shown through LeaveRecordAdapter, and tapping a row opens the detail for that
 * row's docid.
 */
package com.altebex.yiyuntong.activity.form;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.LeaveRecordAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.AttendanceFormListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private String formTypeId;
    /**
     * Backs both the adapter and the position lookup in onItemClick. Replies are appended to it
     * and it is never cleared first.
     */
    private List<Map<String, String>> leaveRecords = new ArrayList<>();
    private String month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qinjia_list);
        showReturnButton();

        // This key must match the one the launching screen puts.
        month = getIntent().getStringExtra("momth");
        formTypeId = getIntent().getStringExtra("mentId");
        // Any other id leaves the title as it was.
        switch (formTypeId) {
            case "9100065":
            	setPageTitle("\u52a0\u73ed");
            	break;
            case "9100064":
                setPageTitle("\u8bf7\u5047");
                break;
            case "9100066":
                setPageTitle("\u5916\u51fa");
                break;
            case "9100067":
                setPageTitle("\u51fa\u5dee");
                break;
        }
        initListView();
        loadLeaveRecords();
    }

    private void initListView() {
        // The empty-state view stays hidden until the reply shows whether there are records.
        findViewById(R.id.qinjia_no).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_list);
        listView.setOnItemClickListener(this);
    }

    private void loadLeaveRecords() {
        showLoading2();
        JSONObject json = new JSONObject();
        try {
            json.put("searchtime", month);
            json.put("mentid", formTypeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AttendanceFormListRequest attendanceRequest = new AttendanceFormListRequest();
        attendanceRequest.setBody(json);
        attendanceRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
            	 JSONObject lastResult = (JSONObject) api.lastResult();
                 JSONArray dataArray = lastResult.optJSONArray("data");
                 for (int i = 0; i < dataArray.length(); i++) {
                     JSONObject formObject = dataArray.optJSONObject(i);
                     Map<String, String> formData = new HashMap<>();
                     formData.put("createdate", formObject.optString("createdate"));
                     formData.put("time", formObject.optString("time"));
                     formData.put("mentid", formObject.optString("mentid"));
                     // The server's "leavetype" is stored under "leaveType", and optString turns
                     // missing fields into empty strings.
                     formData.put("leaveType", formObject.optString("leavetype"));
                     formData.put("docid", formObject.optString("docid"));
                     leaveRecords.add(formData);
                 }
                 // An empty reply shows the empty-state view instead of a blank list.
                 if (leaveRecords.size() <= 0)
                     findViewById(R.id.qinjia_no).setVisibility(View.VISIBLE);
                 else
                     findViewById(R.id.qinjia_no).setVisibility(View.GONE);
                 // A new adapter is built over the same list after every reply.
                 listView.setAdapter(new LeaveRecordAdapter(LeaveListActivity.this, leaveRecords));
                 hideLoading2();
            }

            @Override
            public void onRequestFailed(Exception e, String failedMsg) {
            	 // On failure the list and the empty-state view keep their previous state, and
            	 // only the message is shown.
            	 hideLoading2();
            	 e.printStackTrace();
                 showToast(failedMsg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes leaveRecords directly, because the adapter was built from that list
        // in the same order.
        String clickedId = leaveRecords.get(position).get("docid");
        navigator.openCustomizeFormDetail(formTypeId, clickedId);
    }
}
