/*
 * Collects a real name and an ID card number, checks them locally, and then either submits them
 * through WalletApi.identityAuth or hands them to SetPayPwdActivity, depending on the fromKey
 * passed to start. start puts fromKey in the intent extras. initData copies it into fromType and
 * relabels the button for the submit case. onClick and onBackPressed then route taps by that
 * value. For fromType 1, leaving the screen is guarded by a confirm dialog instead of closing at
 * once.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.CommonDialog;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.utils.ClickUtil;
import com.velnetor.neteaselib.base.utils.EditTextUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.http.WalletApi;
import com.velnetor.neteaselib.wallet.widget.NoEmojiEditText;

public class IdentityAuthenActivity extends BaseActivity {
    CommonDialog dialog;
    private NoEmojiEditText nameEdit;
    private NoEmojiEditText idCardEdit;
    private Button nextButton;
    /**
     * Stays -1 when initData gets no bundle. bundle.getInt gives 0 for a missing key. Only 1, 2
     * and 3 lead anywhere in submitIdentity.
     */
    private int fromType = -1;

    /**
     * 显示页面
     */
    public static void start(Activity context, int fromKey) {
        Intent intent = new Intent(context, IdentityAuthenActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("fromKey", fromKey);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    /**
     * 提交实名认证
     */
    private void submitIdentity() {
        // Both inputs are trimmed and checked before fromType is looked at. Every mode therefore
        // rejects an empty name, or an ID string that StringUtils.isIdCard refuses, with a toast
        // and no further action.
        String userName = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(userName)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_name_error));
            return;
        }

        String idCard = idCardEdit.getText().toString().trim();
        if (!StringUtils.isIdCard(idCard)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_id_card_error));
            return;
        }

        // Mode 3 submits directly and shows a progress dialog while IdentitySubmitCallback waits
        // for the reply. Modes 1 and 2 pass the name and ID on to SetPayPwdActivity with mode 4.
        // Any other value does nothing after validation.
        if (fromType == 3) {
            DialogManager.getInstance().showProgressDialog(activity, getString(R.string.jrmf_w_loading), this);
            WalletApi.identityAuth(activity, userId, thirdToken, userName, idCard, new IdentitySubmitCallback(this, userName, idCard));
        } else if (fromType == 1 || fromType == 2) {
            SetPayPwdActivity.startWithIdentity(IdentityAuthenActivity.this, userName, idCard, 4);
        }
    }

    /**
     * 显示退出提示Dialog
     */
    private void showExitDialog() {
        // The confirm dialog asking whether to give up real-name authentication is built on first
        // use and reused on later back presses. Its ExitDialogListener holds this activity.
        if (dialog == null) {
            dialog = DialogManager.getInstance().createConfirmDialog(activity, "您确定放弃实名认证吗？", "确定", "取消", new ExitDialogListener(IdentityAuthenActivity.this));
        }
        dialog.show(getSupportFragmentManager(), "input_pwd_error");
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        nameEdit = (NoEmojiEditText) findViewById(R.id.cet_name);
        idCardEdit = (NoEmojiEditText) findViewById(R.id.cet_idCardNum);
        nextButton = (Button) findViewById(R.id.btn_next);
        EditTextUtils.showSoftInput(nameEdit);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("实名认证");
        if (bundle == null)
            return;
        fromType = bundle.getInt("fromKey");
        // Only the direct-submit mode changes the button label; other modes keep the layout's
        // text.
        if (fromType == 3)
            nextButton.setText("确认提交");
    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_identity_authen;
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the title bar arrow: mode 1 asks first,
        // every other mode leaves at once.
        if (fromType == 1) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) { // 返回
            if (fromType == 1)
                showExitDialog();
            else
                finish();
        } else if (id == R.id.btn_next) { //下一步
            // Taps that ClickUtil reports as too quick are dropped, so one press does not start
            // two submissions.
            if (ClickUtil.isFastClick())
                return;
            submitIdentity();
        }
    }
}
