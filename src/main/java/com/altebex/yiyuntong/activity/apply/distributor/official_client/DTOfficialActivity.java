/*
 * Lists the distributor's formal customers by giving DTCustomerActivity a layout, a list endpoint,
 * an adapter and a search screen, while the base class drives loading and display. A row tap does
 * one of two things, depending on which load method set the click handler. It either opens the
 * customer detail, or it returns the chosen row to another screen through an EventBus CrmEvent and
 * closes. When the detail screen returns RESULT_OK, or a TagEvent of type 0 arrives, the list
 * reloads. The OK result is then passed on to whatever started this screen.
 */
package com.altebex.yiyuntong.activity.apply.distributor.official_client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.crm.CrmEvent;
import com.altebex.sdk.event.model.TagEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTCustomerActivity;
import com.altebex.yiyuntong.adapter.DTCustomerBaseAdapter;
import com.altebex.yiyuntong.model.DisCustListItem;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 经销商-正式客户
 */
public class DTOfficialActivity extends DTCustomerActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dt_official;
    }

    @Override
    protected String getListUrl() {
        // DTOfficialSearchActivity queries this same endpoint, so search results and this list
        // come from one source.
        return "/PbusinessFormalController/getFormalCustList";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, DTOfficialActivity.class);
    }

    @Override
    protected DTCustomerBaseAdapter createAdapter() {
        return new DTCustomerBaseAdapter(R.layout.item_crm_base);
    }

    @Override
    protected void openSearch() {
        Intent intent = new Intent(this, DTOfficialSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing; the add icon that could lead here is hidden in initViews.
     */
    @Override
    protected void openAddCustomer() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        setPageTitle("正式客户");
        addCustomerIcon.setVisibility(View.GONE);
        actionView.setGone(2);
        dispatchShowType();
    }

    private void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        openDetail(position);
    }

    @Override
    protected void loadDefault() {
        // Default mode: a row tap opens the tapped customer's detail screen.
        adapter.setOnItemClickListener(this::onListItemClick);
    }

    @Override
    protected void loadType2() {
        // Only installs the handler if the adapter already exists; in this mode a row tap returns
        // the customer instead of opening its detail.
        if (adapter != null) {
            adapter.setOnItemClickListener(this::returnSelectedCustomer);
        }

    }

    /**
     * 返回选中客户信息
     */
    private void returnSelectedCustomer(BaseQuickAdapter adapter, View view, int position) {
        //回传数据
        CrmEvent crmEvent = new CrmEvent(50);
        // The row is stored under the simple class name of DisCustListItem, so a receiver must
        // read it with that same key; the cast requires the list item to implement Serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable(DisCustListItem.class.getSimpleName(), (Serializable) this.adapter.getData().get(position));
        crmEvent.setBundle(bundle);
        // The event is created with type 50 and carries the bundle, and the screen closes right
        // after posting it.
        EventBus.getDefault().post(crmEvent);
        finish();
    }

    private void openDetail(int position) {
        DisCustListItem disCustListItem = (DisCustListItem) this.adapter.getItem(position);
        // The row's custid becomes the numeric id that DTOfficialDetailActivity.newIntent expects;
        // request code 56 is matched again in onActivityResult.
        Long custId = Long.valueOf(disCustListItem.getCustid());
        startActivityForResult(DTOfficialDetailActivity.newIntent(this, custId), 56);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns leave the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 56:
                refreshList();
                // Passing RESULT_OK on lets a screen that started this one for a result refresh in
                // turn.
                setResult(RESULT_OK);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagEvent(TagEvent event) {
        switch (event.getType()) {
            case 0:
                // Only type 0 reloads the list; other tag event types are ignored.
                refreshList();
                break;
            default:
                break;
        }
    }
}
