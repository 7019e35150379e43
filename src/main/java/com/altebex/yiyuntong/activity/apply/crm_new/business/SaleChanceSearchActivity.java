/*
 * Searches sale-chance customers through "/getCustomerListBusiness" and shows them in a list whose
 * rows have swipe-style menu buttons. onItemChildClick sends a tap either to the detail screen or
 * to one of three actions: convert to customer, return to the public pool, or move to the recycle
 * bin. The two destructive actions ask for confirmation first. When the detail screen returns
 * RESULT_OK, the list reloads and the result is passed back up.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.business;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseSearchActivity;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.adapter.CRMSaleChanceCustomerAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class SaleChanceSearchActivity extends CRMBaseSearchActivity {
    public static Intent newIntent(Context context) {
        return new Intent(context, SaleChanceSearchActivity.class);
    }

    protected @Override
    CRMCustomerBaseAdapter createAdapter() {
        return new CRMSaleChanceCustomerAdapter(R.layout.item_crm_sale_chance_customer);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Listens to child views inside a row, not whole-row clicks, so each button gets its own
        // branch.
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The keyboard is hidden before any branch so it does not cover the next dialog or screen.
        // A click on a view not matched below only hides the keyboard.
        KeyboardUtils.hideSoftKeyboard(this);
        if (view.getId() == R.id.content) {
            //点击跳到详情页面
            openDetail(position);
        } else if (view.getId() == R.id.right_menu_generate_customer) {
            generateCustomer(position);
        } else if (view.getId() == R.id.right_menu_cancel_retrieve) {
            showReturnToPublicDialog(position);
        } else if (view.getId() == R.id.right_menu_remove_recycle_bin) {
            showMoveToRecycleDialog(position);
        }
    }

    private void openDetail(int position) {
        CRMCustomerData customer = (CRMCustomerData) adapter.getItem(position);
        // Appending "" turns the company id into a String whatever its type. Request code 57 is
        // the one onActivityResult handles.
        Intent intent = SaleChanceDetailActivity.newIntent(this, customer.getCompanyId() + "");
        startActivityForResult(intent, 57);
    }

    private void generateCustomer(int position) {
        // Uses the same code (3) and path as the detail screen's convert button, but acts on the
        // row at this position.
        createCustomerFromItem(position, 3, "/updateCustFinal");
    }

    private void showReturnToPublicDialog(int position) {
        // The same dialog is reused for both confirmations; setting the listener again replaces
        // the earlier one.
        loadingDialog.setMessage("是否将客户丢回公海？操作后，客户的所有操作记录将会被清除");
        loadingDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // position is captured at the time the dialog opens, so it refers to the row
                // tapped then.
                submitAction(position, 0, "/updateFromBusinessToPrivate", "取消捡回");
            }

            @Override
            public void onCancel() {

            }
        });
        loadingDialog.show();
    }

    private void showMoveToRecycleDialog(int position) {
        loadingDialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
        loadingDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                submitAction(position, -1, "/updateFromBusinessToRecy", "丢入回收站");
            }

            @Override
            public void onCancel() {

            }
        });
        loadingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            // Any successful return from the detail screen reloads the list, whatever changed
            // there, and passes RESULT_OK on to this screen's caller.
            case 57:
                reloadData();
                setResult(RESULT_OK);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty, so the not-owner callback has no effect on this screen.
     */
    @Override
    protected void onNotOwner() {

    }

    @Override
    protected int getPosition() {
        return 2;
    }

    @Override
    protected String getRequestUrl() {
        return "/getCustomerListBusiness";
    }
}
