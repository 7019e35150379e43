/*
 * Lets the user search for a name and submits it to a CheckPresenter, which reports back through
 * showResult. A true result shows a confirmation text. A false result opens the shared OK/cancel
 * dialog and offers to start the add-customer screen, prefilled with the searched name. The views
 * are bound before the presenter is built, so showResult can always rely on hintView and
 * searchEdit.
 */
package com.altebex.yiyuntong.activity.apply.distributor.business_report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.activity.apply.distributor.add_customer.DmsAddCustomerActivity;
import com.altebex.yiyuntong.mvp.contract2.SingleStringContract;
import com.altebex.yiyuntong.mvp.presenter4.CheckPresenter;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class BusinessReportActivity extends BaseDMSActivity implements SingleStringContract.SingleStringView {

    private EditText searchEdit;
    private TextView hintView;
    private View searchButton;

    private SingleStringContract.SingleStringPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_report);
        showReturnButton();
        setPageTitle("报备查询");
        searchButton = findViewById(R.id.tv_search);
        hintView = (TextView) findViewById(R.id.tv_hint);
        searchEdit = (EditText) findViewById(R.id.et_search);
        // The presenter gets this activity as its view, so its answer arrives through showResult.
        presenter = new CheckPresenter<>(this);
        searchButton.setOnClickListener(v -> {
            onSearchClick(v);
        });
    }

    private void onSearchClick(View view) {
        // Empty input is ignored silently, so the presenter only ever receives at least one
        // character.
        if (!TextUtils.isEmpty(searchEdit.getText())) {
            presenter.submitString(searchEdit.getText().toString());
        }
    }

    @Override
    public void showResult(boolean success) {
        if (success) {
            hintView.setText("商机已报备!");
        } else {
            // The listener is set again on every false result, so only the latest one is acted on.
            dialog.setMessage("商机未报备，是否立即添加？");
            dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {

                @Override
                public void onOk() {
                    // 确定--跳转到新增客户详情
                    Intent addCustomerIntent = DmsAddCustomerActivity.getStartIntent(BusinessReportActivity.this, 1, 1, null, null, null);
                    // The name is read when OK is pressed, not when the search was sent, so any
                    // edits made in between are carried over.
                    addCustomerIntent.putExtra("customerName", searchEdit.getText().toString());
                    startActivityForResult(addCustomerIntent,56);
                }

                @Override
                public void onCancel() {
                }

            });
            dialog.show();
        }
    }
}
