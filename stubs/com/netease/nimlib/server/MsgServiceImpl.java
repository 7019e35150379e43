// Stands in for the NetEase NIM SDK, which can't be had: MsgService on the in-process server. A sent message is
// stored in the sender's history and in the history of its receiver (P2P) or of every other team member (Team),
// the recent sessions of both sides are updated (the receivers' unread counts grow), and the observers of the
// receiving accounts are told.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class MsgServiceImpl implements MsgService {

    private static final int NOT_LOGGED_IN = 1000;
    private static final int NO_SUCH_TEAM = 803;
    private static final int NOT_IN_TEAM = 802;

    /**
     * The resend argument is ignored in this stub, while in the NIM SDK it marks a message being
     * sent again after an earlier send failed.
     */
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        ImServer server = ImServer.get();
        MessageImpl m = (MessageImpl) msg;
        ImServer.Account me;
        synchronized (server) {
            me = server.me();
            if (me == null) {
                m.status = MsgStatusEnum.fail;
                return Result.failed(NOT_LOGGED_IN);
            }
            List<String> receivers = new ArrayList<>();
            if (m.sessionType == SessionTypeEnum.Team) {
                TeamImpl team = server.team(m.sessionId);
                if (team == null) {
                    m.status = MsgStatusEnum.fail;
                    return Result.failed(NO_SUCH_TEAM);
                }
                if (!team.members.containsKey(me.id)) {
                    m.status = MsgStatusEnum.fail;
                    return Result.failed(NOT_IN_TEAM);
                }
                receivers.addAll(team.accounts());
            } else {
                receivers.add(m.sessionId);
            }
            receivers.remove(me.id);

            m.fromAccount = me.id;
            m.fromNick = me.info.name;
            m.direct = MsgDirectionEnum.Out;
            m.time = server.nextTime();
            if (m.attachment instanceof FileAttachment) {
                FileAttachment file = (FileAttachment) m.attachment;
                if (file.getUrl() == null && file.getPath() != null) {
                    try {
                        file.setUrl(server.upload(new File(file.getPath())));
                    } catch (IOException e) {
                        m.status = MsgStatusEnum.fail;
                        m.attachStatus = AttachStatusEnum.fail;
                        return Result.exception(e);
                    }
                }
                m.attachStatus = AttachStatusEnum.transferred;
            }
            m.attachJson = m.attachment == null ? null : m.attachment.toJson(false);
            m.status = MsgStatusEnum.success;

            MessageImpl mine = m.copy();
            removeByUuid(me.messages, mine.uuid);
            me.messages.add(mine);
            updateRecent(server, me, mine, false);

            boolean countUnread = m.config == null || m.config.enableUnreadCount;
            for (String account : receivers) {
                ImServer.Account to = server.account(account);
                MessageImpl in = m.copy();
                in.direct = MsgDirectionEnum.In;
                in.status = MsgStatusEnum.unread;
                if (in.sessionType == SessionTypeEnum.P2P) {
                    in.sessionId = me.id;
                }
                removeByUuid(to.messages, in.uuid);
                to.messages.add(in);
                boolean chatting = account.equals(server.deviceAccount()) && server.isChatting(in.sessionId, in.sessionType);
                updateRecent(server, to, in, countUnread && !chatting);
                List<IMMessage> received = new ArrayList<>();
                received.add(in.copy());
                server.fire(ImServer.EV_RECEIVE, account, received);
                Notifier.notifyReceived(to, in);
            }
        }
        return Result.success(null);
    }

    private static void removeByUuid(List<MessageImpl> messages, String uuid) {
        for (Iterator<MessageImpl> it = messages.iterator(); it.hasNext(); ) {
            if (it.next().uuid.equals(uuid)) {
                it.remove();
            }
        }
    }

    private static void updateRecent(ImServer server, ImServer.Account account, MessageImpl message, boolean countUnread) {
        String key = RecentContactImpl.key(message.sessionId, message.sessionType);
        RecentContactImpl recent = account.recents.get(key);
        if (recent == null) {
            recent = new RecentContactImpl(message.sessionId, message.sessionType);
            account.recents.put(key, recent);
        }
        recent.last = message;
        if (countUnread) {
            recent.unreadCount++;
        }
        fireRecent(server, account, recent);
    }

    private static void fireRecent(ImServer server, ImServer.Account account, RecentContactImpl recent) {
        List<RecentContact> changed = new ArrayList<>();
        changed.add(recent.copy());
        server.fire(ImServer.EV_RECENT, account.id, changed);
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.me();
            if (me == null) {
                return Result.failed(NOT_LOGGED_IN);
            }
            List<String> receivers = new ArrayList<>();
            if (notification.getSessionType() == SessionTypeEnum.Team) {
                TeamImpl team = server.team(notification.getSessionId());
                if (team == null) {
                    return Result.failed(NO_SUCH_TEAM);
                }
                receivers.addAll(team.accounts());
                receivers.remove(me.id);
            } else {
                receivers.add(notification.getSessionId());
            }
            notification.setFromAccount(me.id);
            notification.setTime(server.nextTime());
            for (String account : receivers) {
                CustomNotification in = new CustomNotification();
                in.setSessionId(notification.getSessionType() == SessionTypeEnum.Team ? notification.getSessionId() : me.id);
                in.setSessionType(notification.getSessionType());
                in.setFromAccount(me.id);
                in.setContent(notification.getContent());
                in.setTime(notification.getTime());
                in.setSendToOnlineUserOnly(notification.isSendToOnlineUserOnly());
                in.setConfig(notification.getConfig());
                if (server.hasObserver(ImServer.EV_NOTIFICATION, account)) {
                    server.fire(ImServer.EV_NOTIFICATION, account, in);
                } else if (!notification.isSendToOnlineUserOnly()) {
                    // Handed over when the account logs in.
                    server.account(account).pendingNotifications.add(in);
                }
            }
            return Result.success(null);
        }
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.me();
            if (me == null) {
                return Result.failed(NOT_LOGGED_IN);
            }
            List<RecentContact> recents = new ArrayList<>();
            for (RecentContactImpl recent : me.recents.values()) {
                recents.add(recent.copy());
            }
            Collections.sort(recents, new Comparator<RecentContact>() {
                @Override
                public int compare(RecentContact a, RecentContact b) {
                    return Long.compare(b.getTime(), a.getTime());
                }
            });
            return Result.success(recents);
        }
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        if (recent != null) {
            deleteRecentContact2(recent.getContactId(), recent.getSessionType());
        }
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.me();
            if (me != null) {
                me.recents.remove(RecentContactImpl.key(account, sessionType));
            }
        }
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.me();
            if (me == null) {
                return;
            }
            for (Iterator<MessageImpl> it = me.messages.iterator(); it.hasNext(); ) {
                MessageImpl m = it.next();
                if (m.sessionType == sessionType && m.sessionId.equals(account)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.me();
            if (me == null) {
                return;
            }
            RecentContactImpl recent = me.recents.get(RecentContactImpl.key(account, sessionType));
            if (recent != null && recent.unreadCount != 0) {
                recent.unreadCount = 0;
                fireRecent(server, me, recent);
            }
        }
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        ImServer.get().setChatting(account, sessionType);
        if (account != null && !MSG_CHATTING_ACCOUNT_ALL.equals(account)) {
            clearUnreadCount(account, sessionType);
        }
    }

    /** The account's history of the session, oldest first. */
    private static List<MessageImpl> session(ImServer.Account me, String sessionId, SessionTypeEnum type) {
        List<MessageImpl> list = new ArrayList<>();
        for (MessageImpl m : me.messages) {
            if (m.sessionType == type && m.sessionId.equals(sessionId)) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Up to limit messages of the anchor's session beside it, oldest first, bounded by toTime (0: none). An
     * anchor of time 0 that is not stored stands for the newest end (QUERY_OLD) or the oldest (QUERY_NEW).
     */
    private static List<IMMessage> query(IMMessage anchor, long toTime, QueryDirectionEnum direction, int limit) {
        ImServer server = ImServer.get();
        ImServer.Account me = server.me();
        List<IMMessage> found = new ArrayList<>();
        if (me == null || anchor == null) {
            return found;
        }
        List<MessageImpl> history = session(me, anchor.getSessionId(), anchor.getSessionType());
        boolean open = anchor.getTime() == 0;
        if (direction == QueryDirectionEnum.QUERY_OLD) {
            for (int i = history.size() - 1; i >= 0 && found.size() < limit; i--) {
                MessageImpl m = history.get(i);
                if (m.uuid.equals(anchor.getUuid()) || (!open && m.time >= anchor.getTime())) {
                    continue;
                }
                if (toTime > 0 && m.time < toTime) {
                    break;
                }
                found.add(0, m.copy());
            }
        } else {
            for (int i = 0; i < history.size() && found.size() < limit; i++) {
                MessageImpl m = history.get(i);
                if (m.uuid.equals(anchor.getUuid()) || (!open && m.time <= anchor.getTime())) {
                    continue;
                }
                if (toTime > 0 && m.time > toTime) {
                    break;
                }
                found.add(m.copy());
            }
        }
        return found;
    }

    private static InvocationFuture<List<IMMessage>> answer(List<IMMessage> found, boolean asc) {
        if (ImServer.get().me() == null) {
            return Result.failed(NOT_LOGGED_IN);
        }
        if (!asc) {
            Collections.reverse(found);
        }
        return Result.success(found);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        synchronized (ImServer.get()) {
            return answer(query(anchor, 0, direction, limit), asc);
        }
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListExTime(IMMessage anchor, long toTime, QueryDirectionEnum direction, int limit) {
        synchronized (ImServer.get()) {
            return answer(query(anchor, toTime, direction, limit), true);
        }
    }

    /**
     * The persist argument is ignored in this stub, while in the NIM SDK it chooses whether the
     * pulled messages are also saved to the local database.
     */
    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        synchronized (ImServer.get()) {
            return answer(query(anchor, 0, QueryDirectionEnum.QUERY_OLD, limit), false);
        }
    }

    /**
     * As in pullMessageHistory, persist is ignored in this stub, while the NIM SDK uses it to
     * choose whether pulled messages are saved locally.
     */
    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction, boolean persist) {
        synchronized (ImServer.get()) {
            return answer(query(anchor, toTime, direction, limit), direction != QueryDirectionEnum.QUERY_OLD);
        }
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        synchronized (ImServer.get()) {
            if (ImServer.get().me() == null) {
                return Result.failed(NOT_LOGGED_IN);
            }
            return Result.success(queryMessageListByUuidBlock(uuids));
        }
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        ImServer server = ImServer.get();
        synchronized (server) {
            List<IMMessage> found = new ArrayList<>();
            ImServer.Account me = server.me();
            if (me == null || uuids == null) {
                return found;
            }
            for (String uuid : uuids) {
                for (MessageImpl m : me.messages) {
                    if (m.uuid.equals(uuid)) {
                        found.add(m.copy());
                        break;
                    }
                }
            }
            return found;
        }
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.me();
            if (me == null || message == null) {
                return;
            }
            for (MessageImpl m : me.messages) {
                if (m.uuid.equals(message.getUuid())) {
                    m.update(message);
                }
            }
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        ImServer.get().setAttachmentParser(parser);
    }
}
