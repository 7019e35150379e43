/*
 * Lists formal customers (customer type 3) on top of the shared base customer list, loading from
 * "/getCustomerListFinal" in pages of 50. By default a tap opens the detail screen. When the base
 * dispatches show type two, the click handler is swapped for a picker that posts the chosen
 * customer on EventBus and closes this screen. Detail and search are both started with request
 * code 57. An OK result from either refreshes the list and passes RESULT_OK on to this screen's
 * own caller, and a RefreshEvent of type 0 refreshes it too.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.officialclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.CustomerPickedMessage;
import com.altebex.sdk.event.common.RefreshEvent;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseCustomerActivity;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 正式客户
 */
public class OfficialClientActivity extends CRMBaseCustomerActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, OfficialClientActivity.class);
    }

    @Override
    protected CRMCustomerBaseAdapter createAdapter() {
        return new CRMCustomerBaseAdapter(com.altebex.yiyuntong.R.layout.item_crm_base);
    }

    @Override
    protected String getListUrl() {
        return "/getCustomerListFinal";
    }

    @Override
    protected int getCustomerType() {
        return 3;
    }

    @Override
    protected void openSearch() {
        // Shares request code 57 with the detail screen, so both results go through the same
        // refresh branch in onActivityResult.
        startActivityForResult(OfficialClientSearchActivity.createIntent(this), 57);
    }

    @Override
    protected void initBeforeViews() {
        super.initBeforeViews();
        // Set after the base initialisation so it overrides whatever page size the base chose.
        pageSize = 50;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setPageTitle("正式客户");
        // This list offers no add entry, so the base add button is hidden.
        addView.setVisibility(View.GONE);
        actionView.setGone(2);
        // The detail listener is installed before dispatchShowType, so onShowTypeTwo can replace
        // it with the picker when the base selects show type two.
        adapter.setOnItemClickListener(this::onDetailItemClick);
        dispatchShowType();
    }


    private void onDetailItemClick(BaseQuickAdapter adapter, View view, int position) {
        openDetail(position);
    }

    @Override
    protected void onShowTypeTwo() {
        if (adapter != null) {
            adapter.setOnItemClickListener(this::onSelectItemClick);
        }
    }

    /**
     * Selection mode. A customer with invited 2 cannot be picked. Otherwise the customer is posted
     * as CustomerPickedMessage 50 and this screen closes.
     */
    private void onSelectItemClick(BaseQuickAdapter adapter, View view, int position) {
        boolean otherOne = Integer.valueOf(((CRMCustomerData) adapter.getData().get(position)).getInvited()) == 2;
        if (otherOne) {
            showToast("无法选择他人客户作为订单客户");
            return;
        }

        CustomerPickedMessage promptMessage = new CustomerPickedMessage(50);
        Bundle bundle = new Bundle();
        // The customer goes in under the key "CRMCustomerData" (its simple class name), and the
        // cast requires the row object to be Serializable.
        bundle.putSerializable(CRMCustomerData.class.getSimpleName(), (Serializable) adapter.getData().get(position));
        promptMessage.setBundle(bundle);
        EventBus.getDefault().post(promptMessage);
        // Closes right after posting, so the subscriber receives the pick once this picker is
        // gone.
        finish();
    }

    private void openDetail(int position) {
        startActivityForResult(OfficialClientDetailActivity.createIntent(this, ((CRMCustomerData) adapter.getItem(position)).getCompanyId()), 57);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 57:
                refreshList();
                // Reports OK upward so the screen that opened this list can refresh as well.
                setResult(RESULT_OK);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagEvent(RefreshEvent event) {
        // Only type 0 refresh events reload this list; other types are ignored.
        if (event.getType() == 0) {
            refreshList();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.altebex.yiyuntong.R.layout.activity_crm_official_client;
    }
}
