/*
 * Searches recycled customers through the shared search screen, using the recycle-bin row adapter
 * and endpoint. For a single row it offers return to the public sea, business generation and
 * permanent deletion. Only deletion is confirmed, through the inherited dialog, whose message is
 * set once in initViews and whose listener is replaced for each row.
 */
package com.altebex.yiyuntong.activity.apply.distributor.recycle_bin;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTSearchActivity;
import com.altebex.yiyuntong.adapter.DTCustomerBaseAdapter;
import com.altebex.yiyuntong.adapter.DTRecycleBinAdapter;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class DTRecycleBinSearchActivity extends DTSearchActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, DTRecycleBinSearchActivity.class);
    }

    @Override
    protected DTCustomerBaseAdapter createAdapter() {
        return new DTRecycleBinAdapter(R.layout.item_dt_recycle_bin);
    }

    @Override
    protected String getRequestUrl() {
        return "/PcustController/getRecyCust";
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        dialog.setMessage("是否删除当前客户？删除后将无法恢复");
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The keyboard closes first; a child view with any other id does nothing more.
        KeyboardUtils.hideKeyboard(this);
        if (view.getId()==R.id.right_menu_public_sea){
            moveToPublicSea(position);
        }else if (view.getId()==R.id.right_menu_business){
            generateBusiness(position);
        }else if (view.getId()==R.id.right_menu_delete){
            confirmDeleteFromRecycle(position);
        }
    }

    private void moveToPublicSea(int position) {
        // Same endpoint and "O" type as the recycle-bin list's return action.
        submitAction(position, "/PcustController/updatePublicToRecy", "O", "捡回公海");
    }

    private void generateBusiness(int position) {
        // Submitted immediately, with no confirmation and no id check.
        submitCustomerOnly(position, "/PcustController/updatePublicToBusiness", "生成商机");
    }

    private void confirmDeleteFromRecycle(int position) {
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // Here deletion goes through submitCustomerOnly, while the list screen deletes
                // with the cust-id helper.
                submitCustomerOnly(position, "/PcustController/deleteCustFromRecy", "删除");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }


}
