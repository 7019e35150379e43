/*
 * Shows a contact passed in the starting Intent, first read-only with an "编辑" button. Pressing it
 * unlocks the fields, shows the save/delete bar and turns the top button into "完成". Save and "完成"
 * both copy the boxes back into the same linkman and call saveLinkman or updateLinkman, while
 * delete asks for confirmation through the inherited dialog. The views are found before initViews
 * and loadLinkman touch them.
 */
package com.altebex.yiyuntong.activity.apply.distributor.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.mvp.contract2.DisLinkmanOperationContract;
import com.altebex.yiyuntong.mvp.presenter4.LinkmanEditPresenter;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class ContactsEditActivity extends BaseDMSActivity implements DisLinkmanOperationContract.DisLinkmanOperationView {
    private EditText nameEdit;
    private EditText postEdit;
    private EditText mobileEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private View qqView;
    private View operationView;
    private View saveView;
    private View deleteView;
    private DisLinkmanOperationContract.DisLinkmanOperationPresenter presenter;
    /**
     * The instance received from the Intent is edited in place. collectLinkman returns this same
     * object, so fields without a box, such as ids, keep their received values.
     */
    private DisLinkman linkman;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contacts);
        nameEdit = (EditText) findViewById(R.id.et_contact_name);
        postEdit = (EditText) findViewById(R.id.et_post);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        emailEdit = (EditText) findViewById(R.id.et_email);
        qqView = findViewById(R.id.v_qq);

        showReturnButton();
        initViews();
        loadLinkman();
        presenter = new LinkmanEditPresenter<>(this);
    }


    /**
     * 初始化页面
     */
    private void initViews() {
        // The operation bar keeps its layout visibility until enterEditMode makes it visible.
        operationView = findViewById(R.id.v_operation);
        saveView = findViewById(R.id.v_save);
        deleteView = findViewById(R.id.v_delete);
        //未编辑模式
        setPageTitle("联系人详情");
        setSubmitButton("编辑", v -> {
            ContactsEditActivity.this.onEditClick(v);
        });
        // In read-only mode the boxes are disabled and their hints cleared, so empty fields show
        // blank rather than a prompt.
        nameEdit.setEnabled(false);
        emailEdit.setEnabled(false);
        mobileEdit.setEnabled(false);
        phoneEdit.setEnabled(false);
        postEdit.setEnabled(false);
        nameEdit.setHint("");
        emailEdit.setHint("");
        mobileEdit.setHint("");
        phoneEdit.setHint("");
        postEdit.setHint("");
    }

    private void onEditClick(View v) {
        // There is no path back to read-only; each tap reinstalls the listeners and hints.
        enterEditMode();
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        operationView.setVisibility(View.VISIBLE);
        // These listeners are attached only once editing starts, so before that taps on save and
        // delete do nothing here.
        saveView.setOnClickListener(v -> {
            onSaveClick(v);
        });
        deleteView.setOnClickListener(v -> {
            onDeleteClick(v);
        });
        //编辑模式
        setPageTitle("编辑联系人");
        // This replaces the "编辑" handler, so the next tap submits instead of entering edit mode
        // again.
        setSubmitButton("完成", v -> {
            ContactsEditActivity.this.onSubmitClick(v);
        });
        nameEdit.setEnabled(true);
        emailEdit.setEnabled(true);
        mobileEdit.setEnabled(true);
        phoneEdit.setEnabled(true);
        postEdit.setEnabled(true);
        nameEdit.setHint("请输入姓名");
        emailEdit.setHint("请输入邮箱");
        mobileEdit.setHint("请输入手机号");
        phoneEdit.setHint("请输入电话号");
        postEdit.setHint("请输入职位");
    }

    private void onSaveClick(View v) {
        presenter.saveLinkman(collectLinkman());
    }

    private void onDeleteClick(View v) {
        dialog.setMessage("确定要删除该联系人？");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {

            @Override
            public void onOk() {
                // Deletes the held linkman as received or last collected, without reading the edit
                // boxes.
                presenter.deleteLinkman(linkman);
            }

            @Override
            public void onCancel() {
            }

        });
        dialog.show();
    }

    /**
     * 保存联系人
     */
    private void onSubmitClick(View v) {
        presenter.updateLinkman(collectLinkman());

    }

    /**
     * 加载联系人信息
     */
    private void loadLinkman() {
        // The extra is required: without it linkman is null and the next line throws a
        // NullPointerException. The key must match the sender's simple class name.
        linkman = (DisLinkman) getIntent().getSerializableExtra(DisLinkman.class.getSimpleName());
        nameEdit.setText(linkman.getLinkman());
        postEdit.setText(linkman.getPostname());
        mobileEdit.setText(linkman.getPhone());
        phoneEdit.setText(linkman.getTelphone());
        emailEdit.setText(linkman.getEmail());
        qqView.setVisibility(View.GONE);
    }

    /**
     * 输入框的联系人
     */
    private DisLinkman collectLinkman() {
        // Empty boxes become "" rather than null.
        linkman.setLinkman(nameEdit.getText().toString());
        linkman.setPostname(postEdit.getText().toString());
        linkman.setTelphone(phoneEdit.getText().toString());
        linkman.setPhone(mobileEdit.getText().toString());
        linkman.setEmail(emailEdit.getText().toString());
        return linkman;
    }

}
