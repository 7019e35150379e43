/*
 * Shown after a team is created and offers to invite colleagues now or later. The extra is read
 * back as a CsCreateTeamSuccessModel, so callers must pass that type. The invite-later button and
 * the toolbar back button set RESULT_OK and close the screen. Inviting opens the member chooser
 * with request 60, and a non-empty pick is bound to the team through bindContacts before closing
 * with RESULT_OK. CreateTeamActivity passes this result on through its request 59.
 */
package com.altebex.yiyuntong.activity.apply.cs.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsCreateTeamSuccessModel;
import com.altebex.yiyuntong.mvp.cloudshare.TeamContactContract;
import com.altebex.yiyuntong.mvp.filepresenter.TeamSharePresenter;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;

/**
 * 新建团队成功界面，可选择同事邀请加入
 */

public class CreateTeamSuccessActivity extends BaseActivity implements TeamContactContract.TeamContactView {


    private static final String EXTRA_CURRENT_DIR = "EXTRA_CURRENT_DIR";

    public static Intent newIntent(Context context, CFileModel currentDir) {
        Intent intent = new Intent(context, CreateTeamSuccessActivity.class);
        intent.putExtra(EXTRA_CURRENT_DIR, currentDir);
        return intent;
    }

    private Button inviteLaterButton, inviteNowButton;

    private CsCreateTeamSuccessModel successModel;

    private TeamContactContract.TeamContactModel contactModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team_success);
        initData();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) return;
        switch (requestCode) {
            case 60:
                ArrayList<ContactData> datas = data.getParcelableArrayListExtra("selected");
                onContactsSelected(datas);
                break;
        }
    }

    private void initData() {
        this.successModel = (CsCreateTeamSuccessModel) getIntent().getSerializableExtra(EXTRA_CURRENT_DIR);
        this.contactModel = new TeamSharePresenter<>(this);
    }

    private void initViews() {
        this.inviteLaterButton = findViewById(R.id.btn_invite_next_time);
        this.inviteNowButton = findViewById(R.id.btn_invite_now);
        showReturnButton();
        setPageTitle("新建团队");
        this.inviteLaterButton.setOnClickListener(this::onInviteLaterClick);
        this.inviteNowButton.setOnClickListener(this::onInviteNowClick);
    }

    private void onInviteLaterClick(View view) {
        finishWithResult();
    }

    private void onInviteNowClick(View view) {
        openMemberChooser();
    }

    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        this.navigator.finishHost();
    }

    /**
     * The chooser is started for result with code 60, which onActivityResult handles.
     */
    private void openMemberChooser() {
        Intent intent=new Intent(this,MultiplyChooseMemberActivity.class);
        intent.putExtra("memberIds", UserSession.getInstance().getAccessToken());
        startActivityForResult(intent, 60);
    }

    /**
     * A null or empty pick leaves the screen open so the user can choose again or leave.
     */
    private void onContactsSelected(ArrayList<ContactData> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        // Both the team and the contacts go to the presenter, and the screen closes right away
        // without waiting for a callback.
        this.contactModel.bindContacts(this.successModel, contacts);
        setResult(Activity.RESULT_OK);
        this.navigator.finishHost();
    }

    @Override
    protected void bindBackButton(View backButton) {
        if (this.navigator != null) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this::onBackClick);
        }
    }

    private void onBackClick(View view) {
        KeyboardUtils.hideKeyboard(this);
        finishWithResult();
    }
}
