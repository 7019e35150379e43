/*
 * Shows one company contact, either as an empty form for adding a contact or as a read-only detail
 * view of an existing one. The mode depends only on whether the intent carries a contact bean. In
 * detail mode the owner can switch to editing, and the contact can also be deleted or made the
 * primary contact. saveContacts checks the form, then uses the same null check on linkmanBean to
 * choose between the add and update requests. Each request shows a loading indicator and hides it
 * in both callbacks. On success it sets RESULT_OK and finishes; on failure it shows a toast and
 * the screen stays open.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.sdk.util.PhoneUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CustContactsAddActivity extends BaseCRMActivity {

    private static final String ARG_COMPANY_ID = "args_company_id";
    private static final String ARG_LINKMAN_BEAN = "args_crm_link_man_bean";
    private static final String ARG_IS_INVITED = "args_is_invited";
    private static final String ARG_IS_OTHER = "args_is_other";

    /**
     * Passing a null linkmanBean opens the add form; a non-null bean opens detail mode. companyId
     * must hold a decimal number, because both save paths parse it with Long.valueOf.
     */
    public static Intent createIntent(Context context, String companyId, CrmLinkmanBean linkmanBean,
                                      boolean isInvited, boolean isOther) {
        Intent intent = new Intent(context, CustContactsAddActivity.class);
        intent.putExtra(ARG_COMPANY_ID, companyId);
        intent.putExtra(ARG_LINKMAN_BEAN, linkmanBean);
        intent.putExtra(ARG_IS_INVITED, isInvited);
        intent.putExtra(ARG_IS_OTHER, isOther);
        return intent;
    }

    private EditText nameEdit;
    private EditText jobEdit;
    private EditText mobileEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText qqEdit;
    private LinearLayout editContactLayout;
    private TextView editButton;
    private TextView deleteButton;

    private CrmLinkmanBean linkmanBean;
    private String companyId;
    /**
     * Both flags default to false and are replaced from the intent. Either flag being true hides
     * the edit button in detail mode.
     */
    private boolean isInvited = false;
    private boolean isOther = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_add_cust_contacts);
        // The extras must be read before initViews, which branches on linkmanBean and reads
        // the flags.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        companyId = getIntent().getStringExtra(ARG_COMPANY_ID);
        linkmanBean = (CrmLinkmanBean) getIntent().getSerializableExtra(ARG_LINKMAN_BEAN);
        isInvited = getIntent().getBooleanExtra(ARG_IS_INVITED, false);
        // A missing boolean extra reads as false, so callers that omit the flags get the full
        // owner behaviour.
        isOther = getIntent().getBooleanExtra(ARG_IS_OTHER, false);
    }

    private void initViews() {
        nameEdit = findViewById(R.id.et_name);
        jobEdit = findViewById(R.id.et_post);
        mobileEdit = findViewById(R.id.et_mobile);
        phoneEdit = findViewById(R.id.et_phone);
        emailEdit = findViewById(R.id.et_email);
        qqEdit = findViewById(R.id.et_qq);
        editContactLayout = findViewById(R.id.v_edit_contact);
        editButton = findViewById(R.id.tv_edit);
        deleteButton = findViewById(R.id.tv_delete);

        dispatchShowType();
        if (linkmanBean == null) {
            setupAddMode();
        } else {
            setupDetailMode();
        }
    }

    private void setupAddMode() {
        showReturnButton();
        setPageTitle("新增联系人");
        setSubmitButton("完成", this::onAddSubmitClick);
    }

    private void onAddSubmitClick(View v) {
        saveContacts();
    }

    private void setupDetailMode() {
        showReturnButton();

        setPageTitle("联系人详情");
        // The edit button appears only when all three conditions hold: isNotOwner from the base
        // class is false, and neither flag is set. Otherwise the screen stays read-only for good.
        if (!isNotOwner && !isInvited && !isOther) {
            setSubmitButton("编辑", this::onEditClick);
        }

        // These listeners are attached only in detail mode; in add mode the two views get no
        // listener here.
        editButton.setOnClickListener(this::onPrimaryClick);
        deleteButton.setOnClickListener(this::onDeleteClick);

        nameEdit.setEnabled(false);
        emailEdit.setEnabled(false);
        mobileEdit.setEnabled(false);
        phoneEdit.setEnabled(false);
        jobEdit.setEnabled(false);
        qqEdit.setEnabled(false);

        // Hints are cleared so that empty disabled fields show blank rather than an input prompt.
        // enterEditMode puts the hints back.
        nameEdit.setHint("");
        emailEdit.setHint("");
        mobileEdit.setHint("");
        phoneEdit.setHint("");
        jobEdit.setHint("");
        qqEdit.setHint("");

        String contacts = linkmanBean.getContacts();
        nameEdit.setText(contacts);
        // The cursor is placed after the name. This relies on getContacts being non-null, because
        // length() is called on it directly.
        nameEdit.setSelection(contacts.length());
        jobEdit.setText(linkmanBean.getJob());
        mobileEdit.setText(linkmanBean.getPhone());
        phoneEdit.setText(linkmanBean.getTelphone());
        emailEdit.setText(linkmanBean.getEmail());
        qqEdit.setText(linkmanBean.getQq());
    }

    private void onEditClick(View v) {
        editContactLayout.setVisibility(View.VISIBLE);
        enterEditMode();
    }

    private void onPrimaryClick(View v) {
        setPrimaryLinkman();
    }

    private void onDeleteClick(View v) {
        showDeleteDialog();
    }

    private void enterEditMode() {
        setPageTitle("编辑联系人");
        // Replacing the submit handler reuses the same title-bar button. In add mode it saves a
        // new contact; after editing starts it saves the existing one.
        setSubmitButton("完成", this::onDoneClick);

        nameEdit.setEnabled(true);
        emailEdit.setEnabled(true);
        mobileEdit.setEnabled(true);
        phoneEdit.setEnabled(true);
        jobEdit.setEnabled(true);
        qqEdit.setEnabled(true);

        nameEdit.setHint("请输入姓名");
        emailEdit.setHint("请输入邮箱");
        mobileEdit.setHint("请输入手机");
        phoneEdit.setHint("请输入电话");
        jobEdit.setHint("请输入职位");
        qqEdit.setHint("请输入QQ");
    }

    private void onDoneClick(View v) {
        saveContacts();
    }

    /**
     * The checks run in a fixed order and stop at the first failure. For example, a filled name
     * with an empty mobile shows only the mobile-required toast, and the email is not checked.
     */
    private void saveContacts() {
        KeyboardUtils.hideSoftKeyboard(this);
        if (TextUtils.isEmpty(nameEdit.getText())) {
            showToast("请填写客户姓名！");
            return;
        }
        if (TextUtils.isEmpty(mobileEdit.getText())) {
            showToast("请填写手机号码！");
            return;
        }
        if (!PhoneUtils.isMobile(mobileEdit.getText().toString())) {
            showToast("手机号码格式不正确！");
            return;
        }
        // Email is optional. An empty value skips the format check, and only a non-empty value
        // must pass PhoneUtils.isEmail.
        String email = getTrimmedInput(emailEdit);
        if (!TextUtils.isEmpty(email) && !PhoneUtils.isEmail(email)) {
            showToast("邮箱地址格式不正确！");
            return;
        }

        // The same test that chose the screen mode is used here, so a screen opened with a bean
        // always sends an update, never a new record.
        if (linkmanBean == null) {
            addLinkman();
        } else {
            updateLinkman();
        }
    }

    private void addLinkman() {
        CrmLinkmanBean bean = new CrmLinkmanBean();
        // Long.valueOf throws NumberFormatException on a null or non-numeric companyId. That
        // exception happens before the loading indicator is shown.
        bean.setCompanyid(Long.valueOf(companyId));
        bean.setName(nameEdit.getText().toString());
        bean.setJob(jobEdit.getText().toString());
        bean.setTelphone(phoneEdit.getText().toString());
        bean.setPhone(mobileEdit.getText().toString());
        bean.setEmail(emailEdit.getText().toString());
        bean.setQq(qqEdit.getText().toString());

        // The response is returned as raw JSON and the success callback does not read it. Any
        // response that reaches onRequestSuccess counts as saved.
        BaseHttpApi<Object> api = new CrmApiBase<Object>("/saveLinkman") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        };
        showLoading2();
        api.asyncPostJson(JsonHelper.toJson(CrmLinkmanBean.class, bean),
                new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> api) {
                        hideLoading2();
                        showToast("保存成功");
                        // The result is set before finishHost so that it is recorded for the
                        // activity that started this one.
                        setResult(Activity.RESULT_OK);
                        navigator.finishHost();
                    }

                    @Override
                    public void onRequestFailed(Exception e, String msg) {
                        hideLoading2();
                        showToast("保存失败");
                    }
                });
    }

    /**
     * This changes the bean deserialized from the intent in place. Fields with no editor, such as
     * the id, status, remark and create/update metadata, keep their loaded values and are sent
     * back unchanged with the edited fields.
     */
    private void updateLinkman() {
        linkmanBean.setLinkmanid(linkmanBean.getLinkmanid());
        linkmanBean.setCompanyid(Long.valueOf(companyId));
        linkmanBean.setName(nameEdit.getText().toString());
        linkmanBean.setJob(jobEdit.getText().toString());
        linkmanBean.setTelphone(phoneEdit.getText().toString());
        linkmanBean.setPhone(mobileEdit.getText().toString());
        linkmanBean.setEmail(emailEdit.getText().toString());
        linkmanBean.setQq(qqEdit.getText().toString());
        linkmanBean.setStatus(linkmanBean.getStatus());
        linkmanBean.setRemark(linkmanBean.getRemark());
        linkmanBean.setCreateuser(linkmanBean.getCreateuser());
        linkmanBean.setCreatetime(linkmanBean.getCreatetime());
        linkmanBean.setUpdateuser(linkmanBean.getUpdateuser());
        linkmanBean.setUpdatetime(linkmanBean.getUpdatetime());

        CrmApiBase<Object> api = new CrmApiBase<Object>("/updateLinkman") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        };
        showLoading2();
        // The whole bean goes to /updateLinkman, so the server gets the stored id together with
        // the new values.
        api.asyncPostJson(JsonHelper.toJson(CrmLinkmanBean.class, linkmanBean), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("编辑成功");
                setResult(Activity.RESULT_OK);
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                showToast("编辑失败");
            }
        });
    }

    private void showDeleteDialog() {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否要删除当前联系人？");
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
        // Cancel does nothing, so the dialog closes without a request being sent.
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                deleteLinkman();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void deleteLinkman() {
        // 如果已经是主联系人，则不予删除
        if (linkmanBean.getVisible() == 1) {
            showToast("主联系人无法删除");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // Only the contact id is sent. If put throws, the trace is printed and the request
            // still goes out with an empty object.
            params.put("linkmanid", linkmanBean.getLinkmanid());
        } catch (
                JSONException e)

        {
            e.printStackTrace();
        }

        CrmApiBase<ServerResponse> api = new CrmApiBase<ServerResponse>("/deleteCrmLinkMan") {
            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                // The body is mapped to ServerResponse through JsonHelper. The success callback
                // does not read the result.
                return parseServerResponse(json);
            }

            protected ServerResponse parseServerResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        showLoading2();
        api.asyncPostJson(params.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("删除成功");
                setResult(Activity.RESULT_OK);
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                // On failure the delete path shows the message passed to the callback, not a fixed
                // text, unlike the save paths.
                showToast(msg);
            }
        });
    }

    private void setPrimaryLinkman() {
        // 如果已经是主联系人
        if (linkmanBean.getVisible() == 1) {
            showToast("当前联系人已经是主联系人");
            return;
        }
        // 把选中的联系人标记为主联系人
        JSONObject params = new JSONObject();
        try {
            params.put("linkmanid", linkmanBean.getLinkmanid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CrmApiBase<ServerResponse> api = new CrmApiBase<ServerResponse>("/updateVisibleFromCrmLinkman") {
            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseServerResponse(json);
            }

            protected ServerResponse parseServerResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        showLoading2();
        api.asyncPostJson(params.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("设置成功");
                setResult(Activity.RESULT_OK);
                // After success the screen closes, so the caller must reload to see the new
                // primary contact.
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                showToast(msg);
            }
        });
    }

    @Override
    protected void onNotOwner() {
    }
}
