// Part of the chat library (NIM UIKit) replacement: passes team changes (seen by TeamDataCache) to the
// registered observers, on the main thread.
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps two observer lists, one for team changes and one for member changes, and calls each
 * registered observer in turn when a notify method runs. Registration and the copying of a list
 * share the object's lock. The callbacks run on the caller's thread outside that lock, over a copy
 * taken at the start.
 */
public class TeamChangedObservable {

    private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();

    public synchronized void registerTeamDataChangedObserver(TeamDataChangedObserver o, boolean register) {
        if (register) {
            // Registering the same observer twice keeps one entry, so it is called once per
            // notification.
            if (!teamObservers.contains(o)) {
                teamObservers.add(o);
            }
        } else {
            teamObservers.remove(o);
        }
    }

    public synchronized void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o, boolean register) {
        if (register) {
            if (!memberObservers.contains(o)) {
                memberObservers.add(o);
            }
        } else {
            memberObservers.remove(o);
        }
    }

    public void notifyTeamDataUpdate(List<Team> teams) {
        // Iterating a copy lets an observer unregister itself or others from inside its callback
        // without disturbing the loop; such a change takes effect at the next notification.
        for (TeamDataChangedObserver o : copy(teamObservers)) {
            o.onUpdateTeams(teams);
        }
    }

    public void notifyTeamDataRemove(Team team) {
        for (TeamDataChangedObserver o : copy(teamObservers)) {
            o.onRemoveTeam(team);
        }
    }

    public void notifyTeamMemberDataUpdate(List<TeamMember> members) {
        for (TeamMemberDataChangedObserver o : copy(memberObservers)) {
            o.onUpdateTeamMember(members);
        }
    }

    public void notifyTeamMemberRemove(List<TeamMember> members) {
        for (TeamMemberDataChangedObserver o : copy(memberObservers)) {
            o.onRemoveTeamMember(members);
        }
    }

    private synchronized <T> List<T> copy(List<T> list) {
        return new ArrayList<>(list);
    }
}
