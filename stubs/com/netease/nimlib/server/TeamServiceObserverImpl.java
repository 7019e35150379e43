// Stands in for the NetEase NIM SDK, which can't be had: TeamServiceObserver on the in-process server.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

class TeamServiceObserverImpl implements TeamServiceObserver {

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        ImServer.get().observe(ImServer.EV_TEAM_UPDATE, observer, register);
    }

    @Override
    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        ImServer.get().observe(ImServer.EV_MEMBER_REMOVE, observer, register);
    }
}
