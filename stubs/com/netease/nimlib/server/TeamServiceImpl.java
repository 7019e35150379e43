// Stands in for the NetEase NIM SDK, which can't be had: TeamService on the in-process server. Teams answered are
// copies as the logged-in account sees them. Applications and invitations that need consent become system
// messages of the owner (and managers) or of the invitees.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.TeamInviteNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TeamServiceImpl implements TeamService {

    private static final int NOT_LOGGED_IN = 1000;
    private static final int NO_PERMISSION = 802;
    private static final int NO_SUCH_TEAM = 803;
    private static final int NOT_IN_TEAM = 804;
    private static final int APPLY_SENT = 808;
    private static final int ALREADY_IN = 809;
    private static final int INVITE_SENT = 810;

    private final ImServer server = ImServer.get();

    private static boolean isManager(TeamImpl team, String account) {
        TeamMemberImpl m = team.members.get(account);
        return m != null && (m.type == TeamMemberType.Owner || m.type == TeamMemberType.Manager);
    }

    private void join(TeamImpl team, String account) {
        if (!team.members.containsKey(account)) {
            server.account(account);
            team.members.put(account, new TeamMemberImpl(team.id, account, TeamMemberType.Normal));
        }
    }

    /** Tells each member's clients of the team as the member sees it. */
    private void updated(TeamImpl team) {
        for (String account : team.members.keySet()) {
            server.fire(ImServer.EV_TEAM_UPDATE, account, java.util.Collections.<Team>singletonList(team.view(account)));
        }
    }

    /** Adds the accounts, or invites them when the team wants their consent. Answers the accounts added. */
    private List<String> addOrInvite(TeamImpl team, String inviter, List<String> accounts) {
        List<String> added = new ArrayList<>();
        for (String account : accounts) {
            if (account == null || team.members.containsKey(account)) {
                continue;
            }
            if (team.beInviteMode == TeamBeInviteModeEnum.NeedAuth) {
                server.addSystemMessage(account, SystemMessageType.TeamInvite, inviter, team.id, null,
                        new TeamInviteNotify(team.view(account)));
            } else {
                join(team, account);
                added.add(account);
            }
        }
        return added;
    }

    @Override
    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> members) {
        synchronized (server) {
            String me = server.currentAccount();
            if (me == null) {
                return Result.failed(NOT_LOGGED_IN);
            }
            TeamImpl team = server.newTeam();
            team.type = type;
            team.creator = me;
            team.createTime = server.nextTime();
            team.members.put(me, new TeamMemberImpl(team.id, me, TeamMemberType.Owner));
            if (fields != null) {
                for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) {
                    set(team, e.getKey(), e.getValue());
                }
            }
            addOrInvite(team, me, members == null ? new ArrayList<String>() : members);
            updated(team);
            return Result.success(new CreateTeamResult(team.view(me)));
        }
    }

    /**
     * Only these six fields are stored. Any other TeamFieldEnum, such as Introduce or Extension,
     * falls through the switch and is dropped without error, so createTeam and updateTeam report
     * success without keeping it, whereas the SDK's TeamService keeps those fields too.
     */
    private static void set(TeamImpl team, TeamFieldEnum field, Serializable value) {
        switch (field) {
            case Name:
                team.name = (String) value;
                break;
            case Announcement:
                team.announcement = (String) value;
                break;
            case ICON:
                team.icon = (String) value;
                break;
            case VerifyType:
                team.verifyType = (VerifyTypeEnum) value;
                break;
            case InviteMode:
                team.inviteMode = (TeamInviteModeEnum) value;
                break;
            case BeInviteMode:
                team.beInviteMode = (TeamBeInviteModeEnum) value;
                break;
        }
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        synchronized (server) {
            String me = server.currentAccount();
            if (me == null) {
                return Result.failed(NOT_LOGGED_IN);
            }
            List<Team> list = new ArrayList<>();
            for (TeamImpl team : server.teams()) {
                if (team.members.containsKey(me)) {
                    list.add(team.view(me));
                }
            }
            return Result.success(list);
        }
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        synchronized (server) {
            Team team = queryTeamBlock(teamId);
            return team == null ? Result.<Team>failed(NO_SUCH_TEAM) : Result.success(team);
        }
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        synchronized (server) {
            TeamImpl team = server.team(teamId);
            return team == null ? null : team.view(server.currentAccount());
        }
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        synchronized (server) {
            TeamImpl team = server.team(teamId);
            if (team == null) {
                return Result.failed(NO_SUCH_TEAM);
            }
            return Result.success(new ArrayList<TeamMember>(team.members.values()));
        }
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        synchronized (server) {
            TeamImpl team = server.team(teamId);
            String me = server.currentAccount();
            if (team == null) {
                return Result.failed(NO_SUCH_TEAM);
            }
            if (me == null || !team.members.containsKey(me)) {
                return Result.failed(NOT_IN_TEAM);
            }
            set(team, field, value);
            updated(team);
            return Result.success(null);
        }
    }

    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        synchronized (server) {
            TeamImpl team = server.team(teamId);
            String me = server.currentAccount();
            if (team == null) {
                return Result.failed(NO_SUCH_TEAM);
            }
            if (me == null || !team.members.containsKey(me)) {
                return Result.failed(NOT_IN_TEAM);
            }
            if (team.inviteMode == TeamInviteModeEnum.Manager && !isManager(team, me)) {
                return Result.failed(NO_PERMISSION);
            }
            List<String> added = addOrInvite(team, me, accounts);
            if (team.beInviteMode == TeamBeInviteModeEnum.NeedAuth) {
                return Result.failed(INVITE_SENT);
            }
            return Result.success(added);
        }
    }

    @Override
    public InvocationFuture<Void> removeMember(String teamId, String account) {
        synchronized (server) {
            TeamImpl team = server.team(teamId);
            String me = server.currentAccount();
            if (team == null) {
                return Result.failed(NO_SUCH_TEAM);
            }
            TeamMemberImpl member = team.members.get(account);
            if (me == null || !isManager(team, me) || member == null || member.type == TeamMemberType.Owner) {
                return Result.failed(NO_PERMISSION);
            }
            team.members.remove(account);
            server.fire(ImServer.EV_MEMBER_REMOVE, null, java.util.Collections.<TeamMember>singletonList(member));
            return Result.success(null);
        }
    }

    @Override
    public InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit) {
        synchronized (server) {
            TeamImpl team = server.team(teamId);
            String me = server.currentAccount();
            if (team == null) {
                return Result.failed(NO_SUCH_TEAM);
            }
            TeamMemberImpl owner = team.members.get(me);
            TeamMemberImpl next = team.members.get(account);
            if (owner == null || owner.type != TeamMemberType.Owner || next == null) {
                return Result.failed(NO_PERMISSION);
            }
            next.type = TeamMemberType.Owner;
            team.creator = account;
            List<TeamMember> changed = new ArrayList<>();
            changed.add(next);
            if (quit) {
                team.members.remove(me);
            } else {
                owner.type = TeamMemberType.Normal;
                changed.add(owner);
            }
            return Result.success(changed);
        }
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        synchronized (server) {
            TeamImpl team = server.team(teamId);
            String me = server.currentAccount();
            if (team == null) {
                return Result.failed(NO_SUCH_TEAM);
            }
            TeamMemberImpl member = team.members.get(me);
            if (member == null) {
                return Result.failed(NOT_IN_TEAM);
            }
            if (member.type == TeamMemberType.Owner) {
                // The owner transfers the team or dismisses it.
                return Result.failed(NO_PERMISSION);
            }
            team.members.remove(me);
            return Result.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> dismissTeam(String teamId) {
        synchronized (server) {
            TeamImpl team = server.team(teamId);
            if (team == null) {
                return Result.failed(NO_SUCH_TEAM);
            }
            TeamMemberImpl member = team.members.get(server.currentAccount());
            if (member == null || member.type != TeamMemberType.Owner) {
                return Result.failed(NO_PERMISSION);
            }
            server.removeTeam(teamId);
            return Result.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        synchronized (server) {
            TeamImpl team = server.team(teamId);
            String me = server.currentAccount();
            if (team == null) {
                return Result.failed(NO_SUCH_TEAM);
            }
            if (me == null || !team.members.containsKey(me)) {
                return Result.failed(NOT_IN_TEAM);
            }
            team.notifyTypes.put(me, notifyType);
            return Result.success(null);
        }
    }

    @Override
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        synchronized (server) {
            TeamImpl team = server.team(teamId);
            String me = server.currentAccount();
            if (me == null) {
                return Result.failed(NOT_LOGGED_IN);
            }
            if (team == null) {
                return Result.failed(NO_SUCH_TEAM);
            }
            if (team.members.containsKey(me)) {
                return Result.failed(ALREADY_IN);
            }
            if (team.verifyType == VerifyTypeEnum.Free) {
                join(team, me);
                return Result.<Team>success(team.view(me));
            }
            if (team.verifyType == VerifyTypeEnum.Private) {
                return Result.failed(NO_PERMISSION);
            }
            for (TeamMemberImpl m : new ArrayList<>(team.members.values())) {
                if (m.type == TeamMemberType.Owner || m.type == TeamMemberType.Manager) {
                    server.addSystemMessage(m.account, SystemMessageType.ApplyJoinTeam, me, teamId, postscript, null);
                }
            }
            return Result.failed(APPLY_SENT);
        }
    }

    @Override
    public InvocationFuture<Void> passApply(String teamId, String account) {
        synchronized (server) {
            TeamImpl team = server.team(teamId);
            if (team == null) {
                return Result.failed(NO_SUCH_TEAM);
            }
            if (!isManager(team, server.currentAccount())) {
                return Result.failed(NO_PERMISSION);
            }
            if (team.members.containsKey(account)) {
                return Result.failed(ALREADY_IN);
            }
            join(team, account);
            return Result.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> rejectApply(String teamId, String account, String reason) {
        synchronized (server) {
            TeamImpl team = server.team(teamId);
            if (team == null) {
                return Result.failed(NO_SUCH_TEAM);
            }
            if (!isManager(team, server.currentAccount())) {
                return Result.failed(NO_PERMISSION);
            }
            server.addSystemMessage(account, SystemMessageType.RejectTeamApply, server.currentAccount(), teamId, reason, null);
            return Result.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
        synchronized (server) {
            TeamImpl team = server.team(teamId);
            String me = server.currentAccount();
            if (me == null) {
                return Result.failed(NOT_LOGGED_IN);
            }
            if (team == null) {
                return Result.failed(NO_SUCH_TEAM);
            }
            if (team.members.containsKey(me)) {
                return Result.failed(ALREADY_IN);
            }
            join(team, me);
            return Result.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason) {
        synchronized (server) {
            String me = server.currentAccount();
            if (me == null) {
                return Result.failed(NOT_LOGGED_IN);
            }
            if (server.team(teamId) == null) {
                return Result.failed(NO_SUCH_TEAM);
            }
            server.addSystemMessage(inviter, SystemMessageType.DeclineTeamInvite, me, teamId, reason, null);
            return Result.success(null);
        }
    }
}
