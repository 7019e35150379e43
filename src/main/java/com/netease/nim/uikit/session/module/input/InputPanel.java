// Part of the chat library (NIM UIKit) replacement: the input panel of a chat screen - a text field with
// a send button (an unsent text is kept as the session's draft), and a "more" area with the session's
// actions. In a team, members picked through AitedContacts are written as "@name " and the message
// names them in its remote extension (see TeamMemberAitHelper). Typing "@" in a team opens the app's
// team member list in its @-mode (GroupMemberListActivity, "commend_user"), which hands the pick back.
package com.netease.nim.uikit.session.module.input;

import com.altebex.yiyuntong.activity.addressbook.GroupMemberListActivity;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UserPreferences;
import com.netease.nim.uikit.contact.ait.AitedContacts;
import com.netease.nim.uikit.recent.TeamMemberAitHelper;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputPanel implements AitedContacts.AitedContactsListener {

    /** The app's team member list; named, not imported, so the library builds without the app's screens. */

    private final Container container;
    private final List<BaseAction> actions;
    private final EditText messageEditText;
    private final ViewGroup actionsLayout;
    private final List<String> aitAccounts = new ArrayList<>();

    public InputPanel(Container container, View view, List<BaseAction> actions) {
        this.container = container;
        this.actions = actions;
        messageEditText = view.findViewById(R.id.nim_input_text);
        actionsLayout = view.findViewById(R.id.nim_input_actions);
        View send = view.findViewById(R.id.nim_input_send);
        View more = view.findViewById(R.id.nim_input_more);
        send.setOnClickListener(v -> onTextMessageSendButtonPressed());
        more.setVisibility(actions.isEmpty() ? View.GONE : View.VISIBLE);
        more.setOnClickListener(v -> actionsLayout.setVisibility(
                actionsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        String draft = UserPreferences.getChatDraft(container.activity, container.account);
        if (!TextUtils.isEmpty(draft)) {
            messageEditText.setText(draft);
            messageEditText.setSelection(draft.length());
        }
        if (container.sessionType == SessionTypeEnum.Team) {
            AitedContacts.getInstance().addAitedContactsListener(this);
            messageEditText.addTextChangedListener(aitWatcher);
        }
        LayoutInflater inflater = LayoutInflater.from(container.activity);
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            action.setIndex(i);
            action.setContainer(container);
            View item = inflater.inflate(R.layout.nim_input_action_item, actionsLayout, false);
            ImageView icon = item.findViewById(R.id.nim_input_action_icon);
            TextView title = item.findViewById(R.id.nim_input_action_title);
            icon.setImageResource(action.getIconResId());
            title.setText(action.getTitleId());
            item.setOnClickListener(v -> {
                actionsLayout.setVisibility(View.GONE);
                action.onClick();
            });
            actionsLayout.addView(item);
        }
    }

    private void onTextMessageSendButtonPressed() {
        String text = messageEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        List<String> aited = new ArrayList<>();
        for (String account : aitAccounts) {
            UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(account);
            if (text.contains("@" + (info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : account))) {
                aited.add(account);
            }
        }
        if (!aited.isEmpty()) {
            Map<String, Object> extension = new HashMap<>();
            extension.put(TeamMemberAitHelper.KEY_AIT, aited);
            message.setRemoteExtension(extension);
        }
        if (container.proxy.sendMessage(message)) {
            messageEditText.setText("");
            aitAccounts.clear();
        }
    }

    /** A single "@" typed in a team chat opens the member list to pick whom to mention. */
    private final TextWatcher aitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count == 1 && before == 0 && s.charAt(start) == '@') {
                Intent intent = new Intent(container.activity, GroupMemberListActivity.class);
                intent.putExtra("groupId", container.account);
                intent.putExtra("commend_user", true);
                container.activity.startActivity(intent);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onAitTeamMember(TeamMember member, boolean withAt) {
        if (!container.account.equals(member.getTid())) {
            return;
        }
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(member.getAccount());
        String name = info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : member.getAccount();
        int start = Math.max(messageEditText.getSelectionStart(), 0);
        messageEditText.getText().insert(start, (withAt ? "@" : "") + name + " ");
        if (!aitAccounts.contains(member.getAccount())) {
            aitAccounts.add(member.getAccount());
        }
    }

    /** Keeps the unsent text as the session's draft; call when the screen closes. */
    public void onDestroy() {
        AitedContacts.getInstance().removeAitedContactsListener(this);
        UserPreferences.setChatDraft(container.activity, container.account, messageEditText.getText().toString());
    }

    /** Hands the result to the action that started the activity (see BaseAction.makeRequestCode). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= actions.size() || resultCode != Activity.RESULT_OK) {
            return;
        }
        actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
    }
}
