// Stands in for the NetEase NIM SDK, which can't be had: SystemMessageService on the in-process server.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SystemMessageServiceImpl implements SystemMessageService {

    @Override
    public InvocationFuture<List<SystemMessage>> querySystemMessageByType(List<SystemMessageType> types, int offset, int limit) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.me();
            if (me == null) {
                return Result.failed(1000);
            }
            List<SystemMessage> found = new ArrayList<>();
            for (SystemMessage m : me.systemMessages) {
                if (types == null || types.contains(m.getType())) {
                    found.add(m);
                }
            }
            int from = Math.min(offset, found.size());
            int to = Math.min(from + limit, found.size());
            return Result.success(new ArrayList<>(found.subList(from, to)));
        }
    }

    private SystemMessage find(long messageId) {
        ImServer.Account me = ImServer.get().me();
        if (me != null) {
            for (SystemMessage m : me.systemMessages) {
                if (m.getMessageId() == messageId) {
                    return m;
                }
            }
        }
        return null;
    }

    @Override
    public void setSystemMessageRead(long messageId) {
        synchronized (ImServer.get()) {
            SystemMessage m = find(messageId);
            if (m != null) {
                m.setUnread(false);
            }
        }
    }

    @Override
    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        synchronized (ImServer.get()) {
            SystemMessage m = find(messageId);
            if (m != null) {
                m.setStatus(status);
            }
        }
    }

    @Override
    public void deleteSystemMessage(long messageId) {
        synchronized (ImServer.get()) {
            ImServer.Account me = ImServer.get().me();
            if (me == null) {
                return;
            }
            for (Iterator<SystemMessage> it = me.systemMessages.iterator(); it.hasNext(); ) {
                if (it.next().getMessageId() == messageId) {
                    it.remove();
                }
            }
        }
    }
}
