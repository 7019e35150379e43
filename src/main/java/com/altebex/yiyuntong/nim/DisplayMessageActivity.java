package com.altebex.yiyuntong.nim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The message history of one chat, read-only, shown by the chat's own message cards (the team or P2P
 * settings' "cloud message history"). With an anchor it opens at that message; remote pulls the
 * history from the IM server instead of the local store. Older messages load when scrolled to the top.
 */
public class DisplayMessageActivity extends BaseActivity implements ModuleProxy {

    private MessageListPanelEx messageListPanel;

    public static void start(Context context, IMMessage anchor, String sessionId, SessionTypeEnum sessionType, String title, boolean remote) {
        Intent intent = new Intent(context, DisplayMessageActivity.class);
        intent.putExtra("anchor", anchor);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        intent.putExtra("title", title);
        intent.putExtra("remote", remote);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_message_activity);
        showReturnButton();
        String title = getIntent().getStringExtra("title");
        setPageTitle(TextUtils.isEmpty(title) ? "聊天记录" : title);
        IMMessage anchor = (IMMessage) getIntent().getSerializableExtra("anchor");
        String sessionId = getIntent().getStringExtra("sessionId");
        SessionTypeEnum sessionType = (SessionTypeEnum) getIntent().getSerializableExtra("sessionType");
        boolean remote = getIntent().getBooleanExtra("remote", false);
        Container container = new Container(this, sessionId, sessionType, this);
        messageListPanel = new MessageListPanelEx(container, getWindow().getDecorView(), anchor, true, remote);
    }

    /** Only shows the history: nothing is sent from here. */
    @Override
    public boolean sendMessage(IMMessage msg) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
    }
}
