/*
 * Lists public-sea customers and lets the user move them either one row at a time from the row
 * menu or in bulk from the bottom buttons. A customer can go back to the private sea (status 1
 * posted to "/updateCrmCustPrivate") or into the recycle bin (status -1 posted to
 * "/updateCrmCustStatus"). Every move goes through the inherited selectAndPost or
 * batchPostSelected, and this class only picks the status, path and label. A single retrieve may
 * first go through CrmCheckCustomerActivity when the customer has no id. In that case the customer
 * is parked in a field until onActivityResult gets the checked id back and posts it.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.publicsea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.add_customer.CrmCheckCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseCustomerActivity;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.adapter.CRMPublicSeaCustomerAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmCompanyInfoData;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class PublicSeaCustomerActivity extends CRMBaseCustomerActivity {

    private TextView retrievePrivateSeaButton;
    private TextView removeButton;
    private LinearLayout customerCountLayout;
    /**
     * Customer waiting on the duplicate check. It is set just before CrmCheckCustomerActivity is
     * started and read when its result arrives, so it stays null until a check has been launched.
     */
    private CRMCustomerData pendingCheckCustomer;

    public static Intent newIntent(Context context) {

        return new Intent(context, PublicSeaCustomerActivity.class);
    }

    @Override
    protected int getCustomerType() {
        // Type 0 here and -1 in the recycle-bin screen. The same codes are the status arguments
        // used to send customers to the public sea (0) and to the recycle bin (-1).
        return 0;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_crm_public_sea_customer;
    }

    @Override
    protected void onShowTypeTwo() {

    }

    @Override
    protected String getListUrl() {

        return "/getCustomerList";
    }

    @Override
    protected CRMCustomerBaseAdapter createAdapter() {

        return new CRMPublicSeaCustomerAdapter(R.layout.item_crm_public_sea);
    }

    @Override
    protected void openSearch() {

        // Request code 57 is shared with the duplicate check started in
        // confirmRetrieveToPrivateSea, so onActivityResult tells the two apart only by whether the
        // result carries data.
        startActivityForResult(PublicSeaSearchActivity.newIntent(this), 57);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 57) {//查重后拿到的id去回私海
            // A result with no data is taken as the search screen returning: the list is reloaded
            // and OK is passed on to whoever opened this screen.
            if (data == null) {
                refreshList();
                setResult(Activity.RESULT_OK);
            } else {
                CrmCompanyInfoData item = (CrmCompanyInfoData) data.getSerializableExtra("return_data");
                // The customer kept in confirmRetrieveToPrivateSea before the duplicate check.
                CRMCustomerData selectedCustomer = pendingCheckCustomer;
                selectedCustomer.setId(item.getId());
                // Search highlight tags are stripped before the name is stored, e.g.
                // "<em>Acme</em> Ltd" becomes "Acme Ltd".
                selectedCustomer.setCompanyName(item.getName().replace("<em>", "").replace("</em>", ""));
                // Posts status 1 for that customer alone, which now carries the id from the check.
                selectedCustomers.clear();
                selectedCustomers.add(selectedCustomer);
                batchPostSelected(1, "/updateCrmCustPrivate", "捞回私海");

            }

        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        setPageTitle("公海客户");
        retrievePrivateSeaButton = (TextView) findViewById(R.id.tv_retrieve_private_sea);
        removeButton = (TextView) findViewById(R.id.tv_remove_recycle_bin);
        customerCountLayout = (LinearLayout) findViewById(R.id.ll_customer_count);
        actionView.setGone(2);
        customerCountLayout.setVisibility(View.GONE);

        // Row child clicks are routed by view id: the select box toggles selection, and the two
        // right-menu entries act on that row alone.
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        retrievePrivateSeaButton.setOnClickListener(this::onRetrievePrivateSeaClick);
        removeButton.setOnClickListener(this::onRemoveRecycleBinClick);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_select) {
            this.toggleSelect(position);
        } else if (view.getId() == R.id.right_menu_retrieve) {
            confirmRetrieveToPrivateSea(position);
        } else if (view.getId() == R.id.right_menu_remove) {
            showRemoveDialog(position);
        }
    }

    private void onRetrievePrivateSeaClick(View view) {

        retrieveSelectedToPrivateSea();

    }

    private void onRemoveRecycleBinClick(View view) {
        confirmMoveSelectedToRecycle();
    }

    private void confirmRetrieveToPrivateSea(int position) {

        dialog.setMessage("确认捞回私海?");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // The item is looked up by position when OK is pressed, not when the dialog
                // opened. If there is no item at that position, OK does nothing.
                CRMCustomerData customer = (CRMCustomerData) adapter.getItem(position);
                if (null != customer) {//捞回私海时候判断一下那个用户是否是有id的，没id也就是没查重的，需要先去查重一下
                    // A customer without an id goes to the duplicate check first only when the IM
                    // account equals "1". Otherwise, and whenever an id exists, the move is posted
                    // straight away.
                    if ("1".equals(UserSession.getInstance().getImAccount())) {
                        if (customer.getId() != null) {
                            selectAndPost(position, 1, "/updateCrmCustPrivate", "捞回私海");
                        } else {
                            // Kept so onActivityResult can give it the checked id.
                            pendingCheckCustomer = customer;
                            Intent i = CrmCheckCustomerActivity.newIntent(PublicSeaCustomerActivity.this, 3, customer);
                            startActivityForResult(i, 57);
                        }
                    } else {
                        selectAndPost(position, 1, "/updateCrmCustPrivate", "捞回私海");
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void showRemoveDialog(int position) {
        // The message is set on every call because the same dialog also carries the retrieve
        // prompt.
        dialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                selectAndPost(position, -1, "/updateCrmCustStatus", "丢入回收站");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * The bulk retrieve posts whatever is selected with no confirmation and no duplicate check,
     * unlike the single-row path.
     */
    private void retrieveSelectedToPrivateSea() {
        batchPostSelected(1, "/updateCrmCustPrivate", "捞回私海");
    }


    private void confirmMoveSelectedToRecycle() {
        // Bulk removal confirms first, with the same message as the single-row removal.
        dialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                batchPostSelected(-1, "/updateCrmCustStatus", "丢入回收站");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }


}
