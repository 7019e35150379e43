// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: teams and their members, as the
// logged-in account acts on them.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface TeamService {

    InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> members);

    InvocationFuture<List<Team>> queryTeamList();

    InvocationFuture<Team> queryTeam(String teamId);

    Team queryTeamBlock(String teamId);

    InvocationFuture<List<TeamMember>> queryMemberList(String teamId);

    InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value);

    /** Answers the accounts added; fails with 810 when the invitees must agree first. */
    InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts);

    InvocationFuture<Void> removeMember(String teamId, String account);

    InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit);

    InvocationFuture<Void> quitTeam(String teamId);

    InvocationFuture<Void> dismissTeam(String teamId);

    InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType);

    /** Answers the team when it lets anyone in; fails with 808 when the application awaits the owner, 809 if already in. */
    InvocationFuture<Team> applyJoinTeam(String teamId, String postscript);

    InvocationFuture<Void> passApply(String teamId, String account);

    InvocationFuture<Void> rejectApply(String teamId, String account, String reason);

    InvocationFuture<Void> acceptInvite(String teamId, String inviter);

    InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason);
}
