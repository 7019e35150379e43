/*
 * Runs a two-step screen that takes a real name and ID card number, then a pay password of at
 * least six characters, and sends it with one of three RpHttpManager calls. start passes two int
 * flags as extras, and initViews uses them either to open on the identity step or to go straight
 * to the password step. onClick reads the Next button's current label to tell which step is
 * showing. It then checks the two flags in the same order as initViews to pick set, modify or
 * real-name authentication.
 */
package com.velnetor.neteaselib.rp.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.utils.ClickUtil;
import com.velnetor.neteaselib.base.utils.EditTextUtils;
import com.velnetor.neteaselib.base.utils.LogUtil;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.base.view.floattextview.FloatingLabelTextView;
import com.velnetor.neteaselib.base.view.passwordview.GridPasswordView;
import com.velnetor.neteaselib.rp.http.RpHttpManager;
import com.velnetor.neteaselib.rp.widget.ActionBarView;

/**
 * 类名：SettingPswdActivity
 * 功能：设置支付密码Activity
 */

public class SettingPswdActivity extends BaseActivity {

    private ActionBarView actionBar;
    //当前步骤: 真实名
    private FloatingLabelTextView ftvRealName;
    //当前步骤: 身份证
    private FloatingLabelTextView ftvIdentityNo;
    //当前步骤: 支付密码
    private LinearLayout passwordLayout;
    //真实名，身份证号
    private static String realName, idCardNo;
    private GridPasswordView gridPasswordView;
    private Button btnNext;
    private TextView paymentPwdText;

    //是否真实名，用户是否完善了信息
    private int isAuthentication, isComplete;

    /**
     * The two extra keys must match the ones initViews reads back; a flag value of 1 means yes and
     * any other value means no.
     */
    public static void start(Activity activity, int isCompleteInfo, int isAuthentication) {
        LogUtil.debug("tag", "/isCompleteInfo  " + isCompleteInfo);
        Intent intent = new Intent(activity, SettingPswdActivity.class);
        intent.putExtra("isComplete", isCompleteInfo); //用户是否完善了信息
        intent.putExtra("isAuthentication", isAuthentication); //是否真实名
        activity.startActivity(intent);
    }


    /**
     * 真实名认证并设置支付密码接口
     *
     * @param payPassword 支付密码
     */
    private void authenticateRealName(String payPassword) {
        // This is the only caller, and it runs only when neither flag is 1, after checkInput has
        // stored the name and ID number.
        RpHttpManager.realNameAuth(userId, token, realName, idCardNo, payPassword, new PswdAuthCallback(SettingPswdActivity.this));
    }

    /**
     * 支付密码设置
     */
    private void setPayPassword(String payPassword) {
        RpHttpManager.setPayPwd(userId, token, payPassword, new PswdSetCallback(SettingPswdActivity.this));
    }

    /**
     * 支付密码修改
     */
    private void modifyPayPassword(String payPassword) {
        // Of the three submit paths, this is the only one that shows a loading dialog before its
        // request.
        DialogManager.getInstance().showLoading(context, getString(R.string.loading), this);

        RpHttpManager.modifyPayPwd(context, userId, token, payPassword,
                new PswdModifyCallback(this));
    }


    /**
     * 检查用户输入的真实名和身份证号码是否有误
     */
    private void checkInput() {
        // The name only needs to be non-empty after trimming. The ID number is checked only after
        // the name passes, so each click shows at most one toast.
        String realname = ftvRealName.getText().toString().trim();
        if (StringUtils.isEmpty(realname)) {
            ToastUtil.showToast(context, getString(R.string.name_error));

        } else {
            String identityNo = ftvIdentityNo.getText().toString().trim();
            if (!StringUtils.isIdCardNo(identityNo)) {
                ToastUtil.showToast(context, getString(R.string.id_card_error));
            } else {
                // The values are stored only when both checks pass. The label change in
                // showPasswordStep then sends the next click to the submit branch.
                realName = realname;
                idCardNo = identityNo;
                showPasswordStep(true);
            }
        }
    }

