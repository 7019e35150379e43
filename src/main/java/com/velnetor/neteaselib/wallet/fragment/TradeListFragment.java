/*
 * Shows one tab of trade history as plain text rows in a list built in code, with a "no records"
 * text in place of an empty list. newInstance stores the user id, token, type and freeze state as
 * arguments. onCreateView binds an adapter to the shared rows list. loadData asks WalletApi for
 * trades and refills rows from the reply. Because rows is refilled in place and the adapter then
 * notified, a loadData that finishes before the view exists still has its rows shown once
 * onCreateView makes the adapter.
 */
package com.velnetor.neteaselib.wallet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.wallet.http.WalletApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the trade history: all trades (type 0), money in (1) or out (2); with freezeState 1
 * the frozen trades only. The history screen loads the tab when it is shown.
 */
public class TradeListFragment extends Fragment {

    /**
     * Created with the fragment and handed to the adapter by reference; loadData clears and
     * refills it rather than replacing it, so the adapter keeps seeing the current rows.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The values go into the arguments Bundle, which the system keeps when it re-creates the
     * fragment, as it would not keep constructor arguments.
     */
    public static TradeListFragment newInstance(String userId, String thirdToken, int type, int freezeState) {
        TradeListFragment fragment = new TradeListFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("thirdToken", thirdToken);
        args.putInt("type", type);
        args.putInt("freezeState", freezeState);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView listView = new ListView(inflater.getContext());
        TextView emptyView = new TextView(inflater.getContext());
        emptyView.setText("暂无交易记录");
        root.addView(listView);
        root.addView(emptyView);
        // The list shows this text while rows is empty and hides it once rows has entries.
        listView.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        return root;
    }

    /**
     * type and freezeState come from the caller, while userId and thirdToken are read from the
     * arguments, so the fragment must have been made by newInstance.
     */
    public void loadData(Context context, int type, int freezeState) {
        Bundle args = getArguments();
        WalletApi.getTradeHistory(context, args.getString("userId"), args.getString("thirdToken"), type, freezeState,
                new HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject response, JrmfClientException e) {
                        // On a failed request the rows shown before stay as they were.
                        if (e != null) {
                            return;
                        }
                        rows.clear();
                        JSONArray trades = response.optJSONArray("trades");
                        // A missing trades array gives no rows, so the empty text shows. Each row
                        // joins title, amount and time with two spaces: title "充值" and amount
                        // "10.00" give "充值  10.00  " followed by the time.
                        for (int i = 0; trades != null && i < trades.length(); i++) {
                            JSONObject trade = trades.optJSONObject(i);
                            rows.add(trade.optString("title") + "  " + trade.optString("amount") + "  " + trade.optString("time"));
                        }
                        // adapter is null until onCreateView has run; rows filled before then are
                        // picked up when the adapter is made from them.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
