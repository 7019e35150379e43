/*
 * Turns user infos into contact items of type 1 for a text query. With a query, each user from
 * ContactRepository is tested against its own fields, or against its friend entry in
 * FriendDataCache when one exists, and users that match neither are removed. Without a query, the
 * friends' user infos from NimUIKit's contact provider are used unfiltered.
 */
package com.altebex.yiyuntong.nim.forward_provider;

import com.altebex.yiyuntong.session.ContactRepository;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.provider.ContactSearch;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.util.ContactHelper;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MemberDataProvider {

    public static final List<AbsContactItem> provide(TextQuery query) {
        // 找到所以满足搜索条件的用户
        List<UserInfo> users = query(query);
        // Sized to the user count, since each user maps to exactly one item.
        List<AbsContactItem> items = new ArrayList<>(users.size());
        for (UserInfo u : users) {
            ContactItem item = new ContactItem(ContactHelper.makeContactFromUserInfo(u), 1);
            items.add(item);
        }
        LogUtil.i("CONTACT", "contact provide data size =" + items.size());
        return items;
    }

    // 搜索user info
    private static final List<UserInfo> query(TextQuery query) {
        if (query != null) {
            List<UserInfo> users = ContactRepository.getAllUserInfos();
            Iterator<UserInfo> itsr = users.iterator();
            while (itsr.hasNext()) {
                UserInfo u = itsr.next();
                // Accounts containing "form" skip the match test and so stay in the result whether
                // or not they match.
                if(u.getAccount().contains("form"))continue;
                Friend friend = FriendDataCache.getInstance().getFriendByAccount(u.getAccount());
                boolean match = ContactSearch.hitUser(u, query)
                        || (friend != null && ContactSearch.hitFriend(friend, query));

                // 用户信息与好友信息都不匹配
                if (!match) {
                    // Removing through the iterator filters the list in place, so the list
                    // returned is the same one getAllUserInfos gave.
                    itsr.remove();
                }
            }
            return users;
        } else {
            // 通讯录的好友
            return NimUIKit.getContactProvider().getUserInfoOfMyFriends();
        }
    }
}
