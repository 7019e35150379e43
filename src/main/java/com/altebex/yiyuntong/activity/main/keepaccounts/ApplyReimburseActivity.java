/*
 * Lets the user pick which of the passed-in bills to claim, keeping a running total, then hands
 * the chosen bills to a form screen. The full list comes from the "billList" extra and also seeds
 * the selected list, so every bill starts selected. The adapter gets both lists, and each row tap
 * toggles membership in the selected list before the total is recomputed. Submitting sorts the
 * selection by create date and starts the form, and the screen closes itself when the finish-bill
 * broadcast arrives, with the receiver registered in onCreate and released in onDestroy.
 */
package com.altebex.yiyuntong.activity.main.keepaccounts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.notice.CustomizeFormDetailActivity;
import com.altebex.yiyuntong.adapter.ReimburseBillAdapter;
import com.altebex.yiyuntong.model.AccountBillData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ApplyReimburseActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Currently selected bills, holding the same objects as the intent's full list; contains and
	 * remove match them through AccountBillData equals.
	 */
	private ArrayList<AccountBillData> bills = new ArrayList<AccountBillData>();
	private ReimburseBillAdapter billAdapter;
	//报销申请完成广播
	private BroadcastReceiver finishBillReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the finish action closes the screen; the filter in onCreate registers the same
			// string, so the two must stay in step.
			if (action.equals("com.alteBex.microSalary.finishBillView")) {
				navigator.finishHost();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_reimburse_layout);
		showReturnButton();
		setPageTitle("记账");

		IntentFilter filter = new IntentFilter("com.alteBex.microSalary.finishBillView");
		registerReceiver(finishBillReceiver, filter);

		// The caller must supply "billList"; without it addAll receives null and throws, ending
		// onCreate.
		ArrayList<AccountBillData> billList = (ArrayList<AccountBillData>) getIntent().getSerializableExtra("billList");
		bills.addAll(billList);

		ListView listView = (ListView) findViewById(R.id.bill_list);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(findViewById(R.id.empty_view));
		findViewById(R.id.add_new_bill_btn).setOnClickListener(this);

		// Runs before the adapter is set so the total shows at once; with every bill selected it
		// is their full sum.
		updateAmountSum();

		billAdapter = new ReimburseBillAdapter(this, billList, bills);
		listView.setAdapter(billAdapter);
		
	}
	
	private void updateAmountSum(){
		double sum = 0;
		for (AccountBillData accountBillData : bills) {
			sum += accountBillData.getMoney();
		}
		// Sums as double, then rounds half-up to two places for display, e.g. 10.004 + 2.5 =
		// 12.504 shows as "总金额:12.50元".
		setTextById(R.id.amount_sum_text, "总金额:"+new BigDecimal(sum).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()+"元");

	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		AccountBillData accountBill = billAdapter.getBill(position);
		// Toggles selection: a selected bill is removed, an unselected one is appended to the end
		// of the list.
		if (bills.contains(accountBill)) {
			bills.remove(accountBill);
		}else {
			bills.add(accountBill);
		}
		
		// Redraws the rows so the adapter, which was given the selected list, shows each row's new
		// state.
		billAdapter.notifyDataSetChanged();
		
		updateAmountSum();
	}

	@Override
	public void onClick(View v) {
		
		
		// Blocks submission when nothing is selected.
		if (bills.size()==0) {
			showToast("请选择报销账单");
			return;
		}
		
		Intent intent = new Intent(this, CustomizeFormDetailActivity.class);
		// Sorts in place so the form gets bills oldest-created first; later toggles append to the
		// end, so the list is sorted again on each submit.
		Collections.sort(bills,dateComparator);
		intent.putExtra("accountBills", bills);
		intent.putExtra("mentid", "9100077");
		intent.putExtra("docid", "");
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishBillReceiver);
	}
	
    /**
     * Orders by create date ascending; a bill with a null create date throws when it is the
     * left-hand side.
     */
    private Comparator<AccountBillData> dateComparator = new Comparator<AccountBillData>(){
		@Override
		public int compare(AccountBillData lhs, AccountBillData rhs) {
			return compareByCreateDate(lhs, rhs);
		}
		
		public int compareByCreateDate(AccountBillData lhs, AccountBillData rhs){
			return lhs.getCreateDate().compareTo(rhs.getCreateDate());
		}
	};


}
