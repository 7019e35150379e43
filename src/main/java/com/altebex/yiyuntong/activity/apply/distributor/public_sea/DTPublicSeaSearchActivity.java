/*
 * Searches public-sea customers through the shared search screen, using the public-sea row adapter
 * and list endpoint. It offers the same two row actions as the list: generating a business
 * opportunity and moving to the recycle bin, each behind the inherited dialog. Rows that lack an
 * id go through the customer check screen first: the clicked position is stored in
 * selectedPosition, and a RESULT_OK with data makes onActivityResult submit that position with the
 * checked company's id.
 */
package com.altebex.yiyuntong.activity.apply.distributor.public_sea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.add_customer.DmsCheckCustomerActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTSearchActivity;
import com.altebex.yiyuntong.adapter.DTCustomerBaseAdapter;
import com.altebex.yiyuntong.adapter.DTPublicSeaAdapter;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.model.dms.DmsCompanyInfoData;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class DTPublicSeaSearchActivity extends DTSearchActivity {
    /**
     * Position of the row sent to the check screen; it is meaningful only between launching the
     * check and its result, and each new check overwrites it.
     */
    private int selectedPosition;

    public static Intent createIntent(Context context) {
        return new Intent(context, DTPublicSeaSearchActivity.class);
    }

    @Override
    protected DTCustomerBaseAdapter createAdapter() {
        return new DTPublicSeaAdapter(R.layout.item_dt_public_sea);
    }

    @Override
    protected String getRequestUrl() {
        // Same endpoint string as the public-sea list screen uses.
        return "/PcustController/getCustList";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 56) {
            // A RESULT_OK without data is not handled here.
            if (data != null) {
                DmsCompanyInfoData dmsCompanyInfoData = (DmsCompanyInfoData) data.getSerializableExtra("return_data");
                // Unlike the list screen, the row's name is not rewritten; only the checked id is
                // passed to submitActionWithId along with the stored position.
                submitActionWithId(selectedPosition, "/PcustController/updatePublicToBusiness", "生成商机", dmsCompanyInfoData.getId());
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The keyboard is closed on every child click, including ids that trigger no action.
        KeyboardUtils.hideKeyboard(this);
        if (view.getId() == R.id.right_menu_business_public_sea) {
            confirmGenerateBusiness(position);
        } else if (view.getId() == R.id.right_menu_delete_public_sea) {
            confirmMoveToRecycle(position);
        }
    }

    private void confirmGenerateBusiness(int position) {
        // The message is set on every show because both confirmations share the inherited dialog.
        dialog.setMessage("确认生成商机?");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                DisCustListItem item = (DisCustListItem) adapter.getItem(position);
                if (item != null) {
                    // Rows with an id are submitted at once with the business endpoint and no type
                    // flag.
                    if (item.getId() != null) {
                        submitCustomerOnly(position, "/PcustController/updatePublicToBusiness", "生成商机");
                    } else {
                        // Remember the row; the checked customer's id arrives in onActivityResult
                        selectedPosition = position;
                        Intent intent = DmsCheckCustomerActivity.newIntent(DTPublicSeaSearchActivity.this, 3, item);
                        startActivityForResult(intent, 56);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }
    private void confirmMoveToRecycle(int position) {
        dialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // The "D" type on updatePublicToRecy is the same value the public-sea list sends
                // to move a row into the recycle bin.
                submitAction(position, "/PcustController/updatePublicToRecy", "D", "删除");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }
}
