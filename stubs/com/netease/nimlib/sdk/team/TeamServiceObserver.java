// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the team events the chat
// library's caches listen for (teams made or changed, members removed from a team).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamServiceObserver {

    /** Teams of the account that were made or changed, as the account sees them. */
    void observeTeamUpdate(Observer<List<Team>> observer, boolean register);

    void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register);
}
