/*
 * One screen for a customer's contact in three modes, chosen from the Intent: add when no contact
 * is passed, read-only detail when one is, and edit, which is entered from detail through the
 * submit button. Saving validates the name and phone fields, then posts either a new contact built
 * with DisLinkmanAdd or an update JSON keyed by linkid. From detail, the user can also delete the
 * contact after a confirmation dialog, or make it the main contact, each by posting its linkid.
 * Every successful request sets RESULT_OK and closes the screen, so the contacts list reloads.
 */
package com.altebex.yiyuntong.activity.apply.distributor.contacts;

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
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.request.TenantApiBase;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.DisCustMore;
import com.altebex.yiyuntong.model.DisLinkmanAdd;
import com.altebex.yiyuntong.model.DisLinkmanMore;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class DTContactsAddActivity extends BaseActivity {
    /**
     * Both keys must match the ones newIntent writes.
     */
    private static final String ARG_CUST = "args_cust";
    private static final String ARG_CUST_LINKMAN_MORE = "args_cust_linkman_more";
    private DisCustMore cust;
    /**
     * Null selects add mode. Otherwise this is the stored contact, whose linkid, custid and type
     * drive update, delete and set-main.
     */
    private DisLinkmanMore linkman;
    private EditText nameEdit;
    private EditText postEdit;
    private EditText phoneEdit;
    private EditText telephoneEdit;
    private EditText emailEdit;
    private EditText remarkEdit;
    private LinearLayout editContainer;
    private TextView editButton;
    private TextView deleteButton;

    /**
     * linkman may be null; that is how callers ask for add mode.
     */
    public static Intent newIntent(Context context, DisCustMore cust, DisLinkmanMore linkman) {
        Intent intent = new Intent(context, DTContactsAddActivity.class);
        intent.putExtra(ARG_CUST, cust);
        intent.putExtra(ARG_CUST_LINKMAN_MORE, linkman);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dt_add_cust_contacts);
        // Must come before initViews, which picks the mode from linkman.
        readArguments();
        initViews();
    }

    private void readArguments() {
        cust = (DisCustMore) getIntent().getSerializableExtra(ARG_CUST);
        linkman = (DisLinkmanMore) getIntent().getSerializableExtra(ARG_CUST_LINKMAN_MORE);
    }

    private void initViews() {
        nameEdit = findViewById(R.id.et_name);
        postEdit = findViewById(R.id.et_post);
        phoneEdit = findViewById(R.id.et_phone);
        telephoneEdit = findViewById(R.id.et_telephone);
        emailEdit = findViewById(R.id.et_email);
        remarkEdit = findViewById(R.id.et_remark);
        // Made visible when edit is pressed.
        editContainer = findViewById(R.id.v_edit_contact);
        editButton = findViewById(R.id.tv_edit);
        deleteButton = findViewById(R.id.tv_delete);

        if (linkman == null) {
            setupAddMode();
        } else {
            setupDetailMode();
        }
    }

    private void setupAddMode() {
        showReturnButton();
        setPageTitle("新增联系人");
        setSubmitButton("完成", this::onSaveClick);
    }

    private void onSaveClick(View view) {
        saveLinkman();
    }

    /**
     * Fills the fields from the stored contact, then locks them; the submit button is bound to
     * switching into edit mode instead of saving.
     */
    private void setupDetailMode() {
        showReturnButton();
        setPageTitle("联系人详情");
        setSubmitButton("编辑", this::onEditClick);
        String name = linkman.getLinkman();
        nameEdit.setText(name);
        // Places the cursor after the name; this needs getLinkman to be non-null, or length()
        // throws.
        nameEdit.setSelection(name.length());
        postEdit.setText(linkman.getPostname());
        phoneEdit.setText(linkman.getPhone());
        telephoneEdit.setText(linkman.getTelphone());
        emailEdit.setText(linkman.getEmail());
        remarkEdit.setText(linkman.getRemark());

        // Disabled fields make detail mode read-only; the cleared hints leave empty fields blank
        // instead of showing input prompts.
        nameEdit.setEnabled(false);
        postEdit.setEnabled(false);
        phoneEdit.setEnabled(false);
        telephoneEdit.setEnabled(false);
        emailEdit.setEnabled(false);
        remarkEdit.setEnabled(false);

        nameEdit.setHint("");
        postEdit.setHint("");
        phoneEdit.setHint("");
        telephoneEdit.setHint("");
        emailEdit.setHint("");
        remarkEdit.setHint("");

        // The tv_edit view triggers set-as-main, not editing; editing starts from the submit
        // button.
        editButton.setOnClickListener(this::onSetMainClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    private void onEditClick(View view) {
        editContainer.setVisibility(View.VISIBLE);
        setupEditMode();
    }

    private void onSetMainClick(View view) {
        setMainLinkman();
    }

    private void onDeleteClick(View view) {
        confirmDelete();
    }

    /**
     * linkman stays non-null here, so the rebound submit button reaches saveLinkman, which routes
     * to updateLinkman.
     */
    private void setupEditMode() {
        setPageTitle("编辑联系人");
        setSubmitButton("完成", this::onEditDoneClick);

        nameEdit.setEnabled(true);
        postEdit.setEnabled(true);
        phoneEdit.setEnabled(true);
        telephoneEdit.setEnabled(true);
        emailEdit.setEnabled(true);
        remarkEdit.setEnabled(true);

        nameEdit.setHint("请输入姓名");
        postEdit.setHint("请输入职位");
        phoneEdit.setHint("请输入手机");
        telephoneEdit.setHint("请输入电话");
        emailEdit.setHint("请输入邮箱");
        remarkEdit.setHint("请输入备注");
    }

    private void onEditDoneClick(View view) {
        saveLinkman();
    }

    /**
     * Shared by add and edit. With an empty name, nothing else is checked. Tracing the phone rule:
     * both phone fields empty stops with a toast; an empty mobile with a filled landline passes
     * without any format check; a filled mobile must pass isMobilePhone whatever the landline
     * holds.
     */
    private void saveLinkman() {
        KeyboardUtils.hideSoftKeyboard(this);
        String name = getTrimmedText(nameEdit);
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }

        // Either a mobile or a landline number is required; a mobile number must be valid
        String phone = getTrimmedText(phoneEdit);
        String telephone = getTrimmedText(telephoneEdit);
        if (TextUtils.isEmpty(phone)) {
            if (TextUtils.isEmpty(telephone)) {
                showToast("请输入手机或电话号码");
                return;
            }
        } else {
            if (!PhoneUtils.isMobilePhone(phone)) {
                showToast("手机号码格式不正确");
                return;
            }
        }

        // The mode decides the endpoint: with no contact a new one is created, otherwise the
        // stored one is updated.
        if (linkman == null)
            addLinkman();
        else updateLinkman();
    }

    private void addLinkman() {
        // Add sends the customer's custid and custname with the form fields, serialized through
        // the DisLinkmanAdd model.
        DisLinkmanAdd request = new DisLinkmanAdd();
        request.setCustid(cust.getCustid());
        request.setCustname(cust.getCustname());
        request.setLinkman(getTrimmedText(nameEdit));
        request.setPostname(getTrimmedText(postEdit));
        request.setPhone(getTrimmedText(phoneEdit));
        request.setTelphone(getTrimmedText(telephoneEdit));
        request.setEmail(getTrimmedText(emailEdit));
        request.setRemark(getTrimmedText(remarkEdit));
        String param = JsonHelper.toJson(DisLinkmanAdd.class, request);
        TenantApiBase api = new TenantApiBase("/PlinkmanController/addLinkman") {
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return parseResponse(response);
            }

            protected ServerResponse parseResponse(JSONObject response) throws Exception {
                // The parsed ServerResponse is not inspected by the success callback; only the
                // callback chosen by the base class matters.
                return JsonHelper.fromJson(response.toString(), ServerResponse.class);
            }
        };
        showBlockingLoading();
        api.asyncPostJson(param, new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("保存成功");
                // The result is set before the screen finishes, so DTContactsActivity sees
                // RESULT_OK and fetches the list again.
                setResult(RESULT_OK);
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                // Add and update show a fixed failure text, while delete and set-main show the
                // message from the failure callback.
                showToast("保存失败");
            }
        });
    }

    private void updateLinkman() {
        // Unlike add, update builds the JSON by hand and takes custid from the stored contact, not
        // from the passed customer.
        JSONObject request = new JSONObject();
        try {
            request.put("linkid", linkman.getLinkid());
            request.put("custid", linkman.getCustid());
            request.put("linkman", getTrimmedText(nameEdit));
            request.put("postname", getTrimmedText(postEdit));
            request.put("phone", getTrimmedText(phoneEdit));
            request.put("telphone", getTrimmedText(telephoneEdit));
            request.put("email", getTrimmedText(emailEdit));
            request.put("remark", getTrimmedText(remarkEdit));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TenantApiBase api = new TenantApiBase("/PlinkmanController/updateLinkman") {
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return parseResponse(response);
            }

            protected ServerResponse parseResponse(JSONObject response) throws Exception {
                return JsonHelper.fromJson(response.toString(), ServerResponse.class);
            }
        };
        showBlockingLoading();
        api.asyncPostJson(request.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("编辑成功");
                setResult(RESULT_OK);
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                showToast("编辑失败");
            }
        });
    }

    /**
     * Only OK leads to deleteLinkman; cancel just closes the dialog.
     */
    private void confirmDelete() {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否要删除当前联系人？");
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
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
        // Checked after the user has confirmed: a contact whose type is 1 is the main contact, as
        // the toast states, and it is never sent for deletion.
        if (linkman.getType() == 1) {
            showToast("主联系人无法删除");
            return;
        }

        // Deletion is identified by linkid alone.
        JSONObject request = new JSONObject();
        try {
            request.put("linkid", linkman.getLinkid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TenantApiBase api = new TenantApiBase("/PlinkmanController/deleteLinkman") {
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return parseResponse(response);
            }

            protected ServerResponse parseResponse(JSONObject response) throws Exception {
                return JsonHelper.fromJson(response.toString(), ServerResponse.class);
            }
        };
        showBlockingLoading();
        api.asyncPostJson(request.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("删除成功");
                setResult(RESULT_OK);
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                showToast(message);
            }
        });
    }

    private void setMainLinkman() {
        // The same type-1 test marks the contact as already main, so no request is sent.
        if (linkman.getType() == 1) {
            showToast("当前联系人已经是主联系人");
            return;
        }

        JSONObject request = new JSONObject();
        try {
            request.put("linkid", linkman.getLinkid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the linkid is posted; the customer's other contacts are not touched from this
        // screen.
        TenantApiBase api = new TenantApiBase("/PlinkmanController/updateLinkmanMain") {
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return parseResponse(response);
            }

            protected ServerResponse parseResponse(JSONObject response) throws Exception {
                return JsonHelper.fromJson(response.toString(), ServerResponse.class);
            }
        };
        showBlockingLoading();
        api.asyncPostJson(request.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("设置成功");
                setResult(RESULT_OK);
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                showToast(message);
            }
        });
    }
}
