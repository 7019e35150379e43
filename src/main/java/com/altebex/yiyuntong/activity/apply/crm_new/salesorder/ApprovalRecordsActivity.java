/*
 * Shows the approval history of an order step as a vertical list. onCreate sets up the page and
 * asks an OrderStepPresenter for records, and the presenter answers through showRecords with the
 * records and the step they belong to. The adapter is only built there, so the list stays empty
 * until that callback arrives.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.ApprovalRecord;
import com.altebex.yiyuntong.model.crm_new.SalesOrderStep;
import com.altebex.yiyuntong.mvp.contract.ApprovalStepContract;
import com.altebex.yiyuntong.mvp.presenter3.OrderStepPresenter;

import java.util.List;

/**
 * 审批记录
 */
public class ApprovalRecordsActivity extends BaseActivity implements ApprovalStepContract.View2 {

    private RecyclerView recyclerView;
    private ApprovalRecordsAdapter adapter;
    private ApprovalStepContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_records);
        showReturnButton();
        setPageTitle("审批记录");
        recyclerView = (RecyclerView) findViewById(R.id.rv_records);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The presenter gets this activity as its view; the RecyclerView and its layout manager
        // are set before loadRecords, because showRecords attaches the adapter straight to them.
        presenter=new OrderStepPresenter<>(this);
        presenter.loadRecords();
    }


    @Override
    public void showRecords(List<ApprovalRecord> recordList, SalesOrderStep step) {
        // Each callback builds a new adapter, so a second result replaces the whole list rather
        // than adding to it.
        adapter = new ApprovalRecordsAdapter(R.layout.adapter_approval_records, recordList, step);
        recyclerView.setAdapter(adapter);
    }
}
