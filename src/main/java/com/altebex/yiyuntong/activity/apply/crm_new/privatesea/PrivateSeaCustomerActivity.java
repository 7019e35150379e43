/*
 * Supplies the private-sea settings to the shared customer list screen: its customer type, layout,
 * list path and row adapter. It also wires the row and bottom-button actions. Row taps either
 * toggle selection, open the detail for that row's company, or post a single row with a numeric
 * code, path and label. The two bottom buttons post the whole selection instead. Search and detail
 * both open for request 57; an OK result refreshes the list and passes RESULT_OK on to this
 * screen's own caller. Every post except "生成商机" first goes through the shared confirm dialog.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.privatesea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseCustomerActivity;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.adapter.CRMPrivateSeaCustomerAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.widget.OkCancelDialog;

/**
 * 私海客户 (customer type 1, "/getCustomerListPrivate"). Row menu actions act on one position; the
 * bottom buttons act on the current multi-selection.
 */
public class PrivateSeaCustomerActivity extends CRMBaseCustomerActivity {

    /**
     * Both buttons are looked up and given their click handlers in initViews, so they are null
     * before it runs.
     */
    private TextView cancelRetrieveView;
    private TextView removeRecycleBinView;

    public static Intent createIntent(Context context) {
        return new Intent(context, PrivateSeaCustomerActivity.class);
    }

    @Override
    protected int getCustomerType() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crm_private_sea_customer;
    }

    @Override
    protected void onShowTypeTwo() {

    }

    @Override
    protected String getListUrl() {
        return "/getCustomerListPrivate";
    }

    @Override
    protected CRMCustomerBaseAdapter createAdapter() {
        return new CRMPrivateSeaCustomerAdapter(R.layout.item_crm_private_sea);
    }

    @Override
    protected void openSearch() {
        // The search screen and the detail both come back under 57, and either refreshes the list.
        startActivityForResult(PrivateSeaSearchActivity.createIntent(this), 57);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code other than 57, or any result other than RESULT_OK, gets only the base
        // handling.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 57) {
            refreshList();
            // Marking this screen OK lets whatever started it know the customer data may have
            // changed.
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    protected void initViews() {
        // The base setup runs first, before the adapter listener and buttons below are wired.
        super.initViews();
        setPageTitle("私海客户");
        cancelRetrieveView = (TextView) findViewById(R.id.tv_cancel_retrieve);
        removeRecycleBinView = (TextView) findViewById(R.id.tv_remove_recycle_bin);
        // The listener's first parameter is also named adapter and shadows the field, which is why
        // the detail branch reads the row through this.adapter.
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        cancelRetrieveView.setOnClickListener(this::onCancelRetrieveClick);
        removeRecycleBinView.setOnClickListener(this::onRemoveRecycleBinClick);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_select) {
            toggleSelect(position);
        } else if (view.getId() == R.id.content) { // 查看详情
            CRMCustomerData item = (CRMCustomerData) this.adapter.getItem(position);
            // The detail screen returns under the same 57 as search, so both take the refresh path
            // in onActivityResult.
            startActivityForResult(PrivateSeaDetailActivity.createIntent(this, item.getCompanyId()), 57);
        } else if (view.getId() == R.id.right_menu_generate_chance) { // 生成商机
            // Unlike the other two row actions, this one posts at once with no confirm dialog. It
            // sends code 2 to its own path, while the other two both use "/updateCrmCustPublic"
            // with 0 or -1.
            selectAndPost(position, 2, "/updateCustBusiness", "生成商机");
        } else if (view.getId() == R.id.right_menu_cancel_retrieve) { // 取消捡回
            // The lambda captures the tapped position, and the post runs only when OK is pressed.
            confirm("是否将客户丢回公海？操作后，客户的所有操作记录将会被清除",
                    () -> selectAndPost(position, 0, "/updateCrmCustPublic", "取消捡回"));
        } else if (view.getId() == R.id.right_menu_remove_recycle_bin) { // 移入回收站
            confirm("是否将当前客户移入回收站？移除后，可在回收站找回该客户",
                    () -> selectAndPost(position, -1, "/updateCrmCustPublic", "丢入回收站"));
        }
    }

    private void onCancelRetrieveClick(View view) {
        // Same message, code and path as the row's "取消捡回", but applied to every selected row.
        confirm("是否将客户丢回公海？操作后，客户的所有操作记录将会被清除",
                () -> batchPostSelected(0, "/updateCrmCustPublic", "取消捡回"));
    }

    private void onRemoveRecycleBinClick(View view) {
        // Batch version of the row's recycle-bin action: code -1 on "/updateCrmCustPublic" for the
        // whole selection.
        confirm("是否将当前客户移入回收站？移除后，可在回收站找回该客户",
                () -> batchPostSelected(-1, "/updateCrmCustPublic", "丢入回收站"));
    }

    /**
     * The dialog is shared, so each call replaces its message and listener.
     */
    private void confirm(String message, Runnable action) {
        dialog.setMessage(message);
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                action.run();
            }

            // Cancel does nothing, so the action runs only on OK.
            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }
}
