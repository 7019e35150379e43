/*
 * Shows an invitation to a team: the inviter's avatar and name and the team name from the share
 * message. On opening it calls fetchItem with the team id. setSelectable(true) turns the button
 * into a grey "已加入" label with no click action, and false wires a click that calls fetchItemCount
 * with the same id. The notifySelection callback closes the screen.
 */
package com.altebex.yiyuntong.activity.apply.cs.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.cs.CsTeamShareMsgModel;
import com.altebex.yiyuntong.mvp.cloudshare.SelectionContract;
import com.altebex.yiyuntong.mvp.filepresenter.GroupJoinPresenter;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.RoundImageview;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class JoinTeamActivity extends BaseActivity implements SelectionContract.SelectionView {

    private static final String EXTRA_USER_INFO = "EXTRA_USER_INFO";
    private static final String EXTRA_TEAM_SHARE_MSG = "EXTRA_TEAM_SHARE_MSG";
    private RoundImageview avatarView;
    private TextView iconText, inviteMsgText, teamNameText;
    private Button joinButton;
    private UserInfo userInfo;
    private CsTeamShareMsgModel shareMsg;
    private SelectionContract.SelectionModel selectionModel;


    /**
     * Both objects are read back with getSerializableExtra, so they must arrive as Serializable
     * extras.
     */
    public static void start(Context context, UserInfo userInfo, CsTeamShareMsgModel shareMsg) {
        Intent intent = new Intent(context, JoinTeamActivity.class);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        intent.putExtra(EXTRA_TEAM_SHARE_MSG, shareMsg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_team);
        initArgs();
        initViews();
        loadStatus();
    }

    private void initArgs() {
        this.userInfo = (UserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        this.shareMsg = (CsTeamShareMsgModel) getIntent().getSerializableExtra(EXTRA_TEAM_SHARE_MSG);
        this.selectionModel = new GroupJoinPresenter<>(this);
    }

    private void initViews() {
        this.avatarView = findViewById(R.id.iv_userhead);
        this.iconText = findViewById(R.id.usericon_tv);
        this.inviteMsgText = findViewById(R.id.tv_invite_msg);
        this.teamNameText = findViewById(R.id.tv_team_name);
        this.joinButton = findViewById(R.id.btn_join_team);
        showReturnButton();
        setPageTitle("加入团队");
        String name = this.userInfo.getName();
        // When initViews runs, userInfo and shareMsg must already have been read, because their
        // fields are used here without null checks.
        ImageUtils.showAvatar(this, this.userInfo.getAvatar(), name, this.avatarView, this.iconText);
        this.inviteMsgText.setText(String.format("%s邀请您加入", name));
        this.teamNameText.setText(this.shareMsg.getCgsName());
    }

    private void loadStatus() {
        // The team id is stored as a string and parsed here, so a non-numeric id throws
        // NumberFormatException.
        this.selectionModel.fetchItem(Integer.parseInt(this.shareMsg.getCgsId()));
    }
    @Override
    public void setSelectable(boolean selectable) {
        if (selectable) {
           this.joinButton.setText("已加入");
           this.joinButton.setBackgroundResource(R.drawable.btn_gray_radius_corner_bg);
        } else {
            this.joinButton.setOnClickListener(this::onJoinClick);
        }
    }

    private void onJoinClick(View view) {
        // The click uses the same parsed team id as loadStatus.
        this.selectionModel.fetchItemCount(Integer.parseInt(this.shareMsg.getCgsId()));
    }

    @Override
    public void notifySelection() {
        this.navigator.finishHost();
    }
}
