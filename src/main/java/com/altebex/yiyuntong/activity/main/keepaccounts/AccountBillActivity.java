/*
 * Lists the user's unused bills with their summed total and reloads the list from the server after
 * each change. Tapping a row opens its detail screen. A long press offers delete. The top button
 * opens the reimbursement form with all current bills, and another button adds a bill. A reload
 * runs after an add or edit screen returns RESULT_OK, after a delete succeeds, and when the finish
 * broadcast arrives. The bills list is shared with the adapter and is refilled in place on every
 * load.
 */
package com.altebex.yiyuntong.activity.main.keepaccounts;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.AccountBillAdapter;
import com.altebex.yiyuntong.request.DeleteEaacRequest;
import com.altebex.yiyuntong.request.UnusedAccountBillRequest;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.AccountBillData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AccountBillActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BaseHttpApi.ResponseListener {
    /**
     * This single request object is reused for every reload, and onRequestSuccess tells responses
     * apart by comparing the request against this field and deleteTask.
     */
    private UnusedAccountBillRequest billListTask;
    /**
     * It is created lazily on the first delete and then reused, with a new doc id set each time.
     */
    private DeleteEaacRequest deleteTask;
    private static final int REQUEST_ADD_BILL = 11;
    private static final int REQUEST_EDIT_BILL = 12;
    /**
     * onActivityResult has no case for this code, so coming back from the reimbursement form does
     * not trigger a reload.
     */
    private static final int REQUEST_APPLY_REIMBURSE = 13;
    /**
     * This is the same list instance that is handed to the adapter, so it is cleared and refilled
     * instead of being reassigned.
     */
    private List<AccountBillData> bills;
    private AccountBillAdapter billAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bill_layout);
        setPageTitle("记账");
        showReturnButton();
        setSubmitButton("申请报销", this);
        IntentFilter intentFilter = new IntentFilter("com.alteBex.microSalary.finishBillView");
        // The field initializer has already built the receiver before onCreate runs, and it is
        // unregistered in onDestroy.
        registerReceiver(finishReceiver, intentFilter);

        // 总金额
        findViewById(R.id.amount_sum_text);
        //账单列表
        ListView billListView = findViewById(R.id.bill_list);
        findViewById(R.id.add_new_bill_btn).setOnClickListener(this);
        //网络请求task
        billListTask = new UnusedAccountBillRequest();
        billListView.setOnItemClickListener(this);
        billListView.setOnItemLongClickListener(this);
        billListView.setEmptyView(findViewById(R.id.empty_view));
        bills = new ArrayList<>();
        billAdapter = new AccountBillAdapter(this, bills);
        billListView.setAdapter(billAdapter);
        showLoading2();
        // The first load runs here, and its result arrives in onRequestSuccess.
        billListTask.asyncPost(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_submit_btn) {
            //申请报销界面
            Intent intent = new Intent(this, ApplyReimburseActivity.class);
            // The cast holds because bills is always the ArrayList created in onCreate.
            intent.putExtra("billList", (ArrayList<AccountBillData>) bills);
            startActivityForResult(intent, REQUEST_APPLY_REIMBURSE);
        } else if (v.getId() == R.id.add_new_bill_btn) {
            Intent intent = new Intent(this, AddAccountBillActivity.class);
            intent.putExtra("pageType", "addBill");
            startActivityForResult(intent, REQUEST_ADD_BILL);
        }
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        if (request == billListTask) {
            bills.clear();
            // The raw Collection cast means the element type of lastResult is not checked until
            // each element is read as AccountBillData.
            bills.addAll((Collection) billListTask.lastResult());
            double sum = 0;
            for (AccountBillData bill : bills) {
                // 总金额计算
                sum += bill.getMoney();
            }
            // BigDecimal(double) keeps the exact binary value, and setScale(2, 4) rounds half-up,
            // so 12.125 becomes 12.13 while 1.005, stored just below, becomes 1.00.
            BigDecimal bigDecimal = new BigDecimal(sum);
            setTextById(R.id.amount_sum_text, "总金额:" + bigDecimal.setScale(2, 4).toPlainString() + "元");
            billAdapter.notifyDataSetChanged();
        } else if (request == deleteTask) {
            showLoading2();
            billListTask.asyncPost(this);
        }
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        hideLoading2();
        // Only an ApiException carries a message that is shown to the user; any other error shows
        // a generic toast, whichever request failed.
        if (e instanceof ApiException) {
            showToast(msg);
        } else {
            showToast("请求失败");
        }
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.alteBex.microSalary.finishBillView")) {
                // This reload does not call showLoading2, but onRequestSuccess still calls
                // hideLoading2.
                billListTask.asyncPost(AccountBillActivity.this);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountBillData data = billAdapter.getBill(position);
        Intent intent = new Intent(this, AccountBillDetailActivity.class);
        intent.putExtra("pageType", "editBill");
        intent.putExtra("billData", data);
        // The detail screen sets RESULT_OK after a successful edit, and this screen then reloads
        // through REQUEST_EDIT.
        startActivityForResult(intent, REQUEST_EDIT_BILL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_BILL:
                    showLoading2();
                    billListTask.asyncPost(this);
                    break;
                case REQUEST_EDIT_BILL:
                    showLoading2();
                    billListTask.asyncPost(this);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String[] items = {"删除"};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading2();
                if (deleteTask == null) {
                    deleteTask = new DeleteEaacRequest();
                }
                // Positions line up with bills because the adapter is built on that same list.
                deleteTask.setDocId(bills.get(position).getDocId());
                deleteTask.asyncPost(AccountBillActivity.this);
            }
        }).show();
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }
}
