/*
 * Search screen for recycle-bin customers, opened from RecycleBinCustomerActivity, with the same
 * row actions as that list. A row can go back to the public sea with status 0, go to the private
 * sea with status 1, or be deleted through "/deleteCrmCustInfo". Each action goes through the
 * inherited submitAction, and only deletion waits for confirmation in loadingDialog.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.recyclebin;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseSearchActivity;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.adapter.CRMRecycleBinCustomerAdapter;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class RecycleBinSearchActivity extends CRMBaseSearchActivity {

    public static Intent newIntent(Context context) {

        return new Intent(context, RecycleBinSearchActivity.class);
    }

    @Override
    protected CRMCustomerBaseAdapter createAdapter() {
        return new CRMRecycleBinCustomerAdapter(R.layout.item_crm_recycle_bin);
    }

    @Override
    protected int getPosition() {

        // -1 matches the recycle-bin type used by RecycleBinCustomerActivity.
        return -1;
    }

    @Override
    protected String getRequestUrl() {

        return "/getCustomerList";
    }

    @Override
    protected void onNotOwner() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        // The delete prompt is set once because loadingDialog serves only deletion here;
        // showDeleteDialog swaps only the listener.
        loadingDialog.setMessage("是否删除当前客户？删除后将无法恢复");
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The soft keyboard is hidden before any row action is handled.
        KeyboardUtils.hideKeyboard(this);
        if (view.getId() == R.id.right_menu_remove_public_sea) {
            moveToPublicSea(position);
        } else if (view.getId() == R.id.right_menu_retrieve_private_sea) {
            retrieveToPrivateSea(position);
        } else if (view.getId() == R.id.right_menu_delete) {
            showDeleteDialog(position);
        }
    }

    private void moveToPublicSea(int position) {
        // Submitted at once without a confirmation, as is the private-sea retrieve below.
        submitAction(position, 0, "/updateCrmCustStatus", "放回公海");
    }

    private void retrieveToPrivateSea(int position) {
        submitAction(position, 1, "/updateCrmCustPrivate", "捞回私海");
    }

    private void showDeleteDialog(int position) {
        loadingDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                submitAction(position, -1, "/deleteCrmCustInfo", "删除");
            }

            @Override
            public void onCancel() {

            }
        });
        loadingDialog.show();
    }
}
