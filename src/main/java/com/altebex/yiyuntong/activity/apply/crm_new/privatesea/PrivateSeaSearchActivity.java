/*
 * Searches private-sea customers on top of a CRM search base, which supplies the list, adapter,
 * confirm dialog and reloading, and which queries /getCustomerListPrivate. Taps on a row's content
 * or its menu buttons either open the detail page or run a status change through submitAction. The
 * two destructive actions ask for confirmation first. Results from the detail page refresh the
 * list, and when a company id comes back the screen offers to open that customer's sale-chance
 * detail.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.privatesea;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.business.SaleChanceDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseSearchActivity;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.adapter.CRMPrivateSeaCustomerAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.widget.OkCancelDialog;

/**
 * 私海-搜索客户
 */

public class PrivateSeaSearchActivity extends CRMBaseSearchActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, PrivateSeaSearchActivity.class);
    }

    @Override
    protected CRMCustomerBaseAdapter createAdapter() {
        return new CRMPrivateSeaCustomerAdapter(R.layout.item_crm_private_sea);
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * 点击事件
     */
    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The keyboard is hidden before any navigation or dialog, so it does not stay over the
        // next screen.
        KeyboardUtils.hideSoftInput(this);
        if (view.getId() == R.id.content) { // 查看详情
            startDetail(position);
        } else if (view.getId() == R.id.right_menu_generate_chance) { // 生成商机
            startGenerateChance(position);
        } else if (view.getId() == R.id.right_menu_cancel_retrieve) { // 取消收回
            confirmCancelRetrieve(position);
        } else if (view.getId() == R.id.right_menu_remove_recycle_bin) { // 移入回收站
            confirmRemoveRecycleBin(position);
        }
    }

    /**
     * 客户详情接口
     */
    private void startDetail(int position) {
        // The adapter's rows are CRMCustomerData, and their company id is what the detail page
        // loads.
        CRMCustomerData item = (CRMCustomerData) adapter.getItem(position);
        Intent intent = PrivateSeaDetailActivity.createIntent(this, item.getCompanyId());
        startActivityForResult(intent, 57);
    }

    /**
     * 生成商机
     */
    private void startGenerateChance(int position) {
        // Status 2 goes to /updateCustBusiness straight away, with no confirmation, unlike the
        // other two actions.
        submitAction(position, 2, "/updateCustBusiness", "生成商机");
    }

    /**
     * 取消捡回
     */
    private void confirmCancelRetrieve(int position) {
        // The shared dialog is reused, and setting the listener replaces the previous one, so the
        // Ok button acts on the position captured by this call. Status codes 0 and -1 match those
        // used on the detail page.
        loadingDialog.setMessage("是否将客户丢回公海？操作后，客户的所有操作记录将会被清除");
        loadingDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                submitAction(position, 0, "/updateCrmCustPublic", "取消捡回");
            }

            @Override
            public void onCancel() {
            }
        });
        loadingDialog.show();
    }

    /**
     * 移入回收站
     */
    private void confirmRemoveRecycleBin(int position) {
        loadingDialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
        loadingDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                submitAction(position, -1, "/updateCrmCustPublic", "丢入回收站");
            }

            @Override
            public void onCancel() {
            }
        });
        loadingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 57 is used both for the detail page and for the sale-chance detail. Any OK
        // result reloads the list and marks this screen changed. return_data is read as a company
        // id, which the detail page forwards from the generate-chance screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 57) {
            reloadData();
            setResult(RESULT_OK);
            if (data == null) {
                return;
            }
            String companyId = data.getStringExtra("return_data");
            confirmOpenSaleChanceDetail(companyId);
        }
    }

    /**
     * 跳转至商机详情
     */
    private void confirmOpenSaleChanceDetail(String companyId) {
        // A fresh dialog is built here, so the shared confirm dialog keeps its own message and
        // listener.
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否进入该客户的商机详情页面？");
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                Intent intent = SaleChanceDetailActivity.newIntent(PrivateSeaSearchActivity.this, companyId);
                startActivityForResult(intent, 57);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    protected int getPosition() {
        return 1;
    }

    @Override
    protected String getRequestUrl() {
        return "/getCustomerListPrivate";
    }

    @Override
    protected void onNotOwner() {

    }
}
