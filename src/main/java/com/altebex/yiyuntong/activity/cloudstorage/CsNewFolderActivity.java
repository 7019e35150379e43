/*
 * Asks for a folder name and creates the folder under the parent folder given in
 * EXTRA_FATHER_FILE. In initData, a request id is obtained from NewFolderPresenter using the
 * user's company and identity details and the parent folder. Confirming submits the typed name,
 * the parent's id and that request id, then closes the screen at once. The presenter reports the
 * outcome through the NewFolderView callbacks; success also broadcasts ACTION_NEW_FOLDER_SUCCESS.
 */
package com.altebex.yiyuntong.activity.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage.d.NewFolderView;
import com.altebex.yiyuntong.activity.cloudstorage.e.NewFolderPresenter;
import com.altebex.yiyuntong.activity.cloudstorage.f.CsCloudUtils;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.activity.cloudstorage.model.CsUserRequestParam;

/**
 * 新建云存储文件夹界面
 */
public class CsNewFolderActivity extends BaseActivity implements View.OnClickListener, NewFolderView {
    public static final String EXTRA_FATHER_FILE = "EXTRA_FATHER_FILE";
    private EditText folderNameEdit;
    private CsUserRequestParam param;
    private CSFileModel fatherFile;
    private NewFolderPresenter presenter;
    private String requestId;
    private String folderName;

    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        folderNameEdit = (EditText) findViewById(R.id.et_folder_name);
    }

    private void initData() {
        presenter = new NewFolderPresenter(this);
        fatherFile = (CSFileModel) getIntent().getSerializableExtra(EXTRA_FATHER_FILE);

        param = CsCloudUtils.getUserParam(this);
        // The request id is created once, when the screen opens, and reused by the later submit.
        requestId = presenter.createRequestId(param.getCompanyCode(), param.getCompanyName(), param.getUserId(), param.getUserName(), fatherFile);
    }

    private void createFolder() {
        // The text is passed as typed, with no trimming or empty check, and fatherFile must be
        // non-null here.
        String folderName = folderNameEdit.getText().toString();
        presenter.submitFolder(folderName, fatherFile.getFileid(), requestId);
        // The screen closes without waiting, so the success or failure callbacks arrive after
        // finish has been called.
        finish();
    }

    @Override
    public String getUserId() {
        // Valid only after initData has loaded param.
        return param.getUserId();
    }

    @Override
    public void onOssCreateFailed() {
        toastMessage("阿里云创建文件夹失败");
    }

    @Override
    public void onCreateFailed() {
        toastMessage("创建文件夹失败");
    }

    @Override
    public void onCreateSuccess() {
        toastMessage("创建文件夹成功");
        // The broadcast lets screens that listen for this action learn that a folder was created.
        sendBroadcast(new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_NEW_FOLDER_SUCCESS"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:
                createFolder();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_new_folder);
        initView();
        initData();
    }
}
