// Part of the chat library (NIM UIKit) replacement: the body of a chat screen - the message list and the
// input panel of one session. It sends what is typed or what an action makes, and adds the messages
// that arrive for the session while it is open.
package com.netease.nim.uikit.session.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nim.uikit.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the ModuleProxy for its panels, so an action's sendMessage reaches sendMessage here
 * through the container.
 */
public class MessageFragment extends Fragment implements ModuleProxy {

    protected View rootView;
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected SessionCustomization customization;
    /**
     * Holds the activity, session id, type and this proxy; it is shared by the list panel, the
     * input panel and their actions.
     */
    protected Container container;
    protected MessageListPanelEx messageListPanel;
    protected InputPanel inputPanel;
    /**
     * Set by the activity before the fragment is added, and only read back by it.
     */
    private int containerId;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses may inflate their own layout here; onActivityCreated adds the stock list and
        // input panel when it lacks them.
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // a subclass layout without the list and input panel gets the stock ones below its own views
        if (rootView.findViewById(R.id.nim_message_list) == null && rootView instanceof ViewGroup) {
            // Attached to rootView, so the body's views become its children.
            LayoutInflater.from(getActivity()).inflate(R.layout.nim_message_body, (ViewGroup) rootView, true);
        }
        // The panels are built here and not in onCreateView because they need the activity and the
        // finished view tree.
        parseIntent();
    }

    protected void parseIntent() {
        Bundle arguments = getArguments();
        // These keys match what BaseMessageActivity puts; "type" is added by its fragment().
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        customization = (SessionCustomization) arguments.getSerializable("customization");
        container = new Container(getActivity(), sessionId, sessionType, this);
        initMessagePanel();
        // Without customization or actions the input panel gets an empty list.
        List<BaseAction> actions = customization != null && customization.actions != null
                ? customization.actions : new ArrayList<BaseAction>();
        inputPanel = new InputPanel(container, rootView, actions);
        // Registered with true and removed with false in onDestroy, so the observer lives exactly
        // as long as the fragment.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    protected void initMessagePanel() {
        // Null when the screen was opened without an anchor message.
        IMMessage anchor = (IMMessage) getArguments().getSerializable("anchor");
        messageListPanel = new MessageListPanelEx(container, rootView, anchor, false, false);
    }

    /** Lets a subclass add its own data to an outgoing message. */
    protected void setRemoteExtension(IMMessage message) {
    }

    @Override
    public boolean sendMessage(final IMMessage message) {
        // Runs before sending so a subclass's extension data goes out with the message.
        setRemoteExtension(message);
        // The second argument false means a new send, not a resend.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // On failure the message is marked failed, and a toast is shown only while the
                // fragment is still attached.
                if (code != ResponseCode.RES_SUCCESS && getActivity() != null) {
                    message.setStatus(MsgStatusEnum.fail);
                    Toast.makeText(getActivity(), R.string.nim_send_failed, Toast.LENGTH_SHORT).show();
                }
                // Refreshed on every outcome so the list shows the final status.
                if (messageListPanel != null) {
                    messageListPanel.refreshMessage(message);
                }
            }
        });
        // The message is shown at once, before the callback; the callback later updates the same
        // entry.
        messageListPanel.onMsgSend(message);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sessionId != null) {
            // Tells the SDK which session is on screen; sessionId is still null if the panels were
            // never built.
            NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears it on pause so messages for this session are treated as for a closed chat.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the incoming-message observer before the panels are torn down.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
        if (inputPanel != null) {
            inputPanel.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (inputPanel != null) {
            inputPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // The observer can fire before the panels exist, and it receives messages for all
            // sessions.
            if (messages == null || messageListPanel == null) {
                return;
            }
            List<IMMessage> mine = new ArrayList<>();
            for (IMMessage m : messages) {
                // Keeps only this session's messages, e.g. from three messages of which one
                // belongs to this team, just that one reaches the list.
                if (m.getSessionType() == sessionType && sessionId.equals(m.getSessionId())) {
                    mine.add(m);
                }
            }
            if (!mine.isEmpty()) {
                messageListPanel.onIncomingMessage(mine);
            }
        }
    };
}
