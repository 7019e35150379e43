/*
 * Fetches the user's monthly wage records with one POST and shows each month as a single text row.
 * Tapping a row opens a dialog that lists that month's items and its net total. The months list
 * and the adapter's strings are filled together in the same order, so a clicked row position
 * indexes the matching JSON object in months.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ObjectBodyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * My pay slips (工资明细), one row a month from getWageDetail
 * ({data:[{month, total, items:[{name, value}]}]}); a row opens the month's items.
 */
public class MySalaryListActivity extends BaseActivity {

    /**
     * Runs parallel to the adapter's rows: index i holds the JSON behind row i. Both are cleared
     * and refilled together on each load.
     */
    private final List<JSONObject> months = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_salary_list);
        showReturnButton();
        setPageTitle("工资明细");
        ListView listView = findViewById(R.id.lv_salary);
        listView.setEmptyView(findViewById(R.id.tv_salary_empty));
        // The adapter starts empty; its rows arrive only when loadWages succeeds.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // The position maps straight into months because the list has no header rows and both
        // lists share one order.
        listView.setOnItemClickListener((parent, view, position, id) -> showMonth(months.get(position)));
        loadWages();
    }

    private void loadWages() {
        showLoading2();
        ObjectBodyRequest request = new ObjectBodyRequest(ApiEndpoints.wageDetailPath);
        // The request sends an empty JSON object as its body.
        request.setJson(new JSONObject());
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                // A missing or non-array "data" gives null, which the loop condition treats as
                // zero months, so the list stays empty and the empty view shows.
                JSONArray array = ((JSONObject) api.lastResult()).optJSONArray("data");
                // Clearing both before refilling keeps them aligned and drops rows from an earlier
                // load.
                months.clear();
                adapter.clear();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject month = array.optJSONObject(i);
                    months.add(month);
                    // For example, {"month":"M1","total":"8000"} becomes the row "M1    实发 8000".
                    adapter.add(month.optString("month") + "    实发 " + month.optString("total"));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                // On failure the previous rows stay as they were; only a toast is shown.
                hideLoading2();
                showToast(msg);
            }
        });
    }

    private void showMonth(JSONObject month) {
        StringBuilder text = new StringBuilder();
        // With no "items" array, the dialog holds only the total line.
        JSONArray items = month.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            text.append(item.optString("name")).append("：").append(item.optString("value")).append('\n');
        }
        text.append("实发：").append(month.optString("total"));
        new AlertDialog.Builder(this).setTitle(month.optString("month")).setMessage(text).setPositiveButton("确定", null).show();
    }
}
