/*
 * Shows a pick list and returns the tapped entry's name and code to the caller with result code
 * 1010. The "in" extra picks the source: most values map to a dicname posted to the dictionary
 * endpoint, "orglist" switches to the organization-list endpoint with empty params, and
 * "addmobile" builds the list locally from AppConstants.MOBILE_TYPES with no request. A network
 * reply is passed to the handler as message 100, which parses its "data" array into items and
 * attaches a new DicListAdapter.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.DicListAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.constants.AppConstants;
import com.altebex.yiyuntong.network.api.DicRequest;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.model.Event_guihuanfangshi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字典数据选择
 */

@SuppressLint("NewApi")
public class GuihuanfangshiActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * Backing list for the adapter; onItemClick indexes it by list position, and each fill appends
     * to it.
     */
    public List<Event_guihuanfangshi> items = new ArrayList<>();
    private DicListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guihuanfangshi);
        // getExtras() is used directly, so the launching intent must carry extras; "title" falls
        // back to an empty string.
        setPageTitle(getIntent().getExtras().getString("title", ""));
        backActivity();
        listView = (ListView) findViewById(R.id.lv);
        listView.setOnItemClickListener(this);
        // Default endpoint; only the "orglist" branch replaces it.
        String dictionary = "/phone/PsetAction/getDic";
        JSONObject map = new JSONObject();
        try {
            // An unmatched or missing "in" leaves map empty and still posts to the dictionary
            // endpoint.
            if ("huankuan".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "DIC_REPAYMENT");
            } else if ("chailv".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "DIC_LINKLEVEL");
            } else if ("chailvxiangmu".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "DIC_PROJECTORGID");
            } else if ("chailvlingkuan".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "DIC_PAYMENTMODE");
            } else if ("chailvxiangmu_".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "DIC_TRPROJECT");
            } else if ("feiyongsuoshu".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "OA_AFFCOMP");
            } else if ("fakuanleibie".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "OA_FINETYPE");
            } else if ("push_jiekuan".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "DIC_LOANTYPE");
            } else if ("rew_pen".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "OA_REWARDCAUSE");
            } else if ("goout_leixing".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "DIC_OUTREASON");
            } else if ("leave".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "DIC_LEAVETYPE1");
            } else if ("fukuanfangshi".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "DIC_PAYMENTMODE1");
            } else if ("fukuanleixing".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "DIC_PAYMENTTYPE");
            } else if ("fukuanleibie".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "DIC_COSTTYPE");
            } else if ("oaxztype".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "OA_XZTYPE");
            } else if ("oahdtype".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "OA_HDTYPE");
            } else if ("moneytype".equals(getIntent().getExtras().getString("in", ""))) {
                map.put("dicname", "OA_DOCCUR");
            } else if ("orglist".equals(getIntent().getExtras().getString("in", ""))) {
                dictionary = "/phone/PsetAction/getOrgList";
            } else if ("addmobile".equals(getIntent().getExtras().getString("in", ""))) {
                // 联系方式添加
                for (int i = 0; i < AppConstants.MOBILE_TYPES.length; i++) {
                    Event_guihuanfangshi ei = new Event_guihuanfangshi();
                    ei.setDIC_CODE(String.valueOf(i));
                    ei.setDIC_NAME(AppConstants.MOBILE_TYPES[i]);
                    items.add(ei);
                }
                adapter = new DicListAdapter(this, items);
                listView.setAdapter(adapter);
                // Returning here skips the loading view and the request.
                return;
            }
        } catch (Exception e) {
            // JSONObject.put declares JSONException; if it is thrown, the request below is still
            // sent with whatever map holds.
            e.printStackTrace();
        }
        showLoadingView();// 显示加载条
        DicRequest request = new DicRequest(dictionary);
        request.setParams(map);
        request.asyncPost(new ApiRequest.RequestCallback2() {
            @Override
            public void onRequestFailed(Exception t, String message) {
                dismissLoadingView();// 取消加载
                showToast(message);
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> request) {
                JSONObject result = (JSONObject) request.lastResult();
                // The callback does no view work itself; the reply goes to the handler as message
                // 100, which builds the list.
                handler.sendMessage(handler.obtainMessage(100, result));
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject object1 = (JSONObject) msg.obj;
            try {
                // "status" is read only so that a reply without it throws and skips filling the
                // list; its value is not checked.
                object1.getString("status");
                JSONArray arry = object1.getJSONArray("data");
                dismissLoadingView();// 取消加载
                Event_guihuanfangshi ei;
                for (int i = 0; i < arry.length(); i++) {
                    JSONObject map = arry.getJSONObject(i);
                    ei = new Event_guihuanfangshi();
                    // Organization replies use the keys orgid and orgname, dictionary replies use
                    // code and text; a missing key throws JSONException, and the adapter below is
                    // then not created.
                    if ("orglist".equals(getIntent().getExtras().getString("in", ""))) {
                        ei.setDIC_CODE(map.getString("orgid"));
                        ei.setDIC_NAME(map.getString("orgname"));
                    } else {
                        ei.setDIC_CODE(map.getString("code"));
                        ei.setDIC_NAME(map.getString("text"));
                    }
                    items.add(ei);
                }
                adapter = new DicListAdapter(GuihuanfangshiActivity.this, items);
                listView.setAdapter(adapter);
                Log.i("size", items.size() + "---");
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes items directly, matching the adapter built from the same list.
        intent.putExtra("DIC_NAME", items.get(position).getDIC_NAME());
        intent.putExtra("DIC_CODE", items.get(position).getDIC_CODE());
        // AddMobileActivity does not check this code; it reads the returned data whenever it is
        // non-null.
        setResult(1010, intent);
        finish();
    }
}
