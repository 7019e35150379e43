/*
 * Shows messaging-SDK system messages of four team-related types (team invites, declined invites,
 * join requests and rejected requests) in a list with pull-to-refresh and load-more, PAGE_SIZE
 * messages at a time. The activity acts as the callback for every query, and the firstPage flag
 * tells showMessages whether the results replace the list or extend it. An observer registered in
 * onCreate and removed in onDestroy starts an automatic refresh whenever a system message arrives.
 */
package com.altebex.yiyuntong.activity.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.SystemMessageAdapter;
import com.altebex.yiyuntong.net.ErrorMapper;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseActivity implements PtrHandler, OnLoadMoreListener, RequestCallback {
    private ListView listView;
    private PtrFrameLayout ptrLayout;
    private SystemMessageAdapter messageAdapter;
    private List<SystemMessageType> messageTypes;
    private static final String TAG = "SystemMessageActivity";
    /**
     * Page length; a result shorter than this means there are no more pages.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Set before each query, because the shared callback cannot tell a refresh from a load-more.
     */
    private boolean firstPage = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_msg_layout);
        showReturnButton();
        setPageTitle("系统消息");
        listView = findViewById(R.id.sys_msg_list_view);
        ptrLayout = findViewById(R.id.ptr_layout);
        initPtr();

        messageAdapter = new SystemMessageAdapter(this, new ArrayList<SystemMessage>());
        listView.setAdapter(messageAdapter);

        messageTypes = new ArrayList<>();
        messageTypes.add(SystemMessageType.TeamInvite);
        messageTypes.add(SystemMessageType.DeclineTeamInvite);
        messageTypes.add(SystemMessageType.ApplyJoinTeam);
        messageTypes.add(SystemMessageType.RejectTeamApply);

        // The first page is queried from offset 0 as soon as the screen opens.
        NIMClient.getService(SystemMessageService.class).querySystemMessageByType(messageTypes, 0, PAGE_SIZE).setCallback(this);
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(messageObserver, true);
    }

    private void initPtr() {
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setHeaderView(header);
        ptrLayout.setFooterView(new DefaultLoadMoreViewFooter());
        ptrLayout.setLoadMoreEnable(true);
        ptrLayout.setOnLoadMoreListener(this);
        ptrLayout.setPtrHandler(this);
    }

    @Override
    public void onSuccess(Object data) {
        // Every query made here asks for system messages, so the result is treated as a list of
        // them.
        List<SystemMessage> messages = (List<SystemMessage>) data;
        showMessages(messages);
    }

    public void showMessages(List<SystemMessage> messages) {
        if (firstPage) {
            messageAdapter.setMessages(messages);
        } else {
            messageAdapter.addMessages(messages);
        }
        ptrLayout.refreshComplete();
        // For example, 7 messages is fewer than 10, so load-more is switched off; a full page of
        // 10 leaves it on.
        if (messages.size() < PAGE_SIZE) {
            ptrLayout.loadMoreComplete(false);

        } else {
            ptrLayout.loadMoreComplete(true);
        }
    }

    @Override
    public void onFailed(int code) {
        showToast(ErrorMapper.fromCode(code).getMessage());
        // Both failure paths end the spinners and keep load-more enabled, so the user can retry
        // while the list stays as it was.
        ptrLayout.refreshComplete();
        ptrLayout.loadMoreComplete(true);
    }

    @Override
    public void onException(Throwable exception) {
        // Exceptions are logged and loading is ended, so the list is left as it was.
        LogUtil.w(TAG, exception.toString());
        ptrLayout.refreshComplete();
        ptrLayout.loadMoreComplete(true);
    }

    /**
     * Reacts to any received system message, whatever its type, by refreshing; autoRefresh leads
     * to onRefreshBegin, which queries again from offset 0.
     */
    private Observer<SystemMessage> messageObserver = new Observer<SystemMessage>() {

        @Override
        public void onEvent(SystemMessage message) {
            onMessageReceived(message);
        }

        public void onMessageReceived(SystemMessage message) {
            ptrLayout.autoRefresh();
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling down is allowed only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        firstPage = true;
        NIMClient.getService(SystemMessageService.class).querySystemMessageByType(messageTypes, 0, PAGE_SIZE).setCallback(this);
    }

    @Override
    public void loadMore() {
        firstPage = false;
        // The offset is the number of messages already shown; after 10 messages, the next query
        // skips those 10.
        NIMClient.getService(SystemMessageService.class).querySystemMessageByType(messageTypes, messageAdapter.getCount(), PAGE_SIZE).setCallback(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(messageObserver, false);
    }
}
