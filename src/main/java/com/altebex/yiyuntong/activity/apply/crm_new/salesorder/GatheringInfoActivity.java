/*
 * Shows the collection records of one order and opens GatheringInfoAddActivity to add, edit or
 * view them. OrderRecordPresenter loads the first list and delivers it to showGatherings. A
 * GatheringRefreshEvent of type 0 asks it to reload, and the result arrives in showMoreGatherings,
 * which swaps the adapter's rows. The overridden onOwner and onNotOwner hooks decide whether the
 * add button is shown; onOwner reads the order held by the presenter.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.common.GatheringRefreshEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.model.GatheringInfo;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.contract.GatheringListContract;
import com.altebex.yiyuntong.mvp.presenter3.OrderRecordPresenter;
import com.altebex.yiyuntong.session.UserSession;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GatheringInfoActivity extends BaseCRMActivity implements View.OnClickListener, GatheringListContract.View2 {

    /**
     * RecyclerView holding the record rows; its adapter is replaced on every showGatherings call.
     */
    private RecyclerView recyclerView;
    private View addView;
    private OrderRecordPresenter presenter;
    private GatheringInfoAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gathering_info);
        this.showReturnButton();
        this.setPageTitle(this.getResources().getString(R.string.order_gathering_record));
        this.recyclerView = (RecyclerView) this.findViewById(R.id.rv_gathering_info);
        this.addView = this.findViewById(R.id.v_add);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The presenter must exist before dispatchShowType runs, because onOwner reads
        // presenter.getOrder().
        this.presenter = new OrderRecordPresenter(this);
        this.presenter.loadGatherings();
        this.dispatchShowType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNotOwner() {
        this.addView.setVisibility(View.GONE);
    }

    @Override
    protected void onOwner() {
        Order order = this.presenter.getOrder();
        // Only roles 0, 1 and 2 show the add button; for example role 3 or a null role hides it.
        // The null check comes first so that comparing the boxed value never unboxes null.
        if (order.getOrderRole() != null && (order.getOrderRole() == 0 || order.getOrderRole() == 1 || order.getOrderRole() == 2)) {
            this.addView.setVisibility(View.VISIBLE);
            this.addView.setOnClickListener(this);
        } else {
            this.addView.setVisibility(View.GONE);
        }

    }

    @Override
    public void showGatherings(List<GatheringInfo> list) {
        // A fresh adapter is built on each call, so showMoreGatherings and onItemClick depend on
        // this having run at least once.
        this.adapter = new GatheringInfoAdapter(R.layout.adapter_gathering_info, list);
        this.adapter.setOnItemClickListener(this::onItemClick);
        this.recyclerView.setAdapter(this.adapter);
        // The empty view is attached only when the first list has no rows.
        if (list.size() == 0) {
            this.adapter.setEmptyView(this.emptyView);
        }

    }

    private void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        Intent intent = new Intent(this, GatheringInfoAddActivity.class);
        // The row is read from the adapter's current data, so positions stay correct after
        // replaceData.
        GatheringInfo info = (GatheringInfo) this.adapter.getData().get(position);
        intent.putExtra(GatheringInfo.class.getSimpleName(), info);
        intent.putExtra(Order.class.getSimpleName(), this.presenter.getOrder());
        UserData userData = UserSession.getInstance().getUserData();
        // Uses showType 3 when the signed-in user created the record and 4 otherwise; the add
        // screen makes type 4 read-only.
        intent.putExtra("showType", info.getCreateUser().equals(userData.getUserid()) ? 3 : 4);
        this.startActivity(intent);
    }

    @Override
    public void showMoreGatherings(List<GatheringInfo> list) {
        this.adapter.replaceData(list);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.v_add) {
            Intent intent = new Intent(this, GatheringInfoAddActivity.class);
            // A new record gets the Order from this screen's own intent rather than the
            // presenter's copy, and showType 1 selects create mode.
            intent.putExtra(Order.class.getSimpleName(), this.getIntent().getSerializableExtra(Order.class.getSimpleName()));
            intent.putExtra("showType", 1);
            this.startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gatheringInfoEvent(GatheringRefreshEvent event) {
        // Only type 0 reloads; the new list comes back through showMoreGatherings and replaces
        // every row.
        if (event.getType() == 0) {
            this.presenter.loadMoreGatherings();
        }

    }
}
