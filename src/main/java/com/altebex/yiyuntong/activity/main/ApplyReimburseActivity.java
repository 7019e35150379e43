/*
 * Shows a list of bills passed in through the intent and lets the user toggle which ones to
 * include in a reimbursement, keeping a running total of the selected amounts. The add button
 * sorts the selection by creation date and opens a form screen with it. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, calls finish on loader when the finish
 * action arrives.
 */
package com.altebex.yiyuntong.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.BillListAdapter2;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.notice.CustomizeFormDetailActivity;
import com.altebex.yiyuntong.model.AccountBillData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ApplyReimburseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private BillListAdapter2 billAdapter;

    /**
     * Shared with the adapter, which reads it to show each row's selected state.
     */
    private ArrayList<AccountBillData> selectedBills = new ArrayList<AccountBillData>();

    @Override
    public void onClick(View v) {
        // With nothing selected, only a toast is shown and no screen opens.
        if(selectedBills.size() == 0)
            toastMessage("请选择报销账单");
        else {
            Intent intent = new Intent(ApplyReimburseActivity.this, CustomizeFormDetailActivity.class);
            // Sorts in place by the string order of the creation dates, so the list stays sorted
            // afterwards.
            Collections.sort(selectedBills, billDateComparator);
            intent.putExtra("accountBills", selectedBills);
            intent.putExtra("mentid","9100077");
            intent.putExtra("docid","");
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_reimburse_layout);
        backActivity();
        setPageTitle("记账");
        IntentFilter filter = new IntentFilter("com.alteBex.microSalary.finishBillView");
        registerReceiver(finishReceiver, filter);

        ArrayList<AccountBillData> bills = getIntent().getParcelableArrayListExtra("billList");
        // Every incoming bill starts out selected. The intent must carry "billList", or addAll
        // throws.
        selectedBills.addAll(bills);
        ListView billList = (ListView) findViewById(R.id.bill_list);
        billList.setOnItemClickListener(this);
        billList.setEmptyView(findViewById(R.id.empty_view));
        findViewById(R.id.add_new_bill_btn).setOnClickListener(this);
        updateSum();
        billAdapter = new BillListAdapter2(this, bills, selectedBills);
        billList.setAdapter(billAdapter);
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.alteBex.microSalary.finishBillView")) {
                loader.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountBillData data = billAdapter.getBill(position);
        // Toggles membership using the list's contains and remove, which depend on how
        // AccountBillData defines equality.
        if(selectedBills.contains(data))
            selectedBills.remove(data);
        else
            selectedBills.add(data);
        billAdapter.notifyDataSetChanged();
        updateSum();
    }

    private void updateSum() {
        double sum = 0.0;
        for(AccountBillData data : selectedBills) {
            sum += data.getMoney();
        }
        // Adds the amounts as doubles, then rounds half up to two decimals, so 12.5 plus 3 shows
        // as "总金额:15.50元".
        setText(R.id.amount_sum_text, "总金额:" + new BigDecimal(sum).setScale(2, RoundingMode.HALF_UP).toPlainString() + "元");
    }


    private Comparator<AccountBillData> billDateComparator = new Comparator<AccountBillData>() {
        @Override
        public int compare(AccountBillData lhs, AccountBillData rhs) {
            return lhs.getCreateDate().compareTo(rhs.getCreateDate());
        }
    };

}
