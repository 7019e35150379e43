// Part of the chat library (NIM UIKit) replacement: the sessions whose local history holds messages that
// contain the search text, one row per session with its latest match. It waits for the SDK's answers,
// so call it off the main thread (on the main thread it finds nothing).
package com.netease.nim.uikit.contact.core.provider;

import android.os.Looper;
import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.model.TeamContact;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.util.ContactHelper;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Searches message text one session at a time. provide lists the recent contacts, turns each into
 * a contact, loads up to MAX_MESSAGES_PER_SESSION of that session's local messages and counts
 * those whose content contains the lowercased text; a session with at least one hit becomes one
 * MsgItem holding a chosen message and the hit count. Each SDK call is made blocking through
 * await, which is why the main thread is refused.
 */
public final class MsgDataProvider {

    /**
     * Upper bound on the messages loaded per session; messages beyond this many are not searched.
     */
    private static final int MAX_MESSAGES_PER_SESSION = 10000;

    public static List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        // A null or empty text yields an empty list, as does a call on the main thread, where
        // waiting for the callbacks is refused.
        if (query == null || TextUtils.isEmpty(query.text) || Looper.myLooper() == Looper.getMainLooper()) {
            return items;
        }
        // Both sides are lowercased with Locale.ROOT, so the match ignores case in the same way
        // under any default locale.
        String text = query.text.toLowerCase(Locale.ROOT);
        MsgService service = NIMClient.getService(MsgService.class);
        List<RecentContact> recents = await(service.queryRecentContacts());
        if (recents == null) {
            return items;
        }
        for (RecentContact recent : recents) {
            IContact contact = contactOf(recent.getContactId(), recent.getSessionType());
            // A team missing from TeamDataCache gives no contact and its session is skipped; a
            // person always gets one.
            if (contact == null) {
                continue;
            }
            // An empty message of this session is the anchor from which queryMessageListEx reads
            // older messages.
            IMMessage anchor = MessageBuilder.createEmptyMessage(recent.getContactId(), recent.getSessionType(), 0);
            List<IMMessage> history = await(service.queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, MAX_MESSAGES_PER_SESSION, true));
            if (history == null) {
                continue;
            }
            IMMessage latest = null;
            int count = 0;
            // Scans from the end of the list, so latest keeps the first hit met there while count
            // covers the whole list; with hits at indexes 2 and 7, latest is the message at index
            // 7 and count is 2.
            for (int i = history.size() - 1; i >= 0; i--) {
                String content = history.get(i).getContent();
                if (content != null && content.toLowerCase(Locale.ROOT).contains(text)) {
                    latest = latest == null ? history.get(i) : latest;
                    count++;
                }
            }
            if (latest != null) {
                items.add(new MsgItem(contact, new MsgIndexRecord(latest, count)));
            }
        }
        return items;
    }

    private static IContact contactOf(final String id, SessionTypeEnum type) {
        if (type == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(id);
            return team == null ? null : new TeamContact(team);
        }
        // A person the user info provider knows is shown by name; otherwise a bare contact uses
        // the id as its name.
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(id);
        if (info != null) {
            return ContactHelper.makeContactFromUserInfo(info);
        }
        return new IContact() {
            @Override
            public String getContactId() {
                return id;
            }

            @Override
            public int getContactType() {
                return Type.Friend;
            }

            @Override
            public String getDisplayName() {
                return id;
            }
        };
    }

    private static <T> T await(InvocationFuture<T> future) {
        // Turns the SDK callback into a blocking call: the callback stores the result and releases
        // the latch, while the calling thread waits on it.
        final CountDownLatch latch = new CountDownLatch(1);
        final List<T> box = new ArrayList<>();
        future.setCallback(new RequestCallbackWrapper<T>() {
            @Override
            public void onResult(int code, T result, Throwable exception) {
                // Stores the result whatever the code is, so a failed call returns whatever result
                // the SDK passed with it.
                box.add(result);
                latch.countDown();
            }
        });
        try {
            // With no answer within 10 seconds this gives null, which provide treats as nothing
            // found.
            if (!latch.await(10, TimeUnit.SECONDS)) {
                return null;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller and gives null.
            Thread.currentThread().interrupt();
            return null;
        }
        return box.get(0);
    }
}
