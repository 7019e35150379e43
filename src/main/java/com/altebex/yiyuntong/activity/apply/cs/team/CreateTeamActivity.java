/*
 * Serves two modes chosen by the extra. A plain folder means creating a team, and a CsTeamModel
 * means renaming that team. In create mode buildFile is called, and showCreated opens the success
 * screen with request 59; when that screen returns RESULT_OK, this one closes with RESULT_OK as
 * well. In rename mode buildTeam is called, and notifyCreated returns the trimmed new name under
 * the key "extra".
 */
package com.altebex.yiyuntong.activity.apply.cs.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsCreateTeamSuccessModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.cloudshare.TeamCreateContract;
import com.altebex.yiyuntong.mvp.filepresenter.TeamPresenter;

/**
 * 新建团队或修改团队名称，新建成功后进入创建成功界面
 */

public class CreateTeamActivity extends BaseActivity implements TeamCreateContract.TeamCreateView {


    private static final String EXTRA_CURRENT_DIR = "EXTRA_CURRENT_DIR";

    private EditText nameEdit;

    private CFileModel currentDir;

    /**
     * Not null only in rename mode; submit, initViews and setEditTitle all branch on this.
     */
    private CsTeamModel team;

    private TeamCreateContract.TeamCreateModel createModel;

    public static Intent newIntent(Context context, CFileModel currentDir) {
        Intent intent = new Intent(context, CreateTeamActivity.class);
        intent.putExtra(EXTRA_CURRENT_DIR, currentDir);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        initArgs();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK!=resultCode)return;
        switch (requestCode){
            case 59:
                setResult(RESULT_OK);
                this.navigator.finishHost();
                break;
        }
    }

    private void initArgs() {
        this.currentDir = (CFileModel) getIntent().getSerializableExtra(EXTRA_CURRENT_DIR);
        if (this.currentDir instanceof CsTeamModel){
            this.team = (CsTeamModel) this.currentDir;
        }
        this.createModel = new TeamPresenter<>(this);
    }

    private void initViews() {
        this.nameEdit = findViewById(R.id.et_team_name);
        showReturnButton();
        setSubmitButton(getResources().getString(R.string.complete), this::onCompleteClick);
        this.nameEdit.requestFocus();
        // The keyboard is shown 500 ms after the name field takes focus, through a Handler posted
        // here.
        new Handler().postDelayed(this::showKeyboard, 500);
        if (this.team == null) {
            setCreateTitle();
        } else {
            setEditTitle();
        }
    }

    private void onCompleteClick(View view) {
        submit();
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(this.nameEdit, this);
    }

    private void setCreateTitle() {
        setPageTitle("新建团队");
    }

    private void setEditTitle() {
        setPageTitle("修改团队名称");
        String name = team.getCgsName();
        this.nameEdit.setText(name);
        // Places the cursor after the prefilled team name.
        this.nameEdit.setSelection(name.length());
    }

    /**
     * Input is trimmed first, so a name made only of spaces counts as empty and is refused with a
     * toast.
     */
    private boolean validateName() {
        String content = getTrimmedInput(this.nameEdit);
        if (TextUtils.isEmpty(content)) {
            showToast("请输入组名");
            return false;
        }
        return true;
    }

    /**
     * The name is read and trimmed again after validation. The mode decides between creating under
     * currentDir and renaming the team.
     */
    private void submit() {
        if (!validateName()) {
            return;
        }
        String name = getTrimmedInput(this.nameEdit);
        if (this.team == null) {
            this.createModel.buildFile(this.currentDir, name);
        } else {
            this.createModel.buildTeam(this.team, name);
        }
    }

    @Override
    public void showCreated(CsCreateTeamSuccessModel model) {
        KeyboardUtils.hideKeyboard(this);
        // Request code 59 must match the case in onActivityResult.
        startActivityForResult(CreateTeamSuccessActivity.newIntent(CreateTeamActivity.this, model), 59);
    }

    /**
     * Called after a rename. The name sent back is read from the field again, trimmed, at this
     * moment.
     */
    @Override
    public void notifyCreated() {
        KeyboardUtils.hideKeyboard(this);
        String text = getTrimmedInput(this.nameEdit);
        Intent data = new Intent();
        data.putExtra("extra", text);
        setResult(RESULT_OK, data);
        this.navigator.finishHost();
    }
}
