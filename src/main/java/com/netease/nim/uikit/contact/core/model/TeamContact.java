// Part of the chat library (NIM UIKit) replacement: a team as a contact; memberContainer holds the names
// of the members a search matched, when the team was found through them.
package com.netease.nim.uikit.contact.core.model;

import com.netease.nimlib.sdk.team.model.Team;

public class TeamContact implements IContact {

    private final Team team;
    private final String memberContainer;

    public TeamContact(Team team) {
        this(team, null);
    }

    public TeamContact(Team team, String memberContainer) {
        this.team = team;
        this.memberContainer = memberContainer;
    }

    public Team getTeam() {
        return team;
    }

    public String getMemberContainer() {
        return memberContainer;
    }

    @Override
    public String getContactId() {
        return team.getId();
    }

    @Override
    public int getContactType() {
        return Type.Team;
    }

    @Override
    public String getDisplayName() {
        return team.getName();
    }
}
