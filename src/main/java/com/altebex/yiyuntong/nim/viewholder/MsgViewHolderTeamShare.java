/*
 * Shows a team-share invitation bubble. Binding looks up the sender through the UI kit's user info
 * provider to build the invitation line, and takes the share's name from the attachment. A click
 * on a received message passes that sender and the share model to JoinTeamActivity, while a click
 * on a sent copy does nothing beyond the base handling.
 */
package com.altebex.yiyuntong.nim.viewholder;

import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.team.JoinTeamActivity;
import com.altebex.yiyuntong.model.cs.CsTeamShareMsgModel;
import com.altebex.yiyuntong.nim.extension.TeamShareAttachment;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * 自定义的消息类型 成员分享
 */
public class MsgViewHolderTeamShare extends MsgViewHolderBase {

    private TextView fileNameLabel;
    private TextView fileStatusLabel;
    private TextView fileFrom;

    public MsgViewHolderTeamShare(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        fileNameLabel = (TextView) view.findViewById(R.id.message_item_file_name_label);
        fileStatusLabel = (TextView) view.findViewById(R.id.message_item_file_status_label);
        fileFrom = (TextView) view.findViewById(R.id.message_item_file_from);
    }

    @Override
    public void bindContentView() {
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
        // An unknown sender yields an empty name, so the line still reads as an invitation, just
        // without a name.
        String name = userInfo == null ? "" : userInfo.getName();
        fileNameLabel.setText(String.format("%s邀请您加入团队共享", name));

        TeamShareAttachment attachment = (TeamShareAttachment) (message.getAttachment());
        // A missing share model leaves the status label empty instead of failing on the lookup.
        String status = attachment.getTeamShareMsg() == null ? "" : attachment.getTeamShareMsg().getCgsName();
        fileStatusLabel.setText(status);

    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_team_share;
    }

    /**
     * 气泡背景
     */
    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
        // Only the recipient may join. The user info passed on can be null when the provider has
        // no entry for the sender.
        if(isReceivedMessage()){
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
            TeamShareAttachment attachment = (TeamShareAttachment) (message.getAttachment());
            CsTeamShareMsgModel model = attachment.getTeamShareMsg();
            JoinTeamActivity.start(context,userInfo,model);
        }
    }
}
