// Part of the chat library (NIM UIKit) replacement: the chat screen of a one-to-one session.
package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * sessionId here is the contact's account.
 */
public class P2PMessageActivity extends BaseMessageActivity {

    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        // Passes its own class so the shared start opens this screen.
        start(context, P2PMessageActivity.class, contactId, customization, anchor);
    }

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    protected String getSessionTitle() {
        // Shows the user's name from the provider, falling back to the bare account when there is
        // no info or the name is empty.
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(sessionId);
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : sessionId;
    }

    @Override
    protected String getFinishAction() {
        // Sending this broadcast closes every open one-to-one chat screen, since each one
        // registers for it in onCreate.
        return "finish_P2P_chat_view";
    }
}