    @Override
    public void initViews() {
        // A missing extra gives -1, which is not 1, so an intent without flags starts on the
        // identity step.
        isAuthentication = getIntent().getIntExtra("isAuthentication", -1);
        isComplete = getIntent().getIntExtra("isComplete", -1);

        actionBar = (ActionBarView) findViewById(R.id.actionbar);
        paymentPwdText = (TextView) findViewById(R.id.payment_pwd_text);
        ftvRealName = (FloatingLabelTextView) findViewById(R.id.ftv_realname);
        ftvIdentityNo = (FloatingLabelTextView) findViewById(R.id.ftv_identityno);
        btnNext = (Button) findViewById(R.id.btn_next);

        passwordLayout = (LinearLayout) findViewById(R.id.payment_password_lly);
        gridPasswordView = (GridPasswordView) findViewById(R.id.grid_psd_view);


        // isComplete is tested before isAuthentication here and in onClick, so when both are 1 the
        // set-password path wins on both screens.
        if (isComplete == 1) {
            //已经完善信息，跳转到输入支付密码界面
            LogUtil.debug("tag", "已经假实名");
            showPasswordStep(true);
        } else if (isAuthentication == 1) {
            //已经真实名，跳转到输入支付密码界面
            LogUtil.debug("tag", "已经真实名");
            showPasswordStep(false);
        } else {
            //第一次，没有进行真实名的
            LogUtil.debug("tag", "没有真实名");
            actionBar.setTitle(getString(R.string.jrmf_rp_identity_actionbar_sm));
            btnNext.setText(getString(R.string.jrmf_rp_identity_bt_next));
            // Only the name and ID fields stay visible, and the Next label set just above is what
            // makes onClick run checkInput.
            passwordLayout.setVisibility(View.GONE);
            // 设置输入框能获得焦点
            EditTextUtils.requestFocus(ftvRealName.getEditText());
        }
    }

    /**
     * 显示支付密码界面
     *
     * @param isShowPswdText 是否显示文字
     */
    public void showPasswordStep(boolean isShowPswdText) {
        // The explanatory text shows after the identity step or when isComplete is 1, and stays
        // hidden when only isAuthentication is 1.
        if (isShowPswdText) {
            paymentPwdText.setVisibility(View.VISIBLE);
        } else {
            paymentPwdText.setVisibility(View.GONE);
        }
        ftvRealName.setVisibility(View.GONE);
        ftvIdentityNo.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.VISIBLE);

        // The grid starts empty every time this step is shown.
        gridPasswordView.clearPassword();
        // 设置输入框能获得焦点
        EditTextUtils.requestFocus(gridPasswordView.getEditText());

        actionBar.setTitle(getString(R.string.jrmf_rp_identity_actionbar_mm));
        // Once this label replaces the Next string, the comparison in onClick fails and later
        // clicks go to the submit branch.
        btnNext.setText(getString(R.string.jrmf_rp_identity_bt_ok));

    }

    @Override
    public void initListeners() {
        actionBar.getIvBack().setOnClickListener(this);
        btnNext.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_setting_pswd;
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.btn_next) {
            // A tap that ClickUtil marks as a fast double click is ignored, so one press does not
            // trigger two requests.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            // The step is worked out from the button text, so the label strings set in initViews
            // and showPasswordStep must stay distinct.
            if (btnNext.getText().toString().equals(getString(R.string.jrmf_rp_identity_bt_next))) {
                checkInput();
            } else {
                // 输入完成，联网获取数据
                if (gridPasswordView.getPassWord().length() < 6) {
                    // For example, a five-character entry stops here with a toast and no request
                    // is sent.
                    ToastUtil.showNoWaitToast(SettingPswdActivity.this, "请设置正确的支付密码");
                    return;
                }

                if (isComplete == 1) {
                    setPayPassword(gridPasswordView.getPassWord());
                } else if (isAuthentication == 1) {
                    modifyPayPassword(gridPasswordView.getPassWord());
                } else {
                    authenticateRealName(gridPasswordView.getPassWord());
                }

            }
        }
    }

}
