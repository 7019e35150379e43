/*
 * Adds a customer or supplier contact. The user enters a name and a mobile, looks up the companies
 * that match them, picks one, and sends an invitation with an optional remark. Lookups and the
 * invitation go through the presenter. A list of companies handed to showUsers fills a popup
 * picker, and the chosen row becomes selectedCompany. Editing the name or the mobile clears the
 * company label; because the invite check requires that label, a fresh lookup and pick are needed
 * after any edit.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.PhoneUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.notice.RemarkEditActivity;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.module.contacts.UserContract;
import com.altebex.yiyuntong.mvp.presenter.ContactLinkPresenter;
import com.altebex.yiyuntong.utils.MaxLengthTextWatcher;
import com.altebex.yiyuntong.utils.PopupPicker;

import java.util.ArrayList;
import java.util.List;

public class AddSynergyContactActivity extends BaseActivity implements UserContract.View2 {
    private static final int REQ_REMARK = 101;
    private EditText nameEdit;
    private EditText mobileEdit;
    private TextView companyText;
    private TextView remarkText;
    private View waitView;
    private View mobileHint;

    private String synergyType;

    private UserContract.Presenter presenter;
    private PopupPicker companyPicker;
    private List<UserData> companies;
    private UserData selectedCompany;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_synergy_contact);
        synergyType = getIntent().getStringExtra("synergyType");
        showReturnButton();
        // The intent must carry synergyType. "1" selects the customer title and any other value
        // the supplier title; the same value is passed on with the invitation.
        setPageTitle(synergyType.equals("1") ? "添加客户" : "添加供应商");
        // The top button opens the record list, forwarding all extras of this screen's intent.
        setSubmitButton("添加记录", this::openRecordPage);
        nameEdit = findViewById(R.id.et_contact_name);
        nameEdit.addTextChangedListener(new MaxLengthTextWatcher(this, nameEdit, 50, "联系人姓名"));
        mobileEdit = findViewById(R.id.et_mobile);
        // This watcher refers to companyText before that field is assigned below. That works
        // because the watcher runs only on later edits.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                companyText.setText("");
            }
        });
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The inline mobile hint raised by validateForm is hidden as soon as the mobile is
                // edited.
                if(mobileHint.getVisibility()==View.VISIBLE){
                    mobileHint.setVisibility(View.GONE);
                }
                companyText.setText("");
            }
        });
        companyText = findViewById(R.id.tv_company);
        findViewById(R.id.v_company).setOnClickListener(this::onCompanyClick);
        remarkText = findViewById(R.id.tv_remark);
        findViewById(R.id.v_remark).setOnClickListener(this::openRemarkEdit);
        findViewById(R.id.v_invite).setOnClickListener(this::onInviteClick);
        waitView = findViewById(R.id.v_wait);
        mobileHint = findViewById(R.id.v_mobile_hint);

        presenter = new ContactLinkPresenter<>(this);
    }

    private void openRecordPage(View v) {
        Intent intent = new Intent(this, SynergyContactRecordActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
    }


    private void onCompanyClick(View v) {
        // The company is not required here, since this lookup is what supplies the choices.
        if (validateForm(false)) {
            presenter.loadUser(nameEdit.getText().toString(), mobileEdit.getText().toString());
        }
    }

    private void openRemarkEdit(View v) {
        Intent intent = new Intent(this, RemarkEditActivity.class);
        intent.putExtra("pageTitle", "备注");
        intent.putExtra("remarkText", remarkText.getText().toString());
        startActivityForResult(intent, REQ_REMARK);
    }

    private void onInviteClick(View v) {
        if (validateForm(true)) {
            // validateForm(true) requires a non-empty company label, which onCompanySelected fills
            // at the same time as selectedCompany.
            presenter.loadUserDetail(selectedCompany.getUserid(), selectedCompany.getDbcid(), synergyType, remarkText.getText().toString());
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent updates the remark, whatever the result code.
        if (data != null) {
            if (requestCode == REQ_REMARK) {
                remarkText.setText(data.getStringExtra("remarkText"));
            }
        }
    }

    private void showCompanyPicker(List<String> data) {
        // The picker is built once and reused, and later lookups only pass it new names.
        if (companyPicker == null) {
            companyPicker = new PopupPicker(this);
            companyPicker.setTitleColor(getResources().getColor(R.color.gray_666666));
            companyPicker.setItemSelectedListener(this::onCompanySelected);
        }
        companyPicker.showTextPicker(findViewById(android.R.id.content), data);
    }

    private void onCompanySelected(View view, int position) {
        // position indexes companies, whose order matches the name list built in showUsers.
        UserData company = companies.get(position);
        companyText.setText(company.getCompanyname());
        selectedCompany = company;


    }

    private boolean validateForm(boolean companyRequired) {
        // Rules are checked in order and the first failure ends the check: empty name, name over
        // 50 characters, mobile rejected by PhoneUtils (shown inline rather than as a toast),
        // empty mobile, and, only when required, an empty company label.
        if (TextUtils.isEmpty(nameEdit.getText())) {
            showToast(nameEdit.getHint().toString());
            return false;
        } else if (nameEdit.getText().length() > 50) {
            showToast("姓名应少不超过50个字");
            return false;

        } else if (!(PhoneUtils.isPhoneNumber(mobileEdit.getText().toString()))) {
            mobileHint.setVisibility(View.VISIBLE);
            return false;
        } else if (TextUtils.isEmpty(mobileEdit.getText())) {
            showToast(mobileEdit.getHint().toString());
            return false;
        } else if (companyRequired && TextUtils.isEmpty(companyText.getText())) {
            showToast(companyText.getHint().toString());
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void showUsers(List<UserData> users) {
        // The list is stored even when it is empty, so companies always reflects the last result
        // received.
        companies = users;
        if (users.size() > 0) {
            List<String> data = new ArrayList<>();
            for (UserData u : users) {
                data.add(u.getCompanyname());
            }
            showCompanyPicker(data);
        } else {
            showToast("未查到所属公司");
        }
    }

    @Override
    public void showEmpty() {
        // Only reveals the waiting view; nothing in this class hides it again.
        waitView.setVisibility(View.VISIBLE);
    }
}
