// Part of the chat library (NIM UIKit) replacement: whether a person or team matches a search text
// (its name or account contains it, ignoring case).
package com.netease.nim.uikit.contact.core.provider;

import android.text.TextUtils;

import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Locale;

public class ContactSearch {

    public static boolean hit(String value, TextQuery query) {
        if (query == null || TextUtils.isEmpty(query.text)) {
            return true;
        }
        return value != null && value.toLowerCase(Locale.ROOT).contains(query.text.toLowerCase(Locale.ROOT));
    }

    public static boolean hitUser(UserInfo user, TextQuery query) {
        return hit(user.getName(), query) || hit(user.getAccount(), query);
    }

    public static boolean hitFriend(Friend friend, TextQuery query) {
        return hit(friend.getAlias(), query);
    }

    public static boolean hitTeam(Team team, TextQuery query) {
        return hit(team.getName(), query);
    }
}
