// Part of the chat library (NIM UIKit) replacement: @-mentions. A team message that mentions members
// carries their accounts in its remote extension under "ait"; a recent contact holding such an unread
// message is marked with "ait" in its extension.
package com.netease.nim.uikit.recent;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TeamMemberAitHelper {

    public static final String KEY_AIT = "ait";

    /** Whether the team message mentions the current account. */
    public static boolean isAitMessage(IMMessage message) {
        if (message == null || message.getSessionType() != SessionTypeEnum.Team) {
            return false;
        }
        Map<String, Object> extension = message.getRemoteExtension();
        Object ait = extension != null ? extension.get(KEY_AIT) : null;
        return ait instanceof List && ((List<?>) ait).contains(NimUIKit.getAccount());
    }

    /** Whether the recent contact is marked as holding a mention. */
    public static boolean hasAitExtention(RecentContact recentContact) {
        if (recentContact == null) {
            return false;
        }
        Map<String, Object> extension = recentContact.getExtension();
        return extension != null && Boolean.TRUE.equals(extension.get(KEY_AIT));
    }

    /** Marks the recent contact as holding a mention when one of the messages is one. */
    public static void setRecentContactAited(RecentContact recentContact, Set<IMMessage> messages) {
        boolean aited = false;
        for (IMMessage message : messages) {
            if (isAitMessage(message)) {
                aited = true;
                break;
            }
        }
        if (!aited) {
            return;
        }
        Map<String, Object> extension = recentContact.getExtension();
        extension = extension == null ? new HashMap<String, Object>() : new HashMap<>(extension);
        extension.put(KEY_AIT, true);
        recentContact.setExtension(extension);
    }
}
