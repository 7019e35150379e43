/*
 * Lists recycle-bin customers and offers three moves, per row from the row menu or in bulk for the
 * selection. A customer can go back to the public sea (status 0 to "/updateCrmCustStatus"), back
 * to the private sea (status 1 to "/updateCrmCustPrivate"), or be deleted through
 * "/deleteCrmCustInfo" with -1. Single-row moves go through the inherited selectAndPost and bulk
 * moves through batchPostSelected. Only deletion is confirmed, while the other two moves post at
 * once. The shared dialog gets its delete message once in initViews and is reused by both delete
 * paths.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.recyclebin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseCustomerActivity;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.adapter.CRMRecycleBinCustomerAdapter;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class RecycleBinCustomerActivity extends CRMBaseCustomerActivity {

    private TextView removePublicSeaButton;
    private TextView retrievePrivateSeaButton;
    private TextView deleteButton;
    private LinearLayout customerCountLayout;

    public static Intent newIntent(Context context) {

        return new Intent(context, RecycleBinCustomerActivity.class);
    }

    @Override
    protected int getCustomerType() {
        // -1 is the same code posted as the status when the public-sea screen sends customers to
        // the recycle bin.
        return -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crm_recycle_bin_customer;
    }

    @Override
    protected void onShowTypeTwo() {

    }

    @Override
    protected void onNotOwner() {

    }

    @Override
    protected String getListUrl() {

        return "/getCustomerList";
    }

    @Override
    protected CRMCustomerBaseAdapter createAdapter() {

        return new CRMRecycleBinCustomerAdapter(R.layout.item_crm_recycle_bin);
    }

    @Override
    protected void openSearch() {

        // Request code 57; any OK result from the search reloads this list in onActivityResult.
        startActivityForResult(RecycleBinSearchActivity.newIntent(this), 57);

    }

    @Override
    protected void initViews() {
        super.initViews();
        setPageTitle("回收站");
        removePublicSeaButton = (TextView) findViewById(R.id.tv_remove_public_sea);
        retrievePrivateSeaButton = (TextView) findViewById(R.id.tv_retrieve_private_sea);
        deleteButton = (TextView) findViewById(R.id.tv_delete_customer);
        customerCountLayout = (LinearLayout) findViewById(R.id.ll_customer_count);

        // The add entry is hidden here, and the count row is hidden as on the public-sea screen.
        addView.setVisibility(View.GONE);
        actionView.setGone(2);
        customerCountLayout.setVisibility(View.GONE);

        removePublicSeaButton.setOnClickListener(this::onRemovePublicSeaClick);
        retrievePrivateSeaButton.setOnClickListener(this::onRetrievePrivateSeaClick);
        deleteButton.setOnClickListener(this::onDeleteClick);

        adapter.setOnItemChildClickListener(this::onItemChildClick);

        // The message is set once here because the dialog is used only for deletion on this
        // screen. showDeleteDialog and confirmDeleteSelected change only the listener and rely on
        // this message.
        dialog.setMessage("是否删除当前客户？删除后将无法恢复");
    }

    private void onRemovePublicSeaClick(View view) {

        returnSelectedToPublicSea();
    }

    private void onRetrievePrivateSeaClick(View view) {

        retrieveSelectedToPrivateSea();
    }

    private void onDeleteClick(View view) {

        confirmDeleteSelected();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_select) {
            this.toggleSelect(position);
        } else if (view.getId() == R.id.right_menu_remove_public_sea) {
            returnToPublicSea(position);
        } else if (view.getId() == R.id.right_menu_retrieve_private_sea) {
            retrieveToPrivateSea(position);
        } else if (view.getId() == R.id.right_menu_delete) {
            showDeleteDialog(position);
        }
    }

    private void returnToPublicSea(int position) {
        // Posted at once, without a confirmation dialog, as is the private-sea retrieve below.
        selectAndPost(position, 0, "/updateCrmCustStatus", "放回公海");
    }

    private void retrieveToPrivateSea(int position) {
        selectAndPost(position, 1, "/updateCrmCustPrivate", "捞回私海");
    }

    private void showDeleteDialog(int position) {
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // Here -1 goes with the delete path, whereas the public-sea screen pairs -1 with
                // "/updateCrmCustStatus" to move a customer into the recycle bin.
                selectAndPost(position, -1, "/deleteCrmCustInfo", "删除");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }


    private void returnSelectedToPublicSea() {

        // Bulk return and bulk retrieve post the selection directly; only bulk delete asks first.
        batchPostSelected(0, "/updateCrmCustStatus", "放回公海");
    }


    private void retrieveSelectedToPrivateSea() {

        batchPostSelected(1, "/updateCrmCustPrivate", "捞回私海");
    }

    private void confirmDeleteSelected() {
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                batchPostSelected(-1, "/deleteCrmCustInfo", "删除");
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
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 57) {
            // The list is reloaded and OK is passed to this screen's caller, so that screen also
            // learns that something changed.
            refreshList();
            setResult(Activity.RESULT_OK);
        }
    }
}
