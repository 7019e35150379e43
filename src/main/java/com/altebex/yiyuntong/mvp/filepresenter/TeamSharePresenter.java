/*
 * Shares a newly created team with chosen contacts through NIM. For each member a
 * TeamShareAttachment carrying the team id and name is sent as a separate one-to-one custom
 * message, and a success toast follows.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.cs.CsCreateTeamSuccessModel;
import com.altebex.yiyuntong.model.cs.CsTeamShareMsgModel;
import com.altebex.yiyuntong.mvp.cloudshare.TeamContactContract.TeamContactModel;
import com.altebex.yiyuntong.mvp.cloudshare.TeamContactContract.TeamContactView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.nim.extension.TeamShareAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

public class TeamSharePresenter<T extends BaseView & TeamContactView> extends TeamContactModel {
    private T view;
    public TeamSharePresenter(T view) {
        this.view=view;
    }
    @Override
    public void bindContacts(CsCreateTeamSuccessModel team, ArrayList<ContactData> members) {

        // One message per member; an empty member list sends nothing but still shows the toast.
        for(ContactData data:members) {
            CsTeamShareMsgModel model = new CsTeamShareMsgModel();
            // The team id is carried as a string inside the message model.
            model.setCgsId(String.valueOf(team.getCgsId()));
            model.setCgsName(team.getCgsName());
            TeamShareAttachment attachment = new TeamShareAttachment();
            attachment.setTeamShareMsg(model);
            IMMessage shareMessage;
            // Each message goes to the member's account as a P2P session, not to the team itself.
            shareMessage = MessageBuilder.createCustomMessage(data.getAccount(), SessionTypeEnum.P2P, attachment);
            NIMClient.getService(MsgService.class).sendMessage(shareMessage, false);
        }
        // Shown right after dispatch; the result of each sendMessage call is not observed, so the
        // toast does not reflect delivery.
        view.showToast("发送成功");
    }
}
