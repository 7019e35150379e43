/*
 * Shows recycled customers on the shared customer list screen with its own layout, adapter, list
 * endpoint and search screen. Rows and the bottom buttons offer three actions, each for one row or
 * for the whole selection: return to the public sea, generate a business opportunity, and
 * permanent deletion. Only deletion asks for confirmation, through the inherited confirmDialog,
 * whose listener is swapped on each use. A RESULT_OK returned under request code 56, as launched
 * by openSearch, reloads the list and passes RESULT_OK back to the launching screen.
 */
package com.altebex.yiyuntong.activity.apply.distributor.recycle_bin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTCustomerActivity;
import com.altebex.yiyuntong.adapter.DTCustomerBaseAdapter;
import com.altebex.yiyuntong.adapter.DTRecycleBinAdapter;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class DTRecycleBinActivity extends DTCustomerActivity {
    private TextView removePublicSeaView;
    private TextView retrievePrivateView;
    private TextView deleteCustomerView;


    public static Intent createIntent(Context context) {
        return new Intent(context, DTRecycleBinActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dt_recycle_bin;
    }

    @Override
    protected DTCustomerBaseAdapter createAdapter() {
        return new DTRecycleBinAdapter(R.layout.item_dt_recycle_bin);
    }

    @Override
    protected void openSearch() {
        startActivityForResult(DTRecycleBinSearchActivity.createIntent(this), 56);
    }

    @Override
    protected String getListUrl() {
        return "/PcustController/getRecyCust";
    }

    @Override
    protected void openAddCustomer() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        removePublicSeaView = findViewById(R.id.tv_remove_public_sea);
        retrievePrivateView = findViewById(R.id.tv_retrieve_private_sea);
        deleteCustomerView = findViewById(R.id.tv_delete_customer);

        setPageTitle("回收站");
        addCustomerIcon.setVisibility(View.GONE);


        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        removePublicSeaView.setOnClickListener(v -> onRemovePublicSeaClick(v));
        // retrievePrivateView triggers business generation for the selection, the same endpoint as
        // the row's business menu entry.
        retrievePrivateView.setOnClickListener(v -> onRetrievePrivateClick(v));
        deleteCustomerView.setOnClickListener(v -> onDeleteCustomerClick(v));

        // The dialog is only used for deletion here, so its message is set once
        confirmDialog.setMessage("是否删除当前客户？删除后将无法恢复");
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The select icon toggles selection, the three right-menu entries act on that position,
        // and other ids are ignored.
        if (view.getId() == R.id.iv_select) {
            toggleItemSelected(position);
        } else if (view.getId() == R.id.right_menu_public_sea) {
            returnToPublicSea(position);
        } else if (view.getId() == R.id.right_menu_business) {
            generateBusiness(position);
        } else if (view.getId() == R.id.right_menu_delete) {
            confirmDeleteFromRecycle(position);
        }
    }

    private void onRemovePublicSeaClick(View view) {
        returnSelectedToPublicSea();
    }

    private void onRetrievePrivateClick(View view) {
        generateBusinessForSelected();
    }

    private void onDeleteCustomerClick(View view) {
        confirmDeleteSelected();
    }

    private void returnToPublicSea(int i) {
        // The "O" type sends the row back to the public sea through the same updatePublicToRecy
        // endpoint that the public-sea screen calls with "D".
        selectItemAndSubmitWithType(i, "/PcustController/updatePublicToRecy", "O", "捡回公海");
    }

    private void returnSelectedToPublicSea() {
        submitSelectedWithStateType("/PcustController/updatePublicToRecy", "O", "捡回公海");
    }

    private void generateBusiness(int i) {
        // Submitted directly, with no id check and no confirmation, unlike the public-sea screen's
        // row action.
        selectItemAndSubmit(i, "/PcustController/updatePublicToBusiness", "生成商机");
    }

    private void generateBusinessForSelected() {
        submitSelectedWithState("/PcustController/updatePublicToBusiness", "生成商机");
    }

    private void confirmDeleteFromRecycle(int position) {
        // Only the listener is replaced; the deletion message set in initViews is reused.
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // Deletion uses the cust-id submit helpers, while the other two actions use the
                // state-based ones.
                selectItemAndSubmitCustIds(position, "/PcustController/deleteCustFromRecy", "删除");
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    private void confirmDeleteSelected() {
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // Same endpoint and helper family as the row deletion, applied to the whole
                // selection.
                submitSelectedCustIds("/PcustController/deleteCustFromRecy", "删除");
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 56) {
            // The result is not told apart by its intent, so any RESULT_OK under 56 reloads the
            // list.
            refreshList();
            // Marks this screen's own result as OK so that its launcher can react when it closes.
            setResult(RESULT_OK);
        }
    }
}
