/*
 * Shows one collaboration application, received as a serializable SynergyBean extra, and lets the
 * user accept or reject it. Agree calls the presenter's loadSynergyApply directly. Reject first
 * asks for confirmation in a reused OkCancelDialog and calls refreshSynergyApply only on OK. When
 * the presenter calls hideApplyLoading, the activity finishes.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.SynergyApply;
import com.altebex.yiyuntong.model.SynergyBean;
import com.altebex.yiyuntong.mvp.module.contacts.SynergyApplyContract;
import com.altebex.yiyuntong.mvp.presenter.SynergyPresenter;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class SynergyRlatOperationActivity extends BaseActivity implements SynergyApplyContract.View2 {

    private SynergyApplyContract.Presenter presenter;
    protected OkCancelDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synergy_rlat_operation);

        showReturnButton();
        setPageTitle("协同关系处理");

        presenter = new SynergyPresenter<>(this);

        // showApplyInfo needs the SynergyBean extra stored under the class's simple name, as
        // SynergyRelationshipActivity puts it.
        showApplyInfo();

        findViewById(R.id.v_agree).setOnClickListener(v -> onAgreeClick(v));
        findViewById(R.id.v_reject).setOnClickListener(v -> confirmReject(v));
    }

    private void onAgreeClick(View view) {
        presenter.loadSynergyApply();
    }

    private void confirmReject(View view) {
        showConfirmDialog("确定拒绝？", new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                presenter.refreshSynergyApply();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void showApplyInfo() {
        SynergyBean synergy = (SynergyBean) getIntent().getSerializableExtra(SynergyBean.class.getSimpleName());
        ContactData contact = synergy.getContactData();
        SynergyApply synergyApply = synergy.getSynergyApply();
        setTextById(R.id.tv_company, synergy.getCompany());
        setTextById(R.id.tv_name, contact.getUsername());
        setTextById(R.id.tv_post, contact.getPostName());
        // The remark is concatenated as it is, so a null remark prints as the text "null" after
        // the prefix.
        setTextById(R.id.tv_remark, "备注：" + synergyApply.getRemark());
        // Type "1" selects the customer request text. Any other value, including null, selects the
        // supplier text.
        setTextById(R.id.tv_content, "1".equals(synergyApply.getType()) ? "请求添加你为客户" : "请求添加你为供应商");

        ImageView avatar = findViewById(R.id.iv_userhead);
        TextView avatarText = findViewById(R.id.usericon_tv);
        ImageUtils.showAvatar(this, contact.getUserPhoto(), contact.getUsername(), avatar, avatarText);
    }

    private void showConfirmDialog(String labelText, OkCancelDialog.OkCancelListener listener) {
        // The dialog is created once. Each call replaces its listener and message, so only the
        // latest caller's callbacks run.
        if (dialog == null) {
            dialog = new OkCancelDialog(this);
            dialog.setTitle("提示");
            dialog.setOkText("确定");
            dialog.setCancelText("取消");
        }
        dialog.setOkCancelListener(listener);
        dialog.setMessage(labelText);
        dialog.show();
    }

    @Override
    public void showApplyLoading() {

    }

    @Override
    public void hideApplyLoading() {
        // The presenter calls this as its end signal, so the screen closes once the accept or
        // reject request is done.
        finish();
    }
}
