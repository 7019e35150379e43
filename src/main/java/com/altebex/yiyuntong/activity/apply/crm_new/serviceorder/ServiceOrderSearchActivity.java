/*
 * Search page for service orders. Each non-empty edit of the search box sets the presenter's
 * keyword and loads the pending list, and showPending shows the results in a new
 * ServiceOrderSearchAdapter. The delete button clears the box and cancel closes the page; the
 * other View2 callbacks do nothing here.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.serviceorder;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.mvp.contract.ServiceOrderListContract;
import com.altebex.yiyuntong.mvp.presenter3.OrderListPresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

/**
 * 搜索订单页面
 */
public class ServiceOrderSearchActivity extends BaseCRMActivity implements View.OnClickListener, ServiceOrderListContract.View2 {
    private View deleteView;
    private View cancelView;
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private ServiceOrderSearchAdapter adapter;
    /**
     * Assigned at the end of onCreate. The text watcher only fires on later edits, so it always
     * finds the presenter set.
     */
    private OrderListPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_saerch);
        recyclerView = findViewById(R.id.rv_order);
        searchEdit = findViewById(R.id.search_view);
        deleteView = findViewById(R.id.text_del);
        cancelView = findViewById(R.id.cancel_search);

        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, RecyclerView.HORIZONTAL));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the delete button without searching, so the last results stay
                // on screen; any other text starts a new pending-list load for that keyword on
                // every change.
                if (TextUtils.isEmpty(s)) {
                    findViewById(R.id.text_del).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.text_del).setVisibility(View.VISIBLE);
                    presenter.setKeyword(s.toString());
                    presenter.loadPending();
                }
            }
        });
        presenter = new OrderListPresenter<>(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_del) {
            // Clearing the text also runs afterTextChanged with empty input, which hides the
            // button as well.
            searchEdit.setText("");
            deleteView.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.cancel_search) {
            finish();
        }
    }

    @Override
    protected void onNotOwner() {

    }


    @Override
    public void setRefreshing(boolean isShow) {

    }

    @Override
    public void finishLoadMore(boolean isShow) {

    }

    @Override
    public void showEmptyView(boolean isShow) {

    }

    @Override
    public void showPending(List<ServiceOrder> orderList) {
        // Builds a fresh adapter for each result set and gives it the presenter's keyword as it
        // stands when the results arrive.
        adapter = new ServiceOrderSearchAdapter(R.layout.adapter_order_list, orderList, presenter.getKeyword());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showProcessing(List<ServiceOrder> orderList) {

    }

    @Override
    public void showFinished(List<ServiceOrder> orderList) {

    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void enableLoadMore() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void startRefresh() {

    }
}
