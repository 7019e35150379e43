/*
 * Shows the distributor's business-opportunity customers by reusing the DTCustomerActivity list
 * screen, which is given its own layout, row adapter, list endpoint, and search and add targets.
 * Row child clicks and the three bottom buttons lead either to single-row or to selected-rows
 * actions. Each action posts to a PbusinessFormalController endpoint with a state code: "O" for
 * public sea, "D" for recycle bin, "A" for generating a formal customer. Public sea and recycle
 * ask for confirmation first through the inherited confirmDialog; generate does not. Every child
 * screen opened here uses request code 56, and a RESULT_OK return reloads the list and passes
 * RESULT_OK up to this screen's caller.
 */
package com.altebex.yiyuntong.activity.apply.distributor.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.bus.EventMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.add_customer.DmsAddCustomerActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTCustomerActivity;
import com.altebex.yiyuntong.adapter.DTBusinessAdapter;
import com.altebex.yiyuntong.adapter.DTCustomerBaseAdapter;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 经销商--商机客户
 */
public class DTBusinessActivity extends DTCustomerActivity {

    private TextView publicSeaView;

    private TextView generateView;

    private TextView removeView;


    public static Intent newIntent(Context context){
        return new Intent(context, DTBusinessActivity.class);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dt_business;
    }

    @Override
    protected DTCustomerBaseAdapter createAdapter() {
        return new DTBusinessAdapter(R.layout.item_dt_business);
    }

    @Override
    protected String getListUrl() {
        // DTBusinessSearchActivity.getRequestUrl returns the same path, so the list and the search
        // screen show the same records.
        return "/PbusinessFormalController/getBusinessCustList";
    }

    @Override
    protected void openSearch() {
        // Request code 56 is the only code onActivityResult reacts to; starting with any other
        // code would skip the reload after the search screen closes.
        startActivityForResult(DTBusinessSearchActivity.newIntent(this), 56);
    }

    @Override
    protected void openAddCustomer() {
        // The detail screen's openCustomerEdit calls the same starter with 3 as the first number
        // and passes the loaded cust, linkman and id; here all three are null.
        startActivityForResult(DmsAddCustomerActivity.getStartIntent(this, 1, 1, null, null, null), 56);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setPageTitle("商机客户");
        publicSeaView = findViewById(R.id.tv_public_sea);
        generateView = findViewById(R.id.tv_generate);
        removeView = findViewById(R.id.tv_remove);

        // Set after super.initViews() has run. Row child ids that onItemChildClick does not list
        // are ignored.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        publicSeaView.setOnClickListener(view -> onPublicSeaClick(view));
        generateView.setOnClickListener(view -> onGenerateClick(view));
        removeView.setOnClickListener(view -> onRemoveClick(view));
    }

    /**
     * iv_select toggles a row in or out of the selection used by the three bottom buttons. content
     * opens the detail screen. The right_menu_* ids act on just the tapped row, without touching
     * the selection buttons.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if(view.getId() == R.id.iv_select){
            toggleItemSelected(position);
        }else if(view.getId() == R.id.content){
            openDetail(position);
        }else if(view.getId() == R.id.right_menu_public_sea){
            confirmMovePublicSeaItem(position);
        }else if(view.getId() == R.id.right_menu_generate){
            generateItem(position);
        }else if(view.getId() == R.id.right_menu_remove){
            removeItem(position);
        }
    }

    private void onPublicSeaClick(View view) {
        confirmMoveSelectedToPublicSea();
    }

    private void onGenerateClick(View view) {
        generateCustomerForSelected();
    }

    private void onRemoveClick(View view) {
        confirmMoveSelectedToRecycle();
    }

    private void openDetail(int position) {
        // Long.valueOf converts the item's id because DTBusinessDetailActivity.newIntent takes a
        // long, which it stores under args_cust_id.
        Long custid = Long.valueOf(((DisCustListItem) adapter.getItem(position)).getCustid());
        startActivityForResult(DTBusinessDetailActivity.newIntent(this, custid), 56);
    }

    /**
     * 转移到公海
     */
    private void confirmMovePublicSeaItem(int selectedPosition) {
        // confirmDialog is shared by every confirm action here. Each call replaces both its
        // message and its listener, so the two must be set together before show().
        confirmDialog.setMessage("是否将客户转移到公海? 操作完成之后可以去公海查看");
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {

            @Override
            public void onOk() {
                // Same endpoint, state code and label as the batch variant, but applied only to
                // the row at selectedPosition.
                selectItemAndSubmitWithBusiness(selectedPosition, "/PbusinessFormalController/updateBusinessToPublic", "O", "舍弃");

            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }


    private void confirmMoveSelectedToPublicSea() {
        confirmDialog.setMessage("是否将客户转移到公海? 操作完成之后可以去公海查看");
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {

            @Override
            public void onOk() {
                submitSelectedWithBusiness("/PbusinessFormalController/updateBusinessToPublic", "O", "舍弃");
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    /**
     * 生成客户
     */
    private void generateItem(int position) {
        // Runs at once with no dialog. It uses the ...AsBusiness helper and
        // updateBusinessToFormal, while public sea and remove use the ...WithBusiness helpers and
        // updateBusinessToPublic.
        selectItemAndSubmitAsBusiness(position, "/PbusinessFormalController/updateBusinessToFormal", "A", "生成客户");
    }

    private void generateCustomerForSelected() {
        submitSelectedAsBusiness("/PbusinessFormalController/updateBusinessToFormal", "A", "生成客户");
    }


    /**
     * 删除
     */
    private void removeItem(int position) {
        confirmDialog.setMessage("是否将客户丢入回收站? 操作完成之后可以去回收站查看");
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {

            @Override
            public void onOk() {
                // Remove posts to the same updateBusinessToPublic endpoint as the public sea
                // action; only the state code ("D" instead of "O") and the label differ.
                selectItemAndSubmitWithBusiness(position, "/PbusinessFormalController/updateBusinessToPublic", "D", "删除");

            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    private void confirmMoveSelectedToRecycle() {
        confirmDialog.setMessage("是否将客户丢入回收站? 操作完成之后可以去回收站查看");
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {

            @Override
            public void onOk() {
                submitSelectedWithBusiness("/PbusinessFormalController/updateBusinessToPublic", "D", "删除");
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
        // Any non-OK result, such as the child being closed with back, leaves the list as it is.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        if(requestCode == 56) {
            refreshList();
            // The list is opened from elsewhere; returning RESULT_OK lets a caller that uses the
            // same check reload as well.
            setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Only type 0 triggers a reload, on the main thread; all other types fall through the switch
     * and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagEvent(EventMessage message) {
        switch (message.getType()) {
            case 0:
                refreshList();
                break;
        }
    }
}
