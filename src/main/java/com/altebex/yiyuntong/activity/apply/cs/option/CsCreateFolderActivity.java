/*
 * Collects a folder name and asks the presenter to create that folder inside the directory passed
 * in the launch intent. The submit button trims and checks the name, then calls fetchTeamFile.
 * When the presenter calls back showTeamFile, the request is routed by area type: 0 uses the
 * team-level call and any other value uses the area-scoped call. notifyTeam closes the screen with
 * RESULT_OK, which CsMoveFileActivity uses (request code 59) to reload the folder it is showing.
 */
package com.altebex.yiyuntong.activity.apply.cs.option;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.cloudshare.TeamFileContract;
import com.altebex.yiyuntong.mvp.filepresenter.FolderPresenter;

public class CsCreateFolderActivity extends BaseActivity implements TeamFileContract.TeamFileView {

    private TeamFileContract.TeamFileModel presenter;
    private EditText nameEdit;

    private int areaType;      // EXTRA_AREA_TYPE
    private CFileModel currentDir; // EXTRA_CURRENT_DIR


    public static Intent createIntent(Context context,
                                      int areaType,
                                      CFileModel currentDir) {
        Intent intent = new Intent(context, CsCreateFolderActivity.class);
        intent.putExtra("EXTRA_AREA_TYPE", areaType);
        intent.putExtra("EXTRA_CURRENT_DIR", currentDir);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_create_folder);
        initData();
        initView();

    }

    private void initData() {
        // -1 is the fallback when the caller set no area type. Any nonzero value, -1 included,
        // takes the area-scoped branch in showTeamFile.
        areaType = getIntent().getIntExtra("EXTRA_AREA_TYPE", -1);
        currentDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_CURRENT_DIR");
        presenter = new FolderPresenter<>(this);
    }

    private void initView() {
        showReturnButton();
        nameEdit = findViewById(R.id.et_name);
        setPageTitle(getResources().getString(R.string.create) + getResources().getString(R.string.folder));
        setSubmitButton(getResources().getString(R.string.complete), this::onSubmitClick);

        // The keyboard request is posted 500 ms later instead of being run inside onCreate. By
        // then the edit field found in initView has been set up.
        new Handler().postDelayed(this::showSoftInput, 500L);
    }

    private void onSubmitClick(View v) {
        createFolder();
    }

    private void showSoftInput() {
        KeyboardUtils.openSoftInput(nameEdit, this);
    }

    private void createFolder() {
        String name = nameEdit.getText().toString().trim();
        // Input made only of spaces trims to empty, so it also ends here with a toast and sends no
        // request.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入文件夹名称");
            return;
        }
        // The directory and name go to the presenter unchanged. The area type is only applied
        // later, in showTeamFile.
        presenter.fetchTeamFile(currentDir, name);
    }

    @Override
    public void notifyTeam() {
        KeyboardUtils.hideSoftInput(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showTeamFile(CFileModel currentDir, String name) {
        // With areaType 0, currentDir is cast to CsTeamModel. For that area the caller must pass a
        // team model, or the cast throws ClassCastException.
        if (areaType != 0) {
            presenter.fetchTeamFileAt(currentDir, name, areaType);
        } else {
            presenter.fetchTeam((CsTeamModel) currentDir, name);
        }
    }
}
