/*
 * Business-opportunity variant of DTSearchActivity. It supplies the same row adapter and list
 * endpoint as DTBusinessActivity and handles row child taps. Every child tap hides the keyboard
 * first, then opens the detail screen or runs the public sea, generate or remove action for that
 * row. There is no iv_select branch, so rows cannot be batch-selected here. A return with request
 * code 56 and RESULT_OK re-runs the search and passes RESULT_OK back to the list, which opened
 * this screen with 56 and reloads on that result.
 */
package com.altebex.yiyuntong.activity.apply.distributor.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTSearchActivity;
import com.altebex.yiyuntong.adapter.DTBusinessAdapter;
import com.altebex.yiyuntong.adapter.DTCustomerBaseAdapter;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class DTBusinessSearchActivity extends DTSearchActivity {

    public static Intent newIntent(Context context){
        return new Intent(context, DTBusinessSearchActivity.class);
    }


    @Override
    protected DTCustomerBaseAdapter createAdapter() {
        return new DTBusinessAdapter(R.layout.item_dt_business);
    }

    @Override
    protected String getRequestUrl() {
        return "/PbusinessFormalController/getBusinessCustList";
    }
    @Override
    protected void initViews() {
        super.initViews();
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        // Both confirm methods below set their own message before show(), so this default is
        // replaced whenever they run.
        dialog.setMessage("是否将客户丢入回收站? 操作完成之后可以去回收站查看");
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Runs for every child tap, including taps on ids that lead to no action.
        KeyboardUtils.hideKeyboard(this);
        if(view.getId() == R.id.content){
            openDetail(position);
        }else if(view.getId() == R.id.right_menu_public_sea){
            confirmMovePublicSeaItem(position);
        }else if(view.getId() == R.id.right_menu_generate){
            generateItem(position);
        }else if(view.getId() == R.id.right_menu_remove){
            removeItem(position);
        }
    }
    /**
     * 打开详情
     */
    private void openDetail(int position) {
        // Long.valueOf converts the item's id because DTBusinessDetailActivity.newIntent takes a
        // long.
        Long custid = Long.valueOf(((DisCustListItem)adapter.getItem(position)).getCustid());
        startActivityForResult(DTBusinessDetailActivity.newIntent(this,custid),56);
    }
    /**
     * 转移到公海
     */
    private void confirmMovePublicSeaItem(int position) {
        dialog.setMessage("是否将客户转移到公海? 操作完成之后可以去公海查看");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {

            @Override
            public void onOk() {
                // Public sea and remove use submitStateChangeNoDbc, while generate uses
                // submitBusinessStateWithDbc; keep that pairing when changing these actions.
                submitStateChangeNoDbc(position, "/PbusinessFormalController/updateBusinessToPublic", "O", "舍弃");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * 生成客户
     */
    private void generateItem(int position) {
        // Runs immediately with no confirmation dialog.
        submitBusinessStateWithDbc(position, "/PbusinessFormalController/updateBusinessToFormal", "A", "生成客户");
    }

    /**
     * 删除
     */
    private void removeItem(int position) {
        dialog.setMessage("是否将客户丢入回收站? 操作完成之后可以去回收站查看");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {

            @Override
            public void onOk() {
                // Same endpoint as public sea; only the state code "D" and the label differ.
                submitStateChangeNoDbc(position,"/PbusinessFormalController/updateBusinessToPublic","D","删除");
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
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        if(requestCode == 56) {
            // Reloads the results after the detail screen returns RESULT_OK, then reports
            // RESULT_OK to the list that opened this search.
            refresh();
            setResult(Activity.RESULT_OK);
        }
    }
}
