// Part of the chat library (NIM UIKit) replacement: the teams of the logged-in account and their members,
// kept from the IM server's answers and its team-update and member-removal events; changes are passed to NimUIKit.getTeamChangedObservable().
package com.netease.nim.uikit.cache;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Caches the logged-in account's teams by id and each team's member list, filled by buildCache()
 * and fetchTeamMemberList(). Two SDK observers, registered by buildCache(), keep the cache
 * current. Every read and write of the two maps holds the instance lock, while network queries and
 * observer notifications run after it is released.
 */
public class TeamDataCache {

    private static final TeamDataCache INSTANCE = new TeamDataCache();

    /**
     * Insertion-ordered maps keyed by team id; a known team may have no members entry until its
     * list has been fetched.
     */
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, List<TeamMember>> members = new LinkedHashMap<>();

    public static TeamDataCache getInstance() {
        return INSTANCE;
    }

    /** Teams made or changed on the IM server replace the cached ones; a new team's members are loaded. */
    private final Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> updated) {
            // Ids are collected under the lock but fetched after it, so network calls and observer
            // callbacks never run while the cache is locked.
            List<String> unknown = new ArrayList<>();
            synchronized (TeamDataCache.this) {
                for (Team t : updated) {
                    teams.put(t.getId(), t);
                    if (!members.containsKey(t.getId())) {
                        unknown.add(t.getId());
                    }
                }
            }
            // Observers hear of every updated team, new or known, before the members of new teams
            // are requested.
            NimUIKit.getTeamChangedObservable().notifyTeamDataUpdate(updated);
            for (String id : unknown) {
                fetchTeamMemberList(id, null);
            }
        }
    };

    /** Members the IM server removed from a team leave the cache. */
    private final Observer<List<TeamMember>> memberRemoveObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> removed) {
            synchronized (TeamDataCache.this) {
                for (TeamMember m : removed) {
                    List<TeamMember> list = members.get(m.getTid());
                    // A team with no cached list gives a null iterator and is skipped. Matching is
                    // by account, so every entry of that account in the team is removed.
                    for (Iterator<TeamMember> it = list == null ? null : list.iterator(); it != null && it.hasNext(); ) {
                        if (it.next().getAccount().equals(m.getAccount())) {
                            it.remove();
                        }
                    }
                }
            }
            // The removal is passed on even when none of these members were cached.
            NimUIKit.getTeamChangedObservable().notifyTeamMemberRemove(removed);
        }
    };

    /** Loads the account's teams and then each team's members. */
    public void buildCache() {
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
        NIMClient.getService(TeamServiceObserver.class).observeMemberRemove(memberRemoveObserver, true);
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> result, Throwable exception) {
                // On failure the cache keeps what it had; the observers stay registered and
                // nothing is reported.
                if (code != ResponseCode.RES_SUCCESS || result == null) {
                    return;
                }
                Set<String> gone;
                synchronized (TeamDataCache.this) {
                    // Example: cached teams A, B, C and a server list B, C, D leave gone = {A}.
                    // A's member list is dropped, teams becomes B, C, D in server order, and the
                    // members of B, C and D are all fetched again.
                    gone = new HashSet<>(teams.keySet());
                    teams.clear();
                    for (Team t : result) {
                        teams.put(t.getId(), t);
                        gone.remove(t.getId());
                    }
                    for (String id : gone) {
                        members.remove(id);
                    }
                }
                NimUIKit.getTeamChangedObservable().notifyTeamDataUpdate(result);
                for (Team t : result) {
                    fetchTeamMemberList(t.getId(), null);
                }
            }
        });
    }

    /**
     * Leaves the SDK observers registered; a later buildCache() fills the maps again.
     */
    public synchronized void clear() {
        teams.clear();
        members.clear();
    }

    public synchronized List<Team> getAllTeams() {
        List<Team> list = new ArrayList<>();
        for (Team t : teams.values()) {
            // Teams the account no longer belongs to stay cached but are left out here.
            if (t.isMyTeam()) {
                list.add(t);
            }
        }
        return list;
    }

    /** The cached team, else the SDK's copy. */
    public Team getTeamById(String teamId) {
        if (teamId == null) {
            return null;
        }
        // The lock is released before queryTeamBlock, which blocks the calling thread on the SDK,
        // so other threads are not held up; a found team is then cached.
        synchronized (this) {
            Team t = teams.get(teamId);
            if (t != null) {
                return t;
            }
        }
        Team t = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        if (t != null) {
            synchronized (this) {
                teams.put(teamId, t);
            }
        }
        return t;
    }

    /** The cached members (empty until they are loaded; a load is started then). */
    public List<TeamMember> getTeamMemberList(String teamId) {
        List<TeamMember> list;
        synchronized (this) {
            List<TeamMember> cached = members.get(teamId);
            // Callers get a copy, so changing it does not touch the cache.
            list = cached == null ? null : new ArrayList<>(cached);
        }
        if (list == null) {
            // Each miss starts another load until the first one answers, and an empty list is
            // returned meanwhile.
            fetchTeamMemberList(teamId, null);
            return new ArrayList<>();
        }
        return list;
    }

    public synchronized TeamMember getTeamMember(String teamId, String account) {
        List<TeamMember> list = members.get(teamId);
        if (list != null) {
            for (TeamMember m : list) {
                if (m.getAccount().equals(account)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Loads the members from the IM server, keeps them, and calls back with them. */
    public void fetchTeamMemberList(final String teamId, final SimpleCallback<List<TeamMember>> callback) {
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> result, Throwable exception) {
                boolean success = code == ResponseCode.RES_SUCCESS && result != null;
                if (success) {
                    List<TeamMember> removed = new ArrayList<>();
                    synchronized (TeamDataCache.this) {
                        // Example: cached members x, y, z and a server list y, z, w give removed =
                        // [x]; the cache then holds a copy of y, z, w.
                        List<TeamMember> old = members.get(teamId);
                        if (old != null) {
                            for (TeamMember m : old) {
                                if (!containsAccount(result, m.getAccount())) {
                                    removed.add(m);
                                }
                            }
                        }
                        members.put(teamId, new ArrayList<>(result));
                    }
                    List<String> accounts = new ArrayList<>();
                    for (TeamMember m : result) {
                        accounts.add(m.getAccount());
                    }
                    // Asks the SDK for the members' user info so their names and avatars can be
                    // found locally later.
                    NimUserInfoCache.getInstance().fetchUsers(accounts);
                    // The full new list goes out first, then only the dropped members, and only
                    // when there are any.
                    NimUIKit.getTeamChangedObservable().notifyTeamMemberDataUpdate(result);
                    if (!removed.isEmpty()) {
                        NimUIKit.getTeamChangedObservable().notifyTeamMemberRemove(removed);
                    }
                }
                // The callback also runs on failure, with the server's code and result as
                // received.
                if (callback != null) {
                    callback.onResult(success, result, code);
                }
            }
        });
    }

    private static boolean containsAccount(List<TeamMember> list, String account) {
        for (TeamMember m : list) {
            if (m.getAccount().equals(account)) {
                return true;
            }
        }
        return false;
    }
}
