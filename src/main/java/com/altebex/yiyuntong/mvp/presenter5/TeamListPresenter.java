/*
 * Builds the user's group-chat list from the NIM SDK for a GroupView. setTeamLoading queries the
 * team list with this presenter as callback, and onSuccess passes the teams to processTeams.
 * processTeams skips the common group and the global team, fetches each remaining team's members,
 * and sorts the wrapped teams into those the current account created and the rest. Member fetches
 * complete one at a time, and the shared groups list is rebuilt, owners first, when the trigger
 * team reports. addTeam drops the wrapper whose id matches the given team and reports the new
 * count.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.model.EMGroupWrapper;
import com.altebex.yiyuntong.mvp.contract3.TeamView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.GroupView;
import com.altebex.yiyuntong.net.ErrorMapper;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.session.UserSession;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamListPresenter implements TeamView, RequestCallback {

    private GroupView teamView;
    private List<EMGroupWrapper> groups;
    private BaseView baseView;

    public TeamListPresenter(GroupView view, BaseView baseView) {
        this.teamView = view;
        this.baseView = baseView;
        groups = new ArrayList<>();
    }

    @Override
    public void setTeamLoading(boolean isFirst) {
        // Only the first load shows the loading indicator.
        if (isFirst)
            baseView.showLoading2();
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(this);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public EMGroupWrapper getGroup(int index) {
        return groups.get(index);
    }

    public List<EMGroupWrapper> getGroups() {
        return groups;
    }

    @Override
    public void addTeam(Team team) {
        List<EMGroupWrapper> list = groups;
        // Only the first match is removed. The break also ends the for-each right after the
        // removal, which avoids a ConcurrentModificationException from changing the list while
        // iterating over it.
        for (EMGroupWrapper group : list) {
            if (group.getGroup().getId().equals(team.getId())) {
                groups.remove(group);
                break;
            }
        }
        teamView.setEmptyState(groups.size());
    }

    @Override
    public void onSuccess(Object o) {
        processTeams((List<Team>) o);
    }

    public void processTeams(List<Team> params) {
        List<Team> teams = params;
        // owner and member are captured by every member-fetch callback and filled as each fetch
        // succeeds, so their order follows the order in which callbacks arrive, not the team
        // order.
        List<EMGroupWrapper> owner = new ArrayList<>();
        List<EMGroupWrapper> member = new ArrayList<>();
        String commonGroupId = UserSession.getInstance().getUserData().getImCommonGroupId();
        // The indicator is hidden before any member fetch finishes.
        baseView.hideLoading2();
        for (Team team : teams) {
            // A team is skipped, and no member fetch starts for it, when its id equals the user's
            // common group id or its name is "team_global_yyt".
            if (team.getId().equals(commonGroupId) || team.getName().equals("team_global_yyt")) {
                continue;
            }
            TeamDataCache.getInstance().fetchTeamMemberList(team.getId(), new SimpleCallback<List<TeamMember>>() {
                @Override
                public void onResult(boolean success, List<TeamMember> result, int code) {
                    if (success) {
                        EMGroupWrapper group = new EMGroupWrapper();
                        group.setTeamMembers(result);
                        group.setGroup(team);
                        if (team.getCreator().equals(UserSession.getInstance().getNimAccount())) {
                            group.setIsOwner(true);
                            owner.add(group);
                        } else {
                            group.setIsOwner(false);
                            member.add(group);
                        }
                        // The list is published once the last shown team has reported; a skipped team at the end moves that to the one before it
                        if ((teams.get(teams.size() - 1).getId().equals(commonGroupId)
                                || teams.get(teams.size() - 1).getName().equals("team_global_yyt"))) {
                            // For example, with teams A and B followed by a skipped global team C,
                            // the list is published when B reports (index 1 = size - 2). Without a
                            // skipped last team, it is published when the team at index size - 1
                            // reports.
                            if (teams.indexOf(team) == teams.size() - 2) {
                                groups.clear();
                                groups.addAll(owner);
                                groups.addAll(member);
                                teamView.setEmptyState(groups.size());
                            }
                        } else {
                            if (teams.indexOf(team) == teams.size() - 1) {
                                groups.clear();
                                groups.addAll(owner);
                                groups.addAll(member);
                                teamView.setEmptyState(groups.size());
                            }
                        }
                    } else {
                        // A failed member fetch only shows a toast, and the groups list keeps its
                        // previous contents.
                        baseView.hideLoading2();
                        baseView.showToast("获取群聊列表失败");
                    }
                }
            });
        }
    }

    @Override
    public void onFailed(int i) {
        // The SDK error code is mapped to an ApiException only to get its message.
        ApiException exception = ErrorMapper.fromCode(i);
        baseView.showToast(exception.getMessage());
        baseView.hideLoading2();
    }

    @Override
    public void onException(Throwable throwable) {
        baseView.hideLoading2();
        baseView.showToast("获取群聊列表失败");
    }
}
