/*
 * Lets the user pick an order for a chat. A presenter loads order entries into a grouped list
 * topped by a search box, and tapping an order posts it on the event bus and closes the page. The
 * presenter calls onDetailsLoaded both for the first load and for every search, so the adapter is
 * created once and refilled afterwards.
 */
package com.altebex.yiyuntong.activity.notice.edi;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.EdiOrderMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.EDIOrderDetailFirst;
import com.altebex.yiyuntong.mvp.edi.EdiOrderDetailContract;
import com.altebex.yiyuntong.mvp.presenter.order.OrderDetailPresenter;
import com.altebex.yiyuntong.widget.SearchEditText;

import java.util.List;

/**
 * 订单列表详情页面
 */
public class EDIOrderListActivity extends BaseActivity implements EdiOrderDetailContract.EdiOrderDetailListCallback {
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edi_order_list);

        recyclerView = findViewById(R.id.rv_order);
        showReturnButton();
        setPageTitle("选择会话订单");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The presenter gets this activity as its callback target, and load() starts the first
        // fetch.
        presenter = new OrderDetailPresenter<>(this);
        presenter.load();
    }

    private EDIOrderListAdapter adapter;


    @Override
    public void onDetailsLoaded(List<EDIOrderDetailFirst> items) {
        // The first result builds the adapter and its search header; later results, including
        // search results, only swap the data.
        if (adapter == null) {
            adapter = new EDIOrderListAdapter(items);
            // Keeps the search header visible while the empty view is shown, so the user can still
            // change the query.
            adapter.setHeaderAndEmpty(true);
            View view = LayoutInflater.from(this).inflate(R.layout.view_search_edittext, null);
            SearchEditText editText = view.findViewById(R.id.search_view);
            //注册事件
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit queries again with the full current text, including an empty box.
                    presenter.loadByNo(editable.toString());
                }
            });
            adapter.addHeaderView(view);
            adapter.setOnItemClickListener(this::onOrderItemClick);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceData(items);
        }

        if (items.size() == 0) {
            adapter.setEmptyView(emptyView);
        }

    }

    private EdiOrderDetailContract.EdiOrderDetailPresenter presenter;

    private void onOrderItemClick(BaseQuickAdapter adapter1, View view, int position) {
        // Reads the entry from the activity's adapter field rather than from the adapter passed to
        // the listener.
        EDIOrderDetailFirst item = (EDIOrderDetailFirst) adapter.getData().get(position);
        // Items whose isTop() is true ignore clicks. Others are posted as a EdiOrderMessage and the
        // page closes.
        if (!item.isTop()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new EdiOrderMessage(51, item));
            finish();
        }
    }


}
