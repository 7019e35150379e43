/*
 * Collects a real name and an ID number and submits them for real-name verification, then closes
 * with a pass or fail toast. initViews binds the fields and raises the keyboard on the name field.
 * initListeners wires the next button and the back icon. A tap on next runs validateInput and then
 * submitCertification. Leaving with the back key or the back icon never finishes directly: it
 * opens a confirmation dialog, and the dialog's choice comes back through the TipsDialogListener
 * callbacks.
 */
package com.velnetor.neteaselib.rp.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.fragment.TipsDialogFragment;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.utils.ClickUtil;
import com.velnetor.neteaselib.base.utils.EditTextUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.base.view.floattextview.FloatingLabelTextView;
import com.velnetor.neteaselib.rp.http.PaymentApi;
import com.velnetor.neteaselib.rp.widget.ActionBarView;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationActivity extends BaseActivity implements TipsDialogFragment.TipsDialogListener {

    private Button nextButton;
    FloatingLabelTextView realNameText;
    private FloatingLabelTextView identityNoText;
    /**
     * Assigned only in showAbandonDialog. dismissTips and dismissTipsAndFinish dereference it, so
     * they depend on that dialog having been shown first.
     */
    private TipsDialogFragment tipsDialog;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_certification;
    }

    @Override
    public void initViews() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        realNameText = (FloatingLabelTextView) findViewById(R.id.ftv_realname);
        identityNoText = (FloatingLabelTextView) findViewById(R.id.ftv_identityno);
        nextButton = (Button) findViewById(R.id.btn_next);
        EditTextUtils.showSoftInput(realNameText.getEditText());
    }

    @Override
    public void initListeners() {
        actionBarView.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click check runs first, and && short-circuits. A rapid second tap is
                // therefore dropped before validation can toast again or send a second request.
                if (!ClickUtil.isFastClick() && validateInput()) {
                    submitCertification();
                }
            }
        });
    }

    /**
     * 验证输入
     */
    final boolean validateInput() {
        // The name only has to be non-blank after trimming, while the ID number must pass
        // StringUtils.isIdCard. Checking stops at the first failure, so only one toast shows at a
        // time.
        if (StringUtils.isEmpty(realNameText.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入正确姓名");
            return false;
        }
        if (!StringUtils.isIdCard(identityNoText.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入正确身份证号");
            return false;
        }
        return true;
    }

    /**
     * 再次确认
     */
    private void showAbandonDialog() {
        tipsDialog = DialogManager.getInstance().showTipsDialog(context, "您确定放弃实名认证吗？", "不放弃", "放弃", this);
        // Because the dialog is not cancelable, back presses and outside taps cannot dismiss it,
        // and the user has to pick one of its two buttons.
        tipsDialog.setCancelable(false);
        tipsDialog.show(getSupportFragmentManager(), "tips");
    }

    /**
     * 提交实名认证
     */
    final void submitCertification() {
        // The callback dismisses this loading dialog before anything else, whether the call
        // succeeded or failed.
        DialogManager.getInstance().showLoading(context, getString(R.string.loading), this);
        PaymentApi.verifyRealName(context, userId, token, realNameText.getText().toString().trim(), identityNoText.getText().toString().trim(), new HttpCallBack() {
            @Override
            public void onResponse(JSONObject response, JrmfClientException e) {
                DialogManager.getInstance().dismissLoading(context);
                try {
                    // On a client error nothing else happens: the loading dialog is gone and the
                    // screen stays open for another try.
                    if (e == null) {
                        String authStatus = response.getString("authStatus");
                        // authStatus is parsed as a decimal string, and any value above zero
                        // counts as passed. For example, "1" passes and "0" does not. Both
                        // outcomes finish the activity; only the toast differs.
                        if (StringUtils.isNotEmpty(authStatus) && (Integer.valueOf(authStatus) > 0)) {
                            ToastUtil.showToast(CertificationActivity.this, "实名认证通过");
                            finish();
                        } else {
                            ToastUtil.showToast(CertificationActivity.this, "实名认证未通过");
                            finish();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }


    @Override
    public void dismissTips() {
        tipsDialog.dismiss();
    }

    @Override
    public void dismissTipsAndFinish() {
        tipsDialog.dismiss();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key takes the same confirmation path as the back icon in onClick
        // instead of finishing.
        showAbandonDialog();
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            showAbandonDialog();
        }
    }
}
