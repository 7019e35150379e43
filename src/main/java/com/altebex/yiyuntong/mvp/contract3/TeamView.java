/*
 * Declares reading and counting EMGroupWrapper entries by position, adding a NIM Team, and a
 * loading flag.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.EMGroupWrapper;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * 圈群列表view
 */
public interface TeamView {
    EMGroupWrapper getGroup(int position);

    void addTeam(Team team);

    int getGroupCount();

    void setTeamLoading(boolean loading);
}
