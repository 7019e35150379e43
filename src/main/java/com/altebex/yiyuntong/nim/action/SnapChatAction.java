/*
 * Sends a burn-after-reading image: once PickImageAction hands over a picked file, onPicked wraps
 * the file's path and byte length in a SnapChatAttachment and sends it as a custom message that is
 * kept out of history, roaming and self-sync.
 */
package com.altebex.yiyuntong.nim.action;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.nim.extension.SnapChatAttachment;
import com.netease.nim.uikit.session.actions.PickImageAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * 阅后即焚
 */
public class SnapChatAction extends PickImageAction {
    public SnapChatAction() {
        super(R.drawable.message_plus_snapchat_selector, R.string.input_panel_snapchat, false, 0);
    }

    @Override
    protected void onPicked(File file) {
        SnapChatAttachment attachment = new SnapChatAttachment();
        attachment.setPath(file.getPath());
        attachment.setSize(file.length());
        // All three flags are cleared, so the message is not kept in cloud history, not roamed to
        // new logins and not synced to the sender's other devices.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false; // 不存储历史记录
        config.enableRoaming = false;
        config.enableSelfSync = false;
        IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), "阅后即焚消息", attachment, config);
        sendMessage(message);
    }
}
