/*
 * Collects a real name and an ID number, submits them for real-name verification and reports
 * whether that identity already exists and is bound. Two text watchers recompute the next button's
 * state on every edit. A tap on next, filtered by the fast-click check, runs submitUserInfo. That
 * method validates the ID format before calling the server, and it finishes the activity when the
 * call returns without a client error.
 */
package com.velnetor.neteaselib.rp.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.utils.ClickUtil;
import com.velnetor.neteaselib.base.utils.EditTextUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.base.view.ClearEditText;
import com.velnetor.neteaselib.rp.http.PaymentApi;
import com.velnetor.neteaselib.rp.widget.ActionBarView;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserInfoActivity extends BaseActivity {
    private ClearEditText nameEdit;
    private ClearEditText identityEdit;
    private Button nextButton;

    /**
     * 供外部调用接口
     *
     * @param activity 上下文
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CheckUserInfoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_check_userinfo;
    }

    @Override
    public void initViews() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        nameEdit = (ClearEditText) findViewById(R.id.et_username);
        identityEdit = (ClearEditText) findViewById(R.id.et_identity);
        nextButton = (Button) findViewById(R.id.btn_next);

        EditTextUtils.showSoftInput(nameEdit);
        // Starts disabled because both fields are empty when the screen opens.
        setNextEnabled(false);
    }

    @Override
    public void initListeners() {
        actionBarView.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Both watchers call the same updateNextButton, so an edit to either field rechecks both
        // fields.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
        identityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
    }

    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            setViewEnabled(nextButton, true);
            nextButton.setBackgroundResource(R.drawable.jrmf_rp_selector_common_btn);
            nextButton.setTextColor(getResources().getColor(R.color.jrmf_b_white));
        } else {
            setViewEnabled(nextButton, false);
            nextButton.setBackgroundResource(R.drawable.jrmf_rp_bg_gray_round);
            nextButton.setTextColor(getResources().getColor(R.color.jrmf_rp_black));
        }
    }

    /**
     * Enables the button only when both trimmed fields are non-empty. The ID format is not checked
     * here; that happens in submitUserInfo.
     */
    final void updateNextButton() {
        String userName = nameEdit.getText().toString().trim();
        String identity = identityEdit.getText().toString().trim();
        if (StringUtils.isNotEmpty(userName) && StringUtils.isNotEmpty(identity)) {
            setNextEnabled(true);
        } else {
            setNextEnabled(false);
        }
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.btn_next) {
            // Rapid repeated taps are dropped so that one tap sends at most one request.
            if (!ClickUtil.isFastClick()) {
                submitUserInfo();
            }
        } else if (id == R.id.iv_back) {
            finish();
        }
    }


    private void submitUserInfo() {
        final String verifyName = nameEdit.getText().toString().trim();
        // The name is checked again at submit time; if it is blank, a toast shows and no request
        // is made.
        if (StringUtils.isEmpty(verifyName)) {
            ToastUtil.showToast(context, getString(R.string.name_tip));
        } else {
            String idCard = identityEdit.getText().toString().trim();
            // An ID that fails isIdCard gets its own toast and no request is sent.
            if (!StringUtils.isIdCard(idCard)) {
                ToastUtil.showToast(context, getString(R.string.idcard_tip));
            } else {
                DialogManager.getInstance().showLoading(context, getString(R.string.loading), CheckUserInfoActivity.this);

                PaymentApi.verifyRealName(context, userId, token, verifyName, idCard, new HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject response, JrmfClientException e) {
                        DialogManager.getInstance().dismissLoading(context);
                        try {
                            if (e == null) {
                                // Outcomes: exist "T" with isBind "F" shows real_name_tip; exist
                                // "T" with any other isBind shows already_bind_tip; any other
                                // exist value shows no toast. Each of these outcomes then finishes
                                // the activity.
                                if ("T".equals(response.getString("exist"))) {
                                    if ("F".equals(response.getString("isBind"))) {
                                        ToastUtil.showToast(context, getString(R.string.real_name_tip));
                                    } else {
                                        ToastUtil.showToast(context, getString(R.string.already_bind_tip));
                                    }
                                }
                                finish();
                            }
                        } catch (JSONException e1) {

                        }
                    }
                });
            }
        }
    }
}
