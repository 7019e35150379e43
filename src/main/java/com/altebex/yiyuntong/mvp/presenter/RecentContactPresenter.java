/*
 * Supplies company and recent-session data to a picker view. loadCompanies reads companies from
 * ContactRepository directly. reloadCompanies asks the NIM MsgService for recent sessions and
 * turns each one into a list item. A one-to-one session becomes the stored ContactData, and a team
 * session becomes an EMGroupWrapper holding the team and its cached members. The whole mixed list
 * is passed to showCompanyItems once the callback finishes.
 */
package com.altebex.yiyuntong.mvp.presenter;

import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.EMGroupWrapper;
import com.altebex.yiyuntong.mvp.module.contacts.CompanyContract;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class RecentContactPresenter<V extends BaseView & CompanyContract.View2> extends CompanyContract.Presenter {

    private V view;


    public RecentContactPresenter(V view) {
        this.view = view;
    }

    @Override
    public void loadCompanies() {
        // Runs synchronously on the calling thread.
        List<Company> companies = ContactRepository.getCompanies();
        view.showCompanies(companies);
    }

    @Override
    public void reloadCompanies(final boolean showTeam) {
        // 查询最近联系人列表数据
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // The SDK delivers the result code, sessions and error together.
                        // Everything is delegated to the helper below.
                        processRecentContacts(code, recents, e);
                    }

                    public void processRecentContacts(int code, List<RecentContact> recents, Throwable e) {
                        // Both ContactData and EMGroupWrapper must be MultiItemEntity to be added
                        // here, which lets one adapter render both kinds of item.
                        List<com.chad.library.adapter.base.entity.MultiItemEntity> contacts = new ArrayList<>();
                        // On any code other than success the view is not called at all, so it
                        // keeps whatever it showed before.
                        if (code != ResponseCode.RES_SUCCESS) {
                            return;
                        }
                        // Items keep the order the SDK returns the sessions in.
                        for (int i = 0; i < recents.size(); i++) {
                            RecentContact recent = recents.get(i);
                            // Some sessions are never listed: ids containing "form", the user's
                            // common group id, and "message_sysnotice" in any letter case.
                            if (recent.getContactId().contains("form")) {
                                continue;
                            }
                            if (recent.getContactId().equals(UserSession.getInstance().getUserData().getImCommonGroupId())) {
                                continue;
                            }
                            if (recent.getContactId().equalsIgnoreCase("message_sysnotice")) {
                                continue;
                            }
                            if (recent.getSessionType() == SessionTypeEnum.P2P) {
                                // A one-to-one session appears only if the contact is in local
                                // storage. Unknown ids are dropped.
                                ContactData contactData = ContactRepository.getContactByKey(recent.getContactId());
                                if (contactData != null) {
                                    contacts.add(contactData);
                                }
                            } else if (recent.getSessionType() == SessionTypeEnum.Team) {
                                // This is a blocking team lookup. A session whose team is not
                                // found is skipped.
                                Team team = NIMClient.getService(TeamService.class).queryTeamBlock(recent.getContactId());
                                if(team!=null){
                                    // With showTeam false, team sessions are left out entirely, so
                                    // the list holds contacts only.
                                    if (showTeam) {
                                        // Members come from the local TeamDataCache, not from a
                                        // fresh server query.
                                        List<TeamMember> members = TeamDataCache.getInstance().getTeamMemberList(recent.getContactId());
                                        EMGroupWrapper nimGroup = new EMGroupWrapper();
                                        nimGroup.setTeamMembers(members);
                                        nimGroup.setGroup(team);
                                        contacts.add(nimGroup);
                                    }
                                }
                            }
                        }
                        view.showCompanyItems(contacts);
                    }
                });
    }

}
