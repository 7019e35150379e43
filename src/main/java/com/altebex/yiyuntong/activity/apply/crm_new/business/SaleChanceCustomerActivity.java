/*
 * Lists customers at the business-opportunity stage on top of CRMBaseCustomerActivity, supplying
 * layout, customer type, list URL, adapter and search screen. Taps on row child views are routed
 * by view id: selection toggle, detail, generate customer, cancel retrieve, or move to recycle
 * bin. The last two ask for confirmation through the shared dialog. Two bottom buttons apply
 * cancel retrieve or recycle to every selected row. Detail and search return under request code
 * 57, which refreshes the list and passes OK upward; a RefreshEvent of type 0 also refreshes the
 * list.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.business;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.common.RefreshEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseCustomerActivity;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.adapter.CRMSaleChanceCustomerAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaleChanceCustomerActivity extends CRMBaseCustomerActivity {

    private TextView cancelRetrieveView;
    private TextView removeRecycleBinView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crm_sale_chance_customer;
    }

    /**
     * Empty override: showType 2 triggers nothing on this screen.
     */
    @Override
    protected void onShowTypeTwo() {

    }

    @Override
    protected int getCustomerType() {
        return 2;
    }

    @Override
    protected String getListUrl() {
        return "/getCustomerListBusiness";
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, SaleChanceCustomerActivity.class);
    }

    @Override
    protected CRMCustomerBaseAdapter createAdapter() {
        return new CRMSaleChanceCustomerAdapter(R.layout.item_crm_sale_chance_customer);
    }

    @Override
    protected void openSearch() {
        Intent intent = SaleChanceSearchActivity.newIntent(SaleChanceCustomerActivity.this);
        // Shares request code 57 with the detail screen, so both refresh the list the same way.
        startActivityForResult(intent, 57);
    }

    @Override
    protected void initViews() {
        cancelRetrieveView = (TextView) findViewById(R.id.tv_cancel_retrieve);
        removeRecycleBinView = (TextView) findViewById(R.id.tv_remove_recycle_bin);
        super.initViews();
        setPageTitle("商机客户");
        // View ids that match no branch in onChildClick are ignored.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onChildClick(adapter,
                view, position));
        // cancelRetrieveView sends all selected customers back (confirmCancelRetrieveSelected). removeRecycleBinView
        // moves them to the recycle bin (confirmMoveSelectedToRecycle).
        cancelRetrieveView.setOnClickListener(this::onCancelRetrieveClick);
        removeRecycleBinView.setOnClickListener(this::onRemoveRecycleBinClick);
    }

    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_select) {
            // The selection toggled here is what the batch buttons act on.
            toggleSelect(position);

        } else if (view.getId() == R.id.content) {

            openDetail(position);

        } else if (view.getId() == R.id.right_menu_generate_customer) {

            generateCustomer(position);
        } else if (view.getId() == R.id.right_menu_cancel_retrieve) {

            cancelRetrieve(position);
        } else if (view.getId() == R.id.right_menu_remove_recycle_bin) {

            moveToRecycleBin(position);
        }
    }

    private void onRemoveRecycleBinClick(View v) {
        confirmMoveSelectedToRecycle();
    }

    private void onCancelRetrieveClick(View v) {
        confirmCancelRetrieveSelected();
    }

    private void openDetail(int position) {
        CRMCustomerData bean = (CRMCustomerData) adapter.getItem(position);
        // The row's companyId, converted to a string, identifies the customer for the detail
        // screen.
        Intent intent = SaleChanceDetailActivity.newIntent(this,
                String.valueOf(bean.getCompanyId()));
        startActivityForResult(intent, 57);
    }

    /**
     * 生成客户
     */
    private void generateCustomer(int position) {
        // Runs without confirmation, posting status 3 to "/updateCustFinal" through the base
        // postCustomerAction.
        int curStatus = 3;
        String url = "/updateCustFinal";
        postCustomerAction(position, curStatus, url);
    }

    /**
     * 取消捡回
     */
    private void cancelRetrieve(int position) {
        // The dialog is shared, and each action replaces its message and listener, so OK runs
        // whichever action configured it last.
        dialog.setMessage("是否将客户丢回公海？操作后，客户的所有操作记录将会被清除");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // Posts status 0 for this one row to "/updateFromBusinessToPrivate", passing the
                // operation label along.
                selectAndPost(position, 0,
                        "/updateFromBusinessToPrivate", "取消捡回");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * 回收站
     */
    private void moveToRecycleBin(int position) {

        dialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // Posts status -1 for this row to "/updateFromBusinessToRecy".
                selectAndPost(position, -1,
                        "/updateFromBusinessToRecy", "丢入回收站");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();

    }

    private void confirmCancelRetrieveSelected() {
        dialog.setMessage("是否将客户丢回公海？操作后，客户的所有操作记录将会被清除");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // Same status, URL and label as the single-row cancel retrieve, applied to every
                // selected row.
                batchPostSelected(0,
                        "/updateFromBusinessToPrivate", "取消捡回");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * 批量移入回收站
     */
    private void confirmMoveSelectedToRecycle() {

        dialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // Same status -1 and URL as the single-row recycle action, applied to every
                // selected row.
                batchPostSelected(-1,
                        "/updateFromBusinessToRecy", "丢入回收站");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 57) {
            // Refreshes the list and marks this screen's result as OK, so its caller can refresh
            // as well.
            refreshList();
            setResult(RESULT_OK);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagEvent(RefreshEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread. Only type 0 refreshes, and every
        // other type is ignored.
        int msg = event.getType();
        switch (msg) {
            case 0:
                refreshList();
                break;
            default:
                break;

        }
    }
}
