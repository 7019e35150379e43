/*
 * Searches formal customers through DTSearchActivity, using the same endpoint as
 * DTOfficialActivity. Tapping a result opens DTOfficialDetailActivity with request code 56. When
 * that screen returns RESULT_OK, the results are refreshed and RESULT_OK is passed on to this
 * screen's caller.
 */
package com.altebex.yiyuntong.activity.apply.distributor.official_client;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTSearchActivity;
import com.altebex.yiyuntong.adapter.DTCustomerBaseAdapter;
import com.altebex.yiyuntong.model.DisCustListItem;

/**
 * 经销商-正式客户查询页面
 */
public class DTOfficialSearchActivity extends DTSearchActivity {
    @Override
    protected String getRequestUrl() {
        return "/PbusinessFormalController/getFormalCustList";
    }

    @Override
    protected void initViews() {
        super.initViews();
        // There is no selection mode here; a row tap always opens the detail.
        adapter.setOnItemClickListener(this::onListItemClick);
    }

    private void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        openDetail(position);
    }

    private void openDetail(int position) {
        DisCustListItem disCustListItem = (DisCustListItem) this.adapter.getItem(position);
        // The tapped row's custid becomes the numeric id the detail intent expects.
        Long custId = Long.valueOf(disCustListItem.getCustid());
        startActivityForResult(DTOfficialDetailActivity.newIntent(this, custId), 56);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 56:
                refresh();
                // Passing OK on lets the screen that opened the search refresh too.
                setResult(RESULT_OK);
                break;
            default:
                break;
        }
    }

    @Override
    protected DTCustomerBaseAdapter createAdapter() {
        return new DTCustomerBaseAdapter(R.layout.item_crm_base);
    }
}
