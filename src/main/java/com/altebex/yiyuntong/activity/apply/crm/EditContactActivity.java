/*
 * One screen both edits an existing CRM contact and creates a new one, chosen by the int under
 * KEY_TYPE: 0 edits and any other value adds. In edit mode the CRMContactModel from the intent
 * fills the fields, and its id goes into UpdateContactRequest. In add mode the string under
 * KEY_CONTACT_MODEL is sent as the linkman id of AddContactRequest. Only the request for the
 * active mode is created, so onCreate must run before onClick.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.network.RequestException;
import com.altebex.yiyuntong.network.request.AddContactRequest;
import com.altebex.yiyuntong.network.request.UpdateContactRequest;
import com.altebex.yiyuntong.model.CRMContactModel;

public class EditContactActivity extends BaseActivity implements View.OnClickListener, ApiRequest.RequestCallback2 {

    private EditText nameEdit, positionEdit, mobileEdit, telephoneEdit, mailEdit, qqEdit;

    private static final String KEY_TYPE = "type";
    private static final String KEY_CONTACT_MODEL = "contact_model";


    private AddContactRequest newContactRequest;
    private UpdateContactRequest editContactRequest;
    /**
     * Only 0 means edit; every other value is treated as add.
     */
    private int mode = 0; //0：编辑 1：新增
    private CRMContactModel contactModel;

    /**
     * Only the submit button set up in onCreate is registered, so no view id check is made. Name
     * and mobile are required after trimming; the other fields may be empty.
     */
    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(getEditStringWithTrim(nameEdit))) {
            toastMessage("请输入名字");
            return;
        }
        if (TextUtils.isEmpty(getEditStringWithTrim(mobileEdit))) {
            toastMessage("请输入手机号");
            return;
        }

        showLoadingView();
        if (mode == 0) {
            editContactRequest.setName(getEditStringWithTrim(nameEdit));
            editContactRequest.setPosition(getEditStringWithTrim(positionEdit));
            editContactRequest.setMobile(getEditStringWithTrim(mobileEdit));
            editContactRequest.setTelephone(getEditStringWithTrim(telephoneEdit));
            editContactRequest.setMail(getEditStringWithTrim(mailEdit));
            editContactRequest.setQq(getEditStringWithTrim(qqEdit));
            editContactRequest.setLinkmanId(contactModel.getLinkmanId() + "");
            editContactRequest.asyncPost(this);

        } else {
            newContactRequest.setName(getEditStringWithTrim(nameEdit));
            newContactRequest.setPosition(getEditStringWithTrim(positionEdit));
            newContactRequest.setMobile(getEditStringWithTrim(mobileEdit));
            newContactRequest.setTelephone(getEditStringWithTrim(telephoneEdit));
            newContactRequest.setMail(getEditStringWithTrim(mailEdit));
            newContactRequest.setQq(getEditStringWithTrim(qqEdit));
            // In add mode this key holds a String id; concatenating with "" turns a missing extra
            // into the text "null".
            newContactRequest.setLinkmanId(getIntent().getStringExtra(KEY_CONTACT_MODEL)+"");
            newContactRequest.asyncPost(this);

        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_contact_layout);
        backActivity();
        mode = getIntent().getIntExtra(KEY_TYPE, 0);
        if (mode == 0) {
            setPageTitle("编辑");
            editContactRequest = new UpdateContactRequest();
            // The cast expects the model form of start; in add mode contactModel stays null and
            // the prefill below is skipped.
            contactModel = (CRMContactModel) getIntent().getSerializableExtra(KEY_CONTACT_MODEL);
        } else {
            setPageTitle("新增联系人");
            newContactRequest = new AddContactRequest();
        }

        submitBtnVisible("完成", this);

        nameEdit = (EditText) findViewById(R.id.et_name);
        positionEdit = (EditText) findViewById(R.id.et_position);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        telephoneEdit = (EditText) findViewById(R.id.et_telephone);
        mailEdit = (EditText) findViewById(R.id.et_mail);
        qqEdit = (EditText) findViewById(R.id.et_QQ);


        if (contactModel != null) {
            nameEdit.setText(contactModel.getName());
            positionEdit.setText(contactModel.getJob());
            mobileEdit.setText(contactModel.getPhone());
            telephoneEdit.setText(contactModel.getTelphone());
            qqEdit.setText(contactModel.getQq());

            // Moves the cursor to the end of the name, which requires the model's name to be
            // non-null.
            nameEdit.setSelection(contactModel.getName().length());
            mailEdit.setText(contactModel.getEmail());
        }


    }

    @Override
    public void onRequestFailed(Exception exception, String errStr) {
        dismissLoadingView();
        if (exception instanceof RequestException) {
            toastMessage(errStr);
        } else {
            toastMessage("请求失败");
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        dismissLoadingView();
        // RESULT_OK is set in both modes; in add mode editContactRequest is null, so the
        // comparison is false and the add message is shown.
        setResult(RESULT_OK);
        if (request == editContactRequest) {
            toastMessage("编辑成功");
        } else {
            toastMessage("新增成功");
        }
        finish();


    }


    /**
     * The REQUEST_CODE argument is stored under KEY_TYPE and becomes the mode, while type is the
     * request code given to startActivityForResult; pass 0 as REQUEST_CODE to edit this model.
     */
    public static void start(Activity activity, int REQUEST_CODE, CRMContactModel model, int type) {
        Intent i = new Intent(activity, EditContactActivity.class);
        i.putExtra(KEY_TYPE, REQUEST_CODE);
        i.putExtra(KEY_CONTACT_MODEL, model);
        activity.startActivityForResult(i, type);
    }

    /**
     * Puts a linkman id string under the same key; pass a non-zero REQUEST_CODE so onCreate picks
     * add mode and reads it as a string.
     */
    public static void start(Activity activity, int REQUEST_CODE, String linkmanId, int type) {
        Intent i = new Intent(activity, EditContactActivity.class);
        i.putExtra(KEY_TYPE, REQUEST_CODE);
        i.putExtra(KEY_CONTACT_MODEL,  linkmanId);
        activity.startActivityForResult(i, type);
    }
}
