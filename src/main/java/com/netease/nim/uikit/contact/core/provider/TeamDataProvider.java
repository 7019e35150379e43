// Part of the chat library (NIM UIKit) replacement: the account's teams that match a search - by the
// team's name, or by the names of its members. itemType 131073 keeps the normal teams, 131074 the
// advanced ones, any other value all of them; the rows get that type.
package com.netease.nim.uikit.contact.core.provider;

import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.TeamContact;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public final class TeamDataProvider {

    public static final int NORMAL_TEAM = 131073;
    public static final int ADVANCED_TEAM = 131074;

    public static List<AbsContactItem> provide(TextQuery query, int itemType) {
        List<AbsContactItem> items = new ArrayList<>();
        for (Team team : TeamDataCache.getInstance().getAllTeams()) {
            if (itemType == NORMAL_TEAM && team.getType() != TeamTypeEnum.Normal
                    || itemType == ADVANCED_TEAM && team.getType() != TeamTypeEnum.Advanced) {
                continue;
            }
            if (ContactSearch.hitTeam(team, query)) {
                items.add(new ContactItem(new TeamContact(team), itemType));
                continue;
            }
            List<String> names = new ArrayList<>();
            for (TeamMember member : TeamDataCache.getInstance().getTeamMemberList(team.getId())) {
                UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(member.getAccount());
                if (info != null && ContactSearch.hitUser(info, query)) {
                    names.add(TextUtils.isEmpty(info.getName()) ? info.getAccount() : info.getName());
                }
            }
            if (!names.isEmpty()) {
                items.add(new ContactItem(new TeamContact(team, TextUtils.join("、", names)), itemType));
            }
        }
        return items;
    }
}
