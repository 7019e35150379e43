/*
 * Backs a team detail screen through a GroupShareMemberRemote: it loads team details and roles,
 * changes members and share roles, and quits or dismisses a team. It also invites contacts by
 * instant message through the NIM SDK. Repository calls show loading first, hide it in both
 * callback branches, and show the repository's message on failure. addContacts is the one path
 * that uses neither the repository nor the loading indicator.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.cs.CpcGroupShareUserRoleModels;
import com.altebex.yiyuntong.model.cs.CsTeamDetailsModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.model.cs.CsTeamShareMsgModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.TeamMemberContract;
import com.altebex.yiyuntong.mvp.cloudfile.GroupShareMemberRemote;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.nim.extension.TeamShareAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class TeamDetailPresenter<T extends BaseView & TeamMemberContract.TeamMemberView> extends TeamMemberContract.TeamMemberPresenter {

    private T view;
    private TeamMemberContract.TeamMemberModel repository;

    public TeamDetailPresenter(T view) {
        this.view = view;
        repository = new GroupShareMemberRemote();
    }

    @Override
    public void loadTeamDetails(CsTeamModel model) {
        view.showLoading();
        // The callback data is cast to CsTeamDetailsModel, and any other type throws
        // ClassCastException here.
        repository.loadTeamDetails(model, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                CsTeamDetailsModel teamDetailsModel = ( CsTeamDetailsModel ) data;
                view.showTeamDetails(teamDetailsModel);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void onStart() {
        view.showLoading();
        // onStart loads only the role list; team details come from loadTeamDetails.
        repository.loadRoles(new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                List teamRoles = ( List ) data;
                view.showRoles(teamRoles);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void addContacts(CsTeamModel model, ArrayList<ContactData> contacts) {
        // Each contact gets its own P2P custom message addressed to its account. The message
        // carries a TeamShareAttachment holding the team's cgsId as a string and its cgsName, with
        // a new model built for each contact.
        for (ContactData contact : contacts) {
            CsTeamShareMsgModel shareMsg = new CsTeamShareMsgModel();
            shareMsg.setCgsId(String.valueOf(model.getCgsId()));
            shareMsg.setCgsName(model.getCgsName());
            TeamShareAttachment attachment = new TeamShareAttachment();
            attachment.setTeamShareMsg(shareMsg);
            IMMessage message = MessageBuilder.createCustomMessage(contact.getAccount(), SessionTypeEnum.P2P, attachment);
            // The result of sendMessage is not observed. The confirmation below therefore shows
            // once every message has been handed to MsgService, and it also shows for an empty
            // contact list.
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }
        view.showMessage("发送成功");
    }

    @Override
    public void addMember(int resId, String manager, String member) {
        view.showLoading();
        // On success showEmpty is called before the confirmation text, and the repository's data
        // is ignored.
        repository.addTeamMember(resId, manager, member, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                view.showEmpty();
                view.showMessage("更换成功");
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void updateShareUserRole(CpcGroupShareUserRoleModels model) {
        view.showLoading();
        repository.updateShareUserRole(model, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                // The view receives the same model that was sent, not data from the response, so
                // it shows the requested roles.
                view.showShareUserRoles(model);
                view.showMessage("移出成功");
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void quitTeam(CsTeamModel teamFile) {
        view.showLoading();
        // quitTeam and dismissTeam follow the same steps: on success showNetworkError is called,
        // then the matching confirmation text.
        repository.quitTeam(teamFile, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                view.showNetworkError();
                view.showMessage("退出成功");
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void dismissTeam(CsTeamModel teamFile) {
        view.showLoading();
        repository.dismissTeam(teamFile, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                view.showNetworkError();
                view.showMessage("解散成功");
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

}
