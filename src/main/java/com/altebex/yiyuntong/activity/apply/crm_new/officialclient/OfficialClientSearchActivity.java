/*
 * Searches formal customers through the base search screen, using the same "/getCustomerListFinal"
 * endpoint and a page size of 50. Tapping a result hides the keyboard and opens the detail screen
 * with request code 57. An OK result reloads the search results and reports RESULT_OK to the list
 * that opened the search, which then refreshes. onNotOwner is overridden with an empty body, so
 * that base hook does nothing here.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.officialclient;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseSearchActivity;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;

/**
 * description:正式客户搜索
 */
public class OfficialClientSearchActivity extends CRMBaseSearchActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, OfficialClientSearchActivity.class);
    }

    @Override
    protected CRMCustomerBaseAdapter createAdapter() {
        return new CRMCustomerBaseAdapter(R.layout.item_crm_base);
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // Set after the base pre-init so it overrides the base page size before the first request.
        pageSize = 50;
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Hides the keyboard before leaving, so it is not left open over the detail screen.
        KeyboardUtils.hideKeyboard(this);
        openDetail(position);
    }

    private void openDetail(int position) {
        startActivityForResult(OfficialClientDetailActivity.createIntent(this, ((CRMCustomerData) adapter.getItem(position)).getCompanyId()), 57);
    }

    @Override
    protected int getPosition() {
        // Same constant 3 that the list and detail screens use for formal customers.
        return 3;
    }

    @Override
    protected String getRequestUrl() {
        return "/getCustomerListFinal";
    }

    @Override
    protected void onNotOwner() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 57:
                reloadData();
                // Passes OK up so the list screen's request-57 handler refreshes its own data as
                // well.
                setResult(RESULT_OK);
                break;
        }
    }

}
