/*
 * Detail screen for an existing contact, which arrives as a serializable extra keyed by the bean
 * class's simple name. It opens read-only with the stored values. onOwner adds an edit button, and
 * editing enables the fields and shows an operation area with save and delete. Save, done and
 * delete hand the work to CrmLinkmanEditPresenter. collectLinkman writes the field values back
 * into the same bean instance before each call.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.mvp.presenter3.CrmLinkmanEditPresenter;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class EditContactsActivity extends BaseCRMActivity {

    private EditText nameEdit;
    private EditText jobEdit;
    private EditText mobileEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText qqEdit;
    private CrmLinkmanEditPresenter linkmanPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contacts);
        showReturnButton();
        nameEdit = findViewById(R.id.et_contact_name);//姓名
        jobEdit = findViewById(R.id.et_post);//职位
        mobileEdit = findViewById(R.id.et_mobile);//手机号
        phoneEdit = findViewById(R.id.et_phone);//电话
        emailEdit = findViewById(R.id.et_email);//邮箱
        qqEdit = findViewById(R.id.et_qq);//QQ
        makeReadOnly();
        loadLinkman();
        dispatchShowType();

        // The presenter is used only by click handlers wired in enterEditMode, which run after
        // onCreate returns, so creating it last is enough.
        linkmanPresenter = new CrmLinkmanEditPresenter(this);
    }

    @Override
    protected void onOwner() {
        // Editing is offered only through this override. When onNotOwner runs instead, no edit
        // button is added and the fields stay disabled.
        setSubmitButton("编辑", this::onEditClick);
    }

    private void onEditClick(View v) {
        enterEditMode();
    }

    private void makeReadOnly() {
        setPageTitle("联系人详情");
        nameEdit.setEnabled(false);
        emailEdit.setEnabled(false);
        mobileEdit.setEnabled(false);
        phoneEdit.setEnabled(false);
        jobEdit.setEnabled(false);
        qqEdit.setEnabled(false);
        nameEdit.setHint("");
        emailEdit.setHint("");
        mobileEdit.setHint("");
        phoneEdit.setHint("");
        jobEdit.setHint("");
        qqEdit.setHint("");
    }

    private View operationLayout;
    private View saveButton;
    private View deleteButton;
    private CrmLinkmanBean linkmanBean;

    private void enterEditMode() {
        setPageTitle("编辑联系人");
        // The views are looked up and the listeners attached each time edit mode starts, so
        // entering it again only rewires the same views.
        operationLayout = findViewById(R.id.v_operation);
        saveButton = findViewById(R.id.v_save);
        deleteButton = findViewById(R.id.v_delete);
        operationLayout.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this::onSaveClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        setSubmitButton("完成", this::onDoneClick);


        nameEdit.setEnabled(true);
        emailEdit.setEnabled(true);
        mobileEdit.setEnabled(true);
        phoneEdit.setEnabled(true);
        jobEdit.setEnabled(true);
        qqEdit.setEnabled(true);


        nameEdit.setHint("请输入姓名");
        emailEdit.setHint("请输入邮箱");
        mobileEdit.setHint("请输入手机号");
        phoneEdit.setHint("请输入电话号");
        jobEdit.setHint("请输入职位");
        qqEdit.setHint("请输入QQ");

    }

    private void onSaveClick(View v) {//编辑
        // Passes the bean, updated from the current field values, to the presenter's
        // setMainLinkman.
        linkmanPresenter.setMainLinkman(collectLinkman());

    }

    private void onDeleteClick(View v) {
        // confirmDialog comes from the base class. Its message and listener are replaced on every
        // click, so an earlier listener never stays attached.
        confirmDialog.setMessage("确定要删除该联系人？");
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // The bean is passed as it stands, without collectLinkman, so unsaved edits are
                // not copied into it before deletion.
                linkmanPresenter.deleteLinkman(linkmanBean);
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.show();

    }

    private void onDoneClick(View v) {
        linkmanPresenter.updateLinkman(collectLinkman());
    }

    @Override
    protected void onNotOwner() {

    }

    private void loadLinkman() {
        // The extra is required: if it is missing, linkmanBean is null and the next line throws.
        linkmanBean = (CrmLinkmanBean) getIntent().getSerializableExtra(CrmLinkmanBean.class.getSimpleName());
        nameEdit.setText(linkmanBean.getContacts());
        jobEdit.setText(linkmanBean.getJob());
        mobileEdit.setText(linkmanBean.getPhone());
        phoneEdit.setText(linkmanBean.getTelphone());
        emailEdit.setText(linkmanBean.getEmail());
        qqEdit.setText(linkmanBean.getQq());

    }

    private CrmLinkmanBean collectLinkman() {
        // The name goes into both contacts and name. The screen displays contacts, while the
        // presenter receives both. The same instance is mutated and returned, so every later call
        // sees the edits.
        linkmanBean.setContacts(nameEdit.getText().toString());
        linkmanBean.setName(nameEdit.getText().toString());
        linkmanBean.setJob(jobEdit.getText().toString());
        linkmanBean.setTelphone(phoneEdit.getText().toString());
        linkmanBean.setPhone(mobileEdit.getText().toString());
        linkmanBean.setEmail(emailEdit.getText().toString());
        linkmanBean.setQq(qqEdit.getText().toString());
        return linkmanBean;
    }
}
