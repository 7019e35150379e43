/*
 * Lists the payment records of an order and opens GatheringInfoAddActivity to add a record or to
 * view one. The presenter supplies both the order and the list: showGatherings builds the adapter,
 * appendGatherings later refills it, and a GatheringRefreshEvent with code 0 asks the presenter to
 * load again. The add button appears only when the order's jurisdiction is 1.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.common.GatheringRefreshEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.model.DMSGatheringInfo;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.contract2.GatheringListContract;
import com.altebex.yiyuntong.mvp.presenter4.OrderGatheringListPresenter;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GatheringInfoActivity extends BaseDMSActivity implements GatheringListContract.GatheringListView {

    private RecyclerView rvGatheringInfo;
    private GatheringInfoAdapter adapter;
    private View vAdd;
    private OrderGatheringListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gathering_info);
        rvGatheringInfo = findViewById(R.id.rv_gathering_info);
        vAdd=findViewById(R.id.v_add);

        showReturnButton();
        setPageTitle(getResources().getString(R.string.order_gathering_record));
        // Created before updateAddButton, which reads the order through the presenter.
        presenter = new OrderGatheringListPresenter<>(this);
        rvGatheringInfo.setLayoutManager(new LinearLayoutManager(this));
        updateAddButton();
        presenter.loadGatherings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 更新加号按钮
     */

    private void updateAddButton() {
        // Jurisdiction 1 shows the plus button and attaches its handler; any other value hides it
        // and attaches no handler.
        if (presenter.getOrder().getJurisdiction() == 1) {
            vAdd.setVisibility(View.VISIBLE);
            vAdd.setOnClickListener(this::onAddClick);

        } else {
            vAdd.setVisibility(View.GONE);
        }
    }


    private void onAddClick(View view) {
        Intent intent = new Intent(this, GatheringInfoAddActivity.class);
        // showType 1 is what this screen sends for adding, while item clicks send 4 for viewing;
        // the order travels under its class simple name.
        intent.putExtra("showType", 1);
        intent.putExtra(DMSOrder.class.getSimpleName(), presenter.getOrder());
        startActivity(intent);
    }

    @Override
    public void showGatherings(List<DMSGatheringInfo> gatheringInfos) {
        // Each call builds a new adapter and click listener; with an empty list, the inherited
        // emptyView is shown instead of rows.
        adapter = new GatheringInfoAdapter(R.layout.adapter_gathering_info, gatheringInfos);
        adapter.setOnItemClickListener(this::onItemClick);
        rvGatheringInfo.setAdapter(adapter);
        if (gatheringInfos.size() == 0) {
            adapter.setEmptyView(emptyView);
        }
    }


    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, GatheringInfoAddActivity.class);
        // The tapped record and the order go to the detail screen with showType 4.
        intent.putExtra(DMSGatheringInfo.class.getSimpleName(), (Serializable) adapter.getData().get(position));
        intent.putExtra("showType", 4);
        intent.putExtra(DMSOrder.class.getSimpleName(), presenter.getOrder());
        startActivity(intent);
    }

    @Override
    public void appendGatherings(List<DMSGatheringInfo> gatheringInfos) {
        // Depends on showGatherings having run first, because that is where adapter is created;
        // replaceData swaps in the whole list.
        adapter.replaceData(gatheringInfos);
    }

    /**
     * Runs on the main thread; only code 0 triggers loadMoreGatherings, and other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gatheringInfoEvent(GatheringRefreshEvent event) {
        switch (event.getCode()) {
            case 0:
                presenter.loadMoreGatherings();
            default:
                break;
        }
    }
}
