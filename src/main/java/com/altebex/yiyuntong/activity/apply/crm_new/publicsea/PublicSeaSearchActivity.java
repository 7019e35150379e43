/*
 * Search screen for public-sea customers, opened from PublicSeaCustomerActivity, whose rows offer
 * the same two moves: back to the private sea with status 1 or into the recycle bin with status
 * -1. Each row action is confirmed in loadingDialog and then handed to the inherited submitAction.
 * When the IM account equals "1", retrieving a customer with no id first opens
 * CrmCheckCustomerActivity. The row position is kept in pendingPosition, and the id the check
 * returns is passed to submitCustomer when the result comes back.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.publicsea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.add_customer.CrmCheckCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseSearchActivity;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.adapter.CRMPublicSeaCustomerAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmCompanyInfoData;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class PublicSeaSearchActivity extends CRMBaseSearchActivity {

    /**
     * Row position of the customer sent to the duplicate check. It is 0 until a check starts and
     * is read back in onActivityResult for request 56.
     */
    private int pendingPosition;

    public static Intent newIntent(Context context) {

        return new Intent(context, PublicSeaSearchActivity.class);
    }

    @Override
    protected String getRequestUrl() {

        return "/getCustomerList";
    }

    @Override
    protected CRMCustomerBaseAdapter createAdapter() {

        return new CRMPublicSeaCustomerAdapter(R.layout.item_crm_public_sea);
    }

    @Override
    protected int getPosition() {

        // 0 matches the public-sea type used by PublicSeaCustomerActivity, while the recycle-bin
        // search returns -1.
        return 0;
    }

    @Override
    protected void onNotOwner() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        // Only request 56 with data leads to a post, and the checked id is passed as a separate
        // argument alongside the stored position. A cancelled check, or one with no data, posts
        // nothing.
        if (requestCode == 56 && data != null) {
            CrmCompanyInfoData item = (CrmCompanyInfoData) data.getSerializableExtra("return_data");
            submitCustomer(pendingPosition, 1, "/updateCrmCustPrivate", "捞回私海", item.getId());
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The soft keyboard is hidden before any row action is handled.
        KeyboardUtils.hideKeyboard(this);
        if (view.getId() == R.id.right_menu_retrieve) {
            moveToPrivateSea(position);
        } else if (view.getId() == R.id.right_menu_remove) {
            moveToRecycleBin(position);
        }
    }

    private void moveToPrivateSea(int position) {
        loadingDialog.setMessage("确认捞回私海?");
        loadingDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // The item is read by position when OK is pressed, and a missing item makes OK do
                // nothing.
                CRMCustomerData customer = (CRMCustomerData) adapter.getItem(position);
                if (null != customer) {//捞回私海时候判断一下那个用户是否是有id的，没id也就是没查重的，需要先去查重一下
                    // This follows the same rule as the list screen. A customer without an id goes
                    // to the duplicate check first when the IM account is "1", and in every other
                    // case the move is submitted at once.
                    if ("1".equals(UserSession.getInstance().getImAccount())) {
                        if (customer.getId() != null) {
                            submitAction(position, 1, "/updateCrmCustPrivate", "捞回私海");
                        } else {
                            pendingPosition = position;
                            Intent i = CrmCheckCustomerActivity.newIntent(PublicSeaSearchActivity.this, 3, customer);
                            startActivityForResult(i, 56);
                        }
                    } else {
                        submitAction(position, 1, "/updateCrmCustPrivate", "捞回私海");
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        loadingDialog.show();
    }


    private void moveToRecycleBin(int position) {
        // The message is reset on each call because loadingDialog also shows the retrieve prompt.
        loadingDialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
        loadingDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                submitAction(position, -1, "/updateCrmCustStatus", "丢入回收站");
            }

            @Override
            public void onCancel() {

            }
        });
        loadingDialog.show();
    }
}
