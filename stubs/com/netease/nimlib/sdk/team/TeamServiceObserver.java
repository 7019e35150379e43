// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the team events the chat
// library's caches listen for (members removed from a team).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamServiceObserver {

    void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register);
}
