/*
 * Displays an order's approval history. On creation it sets up the list and asks
 * OrderItemsPresenter to load the records, and the presenter answers through showApprovalRecords.
 * Each answer builds a new ApprovalRecordsAdapter that also receives the presenter's order, which
 * the adapter uses to colour the last record.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DMSApprovalRecord;
import com.altebex.yiyuntong.mvp.contract2.ApprovalRecordContract;
import com.altebex.yiyuntong.mvp.presenter4.OrderItemsPresenter;

import java.util.List;

/**
 * 审批记录
 */
public class ApprovalRecordsActivity extends BaseActivity implements ApprovalRecordContract.ApprovalRecordView {
    private RecyclerView recyclerView;
    private ApprovalRecordsAdapter adapter;
    private OrderItemsPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_records);
        recyclerView = findViewById(R.id.rv_records);
        showReturnButton();
        setPageTitle("审批记录");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The presenter reports back to this activity through the ApprovalRecordView callback.
        presenter = new OrderItemsPresenter<>(this);
        presenter.loadApprovalRecords();
    }

    @Override
    public void showApprovalRecords(List<DMSApprovalRecord> data) {
        adapter = new ApprovalRecordsAdapter(R.layout.adapter_approval_records, data, presenter.getOrder());
        recyclerView.setAdapter(adapter);
        // An empty result shows the inherited empty view instead of a blank list.
        if (data.size() == 0) {
            adapter.setEmptyView(emptyView);
        }
    }
}
