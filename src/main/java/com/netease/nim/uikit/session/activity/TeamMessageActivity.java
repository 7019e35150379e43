// Part of the chat library (NIM UIKit) replacement: the chat screen of a team session.
package com.netease.nim.uikit.session.activity;

import android.content.Context;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * sessionId here is the team id.
 */
public class TeamMessageActivity extends BaseMessageActivity {

    public static void start(Context context, String tid, SessionCustomization customization, IMMessage anchor) {
        start(context, TeamMessageActivity.class, tid, customization, anchor);
    }

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    protected String getSessionTitle() {
        // When the cache has no such team, the title is the bare team id.
        Team team = TeamDataCache.getInstance().getTeamById(sessionId);
        if (team == null) {
            return sessionId;
        }
        // For a team named Friends with 12 members the title reads "Friends(12)", using the count
        // the cache holds.
        return team.getName() + "(" + team.getMemberCount() + ")";
    }

    @Override
    protected String getFinishAction() {
        // Sending this broadcast closes every open team chat screen.
        return "finish_team_chat_view";
    }
}
