/*
 * Shows one month's records of a single form kind, chosen by the mentId extra, fetched once when
 * the screen opens. onCreate reads the month and mentId extras, sets the page title from mentId
 * and calls loadLeaveList. That method posts both values and, on success, turns each item of the
 * response's data array into a string map for LeaveListAdapter. An empty result shows the
 * qinjia_no view instead.
 */
package com.altebex.yiyuntong.activity.form;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.a.LeaveListAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.c.ApiRequest;
import com.altebex.yiyuntong.c.ApiRequest.RequestCallback2;
import com.altebex.yiyuntong.c.a.LeaveListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveListActivty extends BaseActivity {
    private ListView listView;
    /**
     * Rows are only appended here; loadLeaveList runs once, from onCreate.
     */
    private List<Map<String, String>> leaveList = new ArrayList<Map<String, String>>();
    private String month;
    private String mentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qinjia_list);
        backActivity();
        // initViews must run before loadLeaveList, because the success callback uses listView.
        initViews();
        // The extra key is spelled "momth", so callers must use that exact key. Without it, month
        // is null and JSONObject.put leaves searchtime out of the body.
        month = getIntent().getStringExtra("momth");
        mentId = getIntent().getStringExtra("mentId");
        // The mentId extra must be present, because equals is called on it. Only these four codes
        // set a title here; any other code keeps the default title.
        if (mentId.equals("9100065")) {
            setPageTitle("加班");
        } else if (mentId.equals("9100064")) {
            setPageTitle("请假");
        } else if (mentId.equals("9100066")) {
            setPageTitle("外出");
        } else if (mentId.equals("9100067")) {
            setPageTitle("出差");
        }
        loadLeaveList();
    }

    private void loadLeaveList() {
        showLoadingView();
        JSONObject params = new JSONObject();
        try {
            params.put("searchtime", month);
            params.put("mentid", mentId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        LeaveListRequest request = new LeaveListRequest();
        request.setParams(params);
        request.asyncPost(new RequestCallback2() {
            @Override
            public void onRequestSuccess(ApiRequest<?> task) {
                // optString returns an empty string for a missing key, so every map has all five
                // keys.
                JSONObject json = (JSONObject) task.lastResult();
                JSONArray data = json.optJSONArray("data");
                for (int index = 0; index < data.length(); index++) {
                    JSONObject jsonObject = data.optJSONObject(index);
                    Map<String, String> map = new HashMap<>();
                    map.put("createdate", jsonObject.optString("createdate"));
                    map.put("time", jsonObject.optString("time"));
                    map.put("mentid", jsonObject.optString("mentid"));
                    map.put("leaveType", jsonObject.optString("leaveType"));
                    map.put("docid", jsonObject.optString("docid"));
                    leaveList.add(map);
                }
                // The empty view is decided only after the loop, from the total row count.
                if (leaveList.size() <= 0) {
                    findViewById(R.id.qinjia_no).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.qinjia_no).setVisibility(View.GONE);
                }
                // A new adapter is attached once the list is filled, so no notify call is needed.
                listView.setAdapter(new LeaveListAdapter(LeaveListActivty.this, leaveList));
                dismissLoadingView();
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                dismissLoadingView();
                ex.printStackTrace();
                toastMessage(msg);
            }
        });
    }

    private void initViews() {
        findViewById(R.id.qinjia_no).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_list);

    }
}
