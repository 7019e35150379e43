/*
 * Shows the public-sea customer list on the shared customer list screen, supplying its layout, row
 * adapter, list endpoint, search screen and add-customer screen. Row menus and the bottom buttons
 * either generate a business opportunity or move customers to the recycle bin, and hand each
 * action to inherited submit helpers with an endpoint and label. The inherited confirmDialog is
 * reused for every confirmation, so its message and listener are replaced before each show.
 * Generating for a row without an id first opens the customer check screen, queuing the row in
 * selectedItems so onActivityResult can fill in the checked id and name and then submit.
 */
package com.altebex.yiyuntong.activity.apply.distributor.public_sea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.add_customer.DmsAddCustomerActivity;
import com.altebex.yiyuntong.activity.apply.distributor.add_customer.DmsCheckCustomerActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTCustomerActivity;
import com.altebex.yiyuntong.adapter.DTCustomerBaseAdapter;
import com.altebex.yiyuntong.adapter.DTPublicSeaAdapter;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.model.dms.DmsCompanyInfoData;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class DTPublicSeaActivity extends DTCustomerActivity {
    private TextView businessView;
    private TextView deleteView;
    private LinearLayout customerCountLayout;


    public static Intent createIntent(Context context) {
        return new Intent(context, DTPublicSeaActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dt_public_sea;
    }

    @Override
    protected DTCustomerBaseAdapter createAdapter() {
        return new DTPublicSeaAdapter(R.layout.item_dt_public_sea);
    }

    @Override
    protected void openSearch() {
        startActivityForResult(DTPublicSeaSearchActivity.createIntent(this), 56);
    }

    @Override
    protected String getListUrl() {
        return "/PcustController/getCustList";
    }

    @Override
    protected void openAddCustomer() {
        startActivityForResult(DmsAddCustomerActivity.getStartIntent(this, 1, 0, null, null, null), 56);
    }

    /**
     * Search, add customer and the customer check all use request code 56, so the result is told
     * apart by its intent. Without data, the list is reloaded and RESULT_OK is passed on to the
     * launching screen. With data, it is the check result for the row queued in confirmGenerateBusiness.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a backed-out check, is dropped without
        // touching the list or selectedItems.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 56) {
            if (data == null) {
                refreshList();
                setResult(RESULT_OK);
            } else {
                // The checked company supplies the id and a name without search highlight tags
                DmsCompanyInfoData dmsCompanyInfoData = (DmsCompanyInfoData) data.getSerializableExtra("return_data");
                // Relies on confirmGenerateBusiness having appended the unchecked row to selectedItems before
                // it launched the check.
                DisCustListItem disCustListItem = selectedItems.get(selectedItems.size() - 1);
                // The queued row is overwritten in place before submitSelectedWithState is called;
                // its other fields are kept.
                disCustListItem.setId(dmsCompanyInfoData.getId());
                // Example: a checked name "<em>Acme</em> Trading" becomes "Acme Trading"; each
                // replace removes every occurrence of its tag.
                disCustListItem.setCustname(dmsCompanyInfoData.getName().replace("<em>", "").replace("</em>", ""));
                submitSelectedWithState("/PcustController/updatePublicToBusiness", "生成商机");
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        businessView = findViewById(R.id.tv_business);
        deleteView = findViewById(R.id.tv_delete);
        customerCountLayout = findViewById(R.id.ll_customer_count);

        setPageTitle("公海客户");
        actionView.setGone(2);
        // The customer count strip from the layout is hidden on this screen.
        customerCountLayout.setVisibility(View.GONE);

        // Child clicks are routed by view id: the select icon toggles selection and the two
        // right-menu entries open a confirmation for that position; other ids are ignored.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        // The bottom buttons act on the current selection rather than on a single row.
        businessView.setOnClickListener(v -> onBusinessClick(v));
        deleteView.setOnClickListener(v -> onDeleteClick(v));
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_select) {
            toggleItemSelected(position);
        } else if (view.getId() == R.id.right_menu_business_public_sea) {
            confirmGenerateBusiness(position);
        } else if (view.getId() == R.id.right_menu_delete_public_sea) {
            confirmMoveToRecycle(position);
        }
    }

    /**
     * Bulk generation submits at once, without the confirmation the row menu shows.
     */
    private void onBusinessClick(View view) {
        generateBusinessForSelected();
    }

    private void onDeleteClick(View view) {
        confirmMoveSelectedToRecycle();
    }

    private void confirmGenerateBusiness(int position) {
        // Message and listener are both set here because the recycle confirmations reuse the same
        // dialog with different text.
        confirmDialog.setMessage("确认生成商机?");
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // The row is looked up only when OK is pressed, using the position captured at
                // click time; a null item makes OK do nothing.
                DisCustListItem item = (DisCustListItem) adapter.getItem(position);
                if (item != null) {
                    // Rows that already have an id go straight to the inherited single-row submit
                    // with the business endpoint.
                    if (item.getId() != null) {
                        selectItemAndSubmit(position, "/PcustController/updatePublicToBusiness", "生成商机");
                    } else {
                        // A customer without id has to be checked first; the result comes back in onActivityResult
                        selectedItems.add(item);
                        Intent intent = DmsCheckCustomerActivity.newIntent(DTPublicSeaActivity.this, 3, item);
                        startActivityForResult(intent, 56);
                    }

                }


            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    private void generateBusinessForSelected() {
        submitSelectedWithState("/PcustController/updatePublicToBusiness", "生成商机");
    }

    private void confirmMoveToRecycle(int position) {
        confirmDialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // The "D" type with updatePublicToRecy moves the row into the recycle bin; the
                // recycle-bin screen sends "O" to the same endpoint for the reverse.
                selectItemAndSubmitWithType(position, "/PcustController/updatePublicToRecy", "D", "删除");

            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    private void confirmMoveSelectedToRecycle() {
        confirmDialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {

                // Same endpoint and "D" type as the row action, applied to the whole selection.
                submitSelectedWithStateType("/PcustController/updatePublicToRecy", "D", "删除");

            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }
}
