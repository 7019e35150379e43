/*
 * Lists a user's red-packet records in a ListView, one text row per record, with a placeholder
 * while the list is empty. Once the view exists, request sends the tab's arguments to PaymentApi.
 * The callback rebuilds the shared rows list and tells the adapter to redraw. A failed request, or
 * one that returns after the fragment is detached, leaves the list unchanged. A subclass can
 * override request to fetch differently.
 */
package com.velnetor.neteaselib.rp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.rp.http.PaymentApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * My red packets: those received (argument index 0) or sent (index 1), one row each with the
 * other party, the amount and the time.
 */
public class RpRecordFragment extends Fragment {

    /**
     * The adapter reads this same list, so rows is changed in place and never replaced.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.widget.FrameLayout root = new android.widget.FrameLayout(inflater.getContext());
        ListView listView = new ListView(inflater.getContext());
        emptyView = new TextView(inflater.getContext());
        emptyView.setText("暂无红包记录");
        root.addView(listView);
        root.addView(emptyView);
        // The ListView switches between itself and this text on its own, according to whether the
        // adapter is empty.
        listView.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must carry userId, thirdToken and index before the view is created, or
        // request fails on a null Bundle.
        request(getArguments(), new HttpCallBack() {
            @Override
            public void onResponse(JSONObject response, JrmfClientException e) {
                // isAdded stops the update once the fragment has left its activity.
                if (e != null || !isAdded()) {
                    return;
                }
                // Old rows are dropped first, so a repeated load does not append twice.
                rows.clear();
                JSONArray records = response.optJSONArray("records");
                // A missing "records" array gives no rows, which shows the empty view.
                for (int i = 0; records != null && i < records.length(); i++) {
                    JSONObject record = records.optJSONObject(i);
                    // Builds, for example, "name  5.00元  time" from the record's name, amount and
                    // time. Any field that is missing becomes an empty string.
                    rows.add(record.optString("name") + "  " + record.optString("amount") + "元  " + record.optString("time"));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Asks the service for the records of the tab the arguments name. */
    protected void request(Bundle args, HttpCallBack callBack) {
        PaymentApi.getRpRecords(getActivity(), args.getString("userId"), args.getString("thirdToken"), args.getInt("index"), callBack);
    }
}
