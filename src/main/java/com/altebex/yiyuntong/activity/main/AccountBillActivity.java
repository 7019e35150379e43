/*
 * Lists the user's expense bills with their total, and lets the user add, open, delete or submit
 * them for reimbursement. The activity is the callback for both BillListRequest and
 * DeleteBillRequest, and onRequestSuccess tells the two apart by reference. The list reloads after
 * a successful delete, on RESULT_OK from the add or edit screens, and on the finishBillView
 * broadcast. Each reload refills the same bills list in place, so the adapter, which holds that
 * list, shows the new rows after notifyDataSetChanged.
 */
package com.altebex.yiyuntong.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.a.BillListAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.c.ApiRequest;
import com.altebex.yiyuntong.c.ApiRequest.RequestCallback2;
import com.altebex.yiyuntong.c.RequestException;
import com.altebex.yiyuntong.c.a.BillListRequest;
import com.altebex.yiyuntong.c.a.DeleteBillRequest;
import com.altebex.yiyuntong.model.AccountBillData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AccountBillActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        OnItemLongClickListener, RequestCallback2 {

    private BillListRequest billListTask;
    private DeleteBillRequest deleteTask;

    private List<AccountBillData> bills;
    private BillListAdapter billAdapter;

    /**
     * Reloads the list without showing the loading view. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.alteBex.microSalary.finishBillView")) {
                billListTask.asyncPost(AccountBillActivity.this);
            }
        }
    };

    private static final int REQUEST_ADD_BILL = 11;
    private static final int REQUEST_EDIT_BILL = 12;
    private static final int REQUEST_SUBMIT = 13;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only add and edit results trigger a reload; the result for REQUEST_SUBMIT is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_BILL:
                    showLoadingView();
                    billListTask.asyncPost(this);
                    break;
                case REQUEST_EDIT_BILL:
                    showLoadingView();
                    billListTask.asyncPost(this);
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_submit_btn:
                // The cast holds because bills is created as an ArrayList in onCreate.
                Intent reimburseIntent = new Intent(this, ApplyReimburseActivity.class).putExtra(
                        "billList", (ArrayList<AccountBillData>) bills);
                startActivityForResult(reimburseIntent, REQUEST_SUBMIT);
                break;
            case R.id.add_new_bill_btn:
                Intent addBillIntent = new Intent(this, AddAccountBillActivity.class);
                addBillIntent.putExtra("pageType", "addBill");
                startActivityForResult(addBillIntent, REQUEST_ADD_BILL);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_bill_layout);
        setPageTitle("记账");
        backActivity();
        submitBtnVisible("申请报销", this);

        IntentFilter mFilter = new IntentFilter("com.alteBex.microSalary.finishBillView");
        registerReceiver(finishReceiver, mFilter);

        TextView sumText = (TextView) findViewById(R.id.amount_sum_text);
        ListView billList = (ListView) findViewById(R.id.bill_list);
        findViewById(R.id.add_new_bill_btn).setOnClickListener(this);

        // The same request object is reused for every reload, which is what makes the task ==
        // billListTask check in onRequestSuccess work.
        billListTask = new BillListRequest();

        billList.setOnItemClickListener(this);
        billList.setOnItemLongClickListener(this);
        billList.setEmptyView(findViewById(R.id.empty_view));

        bills = new ArrayList<AccountBillData>();
        billAdapter = new BillListAdapter(this, bills);
        billList.setAdapter(billAdapter);

        showLoadingView();
        billListTask.asyncPost(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        AccountBillData billData = billAdapter.getBill(position);
        Intent intent = new Intent(this, AccountBillDetailActivity.class);
        intent.putExtra("pageType", "editBill");
        intent.putExtra("billData", billData);
        startActivityForResult(intent, REQUEST_EDIT_BILL);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        String[] actionItems = {
                "删除"
        };
        new AlertDialog.Builder(this).setItems(actionItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoadingView();
                // One delete request is created lazily and reused. Its doc id is reset on each use
                // and taken from the tapped row.
                if (deleteTask == null)
                    deleteTask = new DeleteBillRequest();
                deleteTask.setDocId(bills.get(position).getDocId());
                deleteTask.asyncPost(AccountBillActivity.this);
            }
        }).show();

        return true;
    }

    @Override
    public void onRequestFailed(Exception ex, String msg) {
        dismissLoadingView();

        if (ex instanceof RequestException) {
            toastMessage(msg);
        } else {
            toastMessage("请求失败");
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(ApiRequest<?> task) {
        dismissLoadingView();

        // The money values are summed as doubles and then rounded half-up to two places through
        // BigDecimal. For example, bills of 12.5 and 7.25 give 19.75, which is shown as
        // 总金额:19.75元.
        if (task == billListTask) {
            bills.clear();
            bills.addAll((Collection<AccountBillData>) billListTask.lastResult());

            double sum = 0;
            for (AccountBillData bill : bills) {
                sum = sum + bill.getMoney();
            }

            setText(
                    R.id.amount_sum_text,
                    "总金额:"
                            + new BigDecimal(sum).setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + "元");

            billAdapter.notifyDataSetChanged();
        } else if (task == deleteTask) {
            showLoadingView();
            billListTask.asyncPost(this);
        }
    }

}
