/*
 * Lets a user name a new organization or switch to joining an existing one, carrying the "user"
 * and "registerFlag" extras into both paths. A non-empty trimmed name goes with the account to
 * CompanyCreatePresenter, which is built with this activity as its view. The view callbacks then
 * show a confirmation dialog, open login or open main. A successful join on the child screen is
 * passed up as RESULT_OK and this screen finishes.
 */
package com.altebex.yiyuntong.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.contract3.KeyValueView;
import com.altebex.yiyuntong.mvp.presenter5.CompanyCreatePresenter;
import com.altebex.yiyuntong.mvp.view.CreateOrganizationView;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class CreateOrganizationActivity extends BaseActivity implements CreateOrganizationView {
    private EditText nameEdit;
    private KeyValueView presenter;
    private String userAccount;
    private String registerFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_org_layout);
        showReturnButton();
        setPageTitle("创建新组织");
        userAccount = getIntent().getStringExtra("user");
        registerFlag = getIntent().getStringExtra("registerFlag");
        nameEdit = findViewById(R.id.organization_name);
        findViewById(R.id.to_joinOrgan).setOnClickListener(this::onJoinOrganizationClick);
        findViewById(R.id.create_btn).setOnClickListener(this::onCreateClick);
        // The presenter is created after the extras are read because registerFlag goes into its
        // constructor; a missing extra is passed on as null.
        presenter = new CompanyCreatePresenter(this,navigator,this,registerFlag);
    }

    private void onJoinOrganizationClick(View view) {
        openJoinOrganization();
    }
    private void onCreateClick(View view) {
        submitCreateOrganization();
    }
    @Override
    public void onCreateSucceeded() {
        // RESULT_OK tells the activity that started this one that an organization was created, and
        // then login is opened.
        setResult(RESULT_OK);
        navigator.openLogin();
    }
    @Override
    public void onCreateFailed() {
        navigator.openMain();
    }
    @Override
    public void showCreateSuccessDialog() {
        OkCancelDialog okCancelDialog = new OkCancelDialog(this);
        okCancelDialog.setTitle("创建成功");
        okCancelDialog.setMessage("请耐心等待审核，是否立刻前往登录页面？");
        okCancelDialog.setOkText("确定");
        okCancelDialog.setCancelText("取消");
        // Only OK leads on to login; Cancel has no action of its own, so the user stays on this
        // screen.
        okCancelDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                onCreateSucceeded();
            }

            @Override
            public void onCancel() {

            }
        });
        okCancelDialog.show();
    }

    private void submitCreateOrganization() {
        // A name of only whitespace trims to empty and is rejected here, so setPair is never
        // called with a blank name.
        if (TextUtils.isEmpty(getTrimmedInput(nameEdit))) {
            showToast("请输入组织名称");
            return;
        }
        presenter.setPair(getTrimmedInput(nameEdit),userAccount);
    }

    private void openJoinOrganization() {
        Intent intent = new Intent(CreateOrganizationActivity.this, NewJoinOrganizationActivity.class);
        intent.putExtra("registerFlag",registerFlag);
        intent.putExtra("user",userAccount);
        intent.putExtra("showClose",true);
        // 0x3a is also the request code checked in onActivityResult, so the two values must match.
        startActivityForResult(intent, 0x3a);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled join or any other request code leaves this screen
        // open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x3a) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
