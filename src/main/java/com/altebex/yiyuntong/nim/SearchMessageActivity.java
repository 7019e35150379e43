/*
 * Lists the messages of one chat whose text contains a keyword, and opens the chat at the message
 * that is tapped. onCreate reads the session, the keyword and the optional extra bundle from the
 * intent, then asks the IM message service for up to MAX_MESSAGES older messages. The callback
 * filters them without regard to case and appends each hit to both matches and the adapter in the
 * same order, which lets onItemClick turn a row position back into its message. When the extra
 * bundle holds an orderId array, it picks the order-chat path before the session type is looked
 * at.
 */
package com.altebex.yiyuntong.nim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The messages of one chat that contain the search text, newest first (from the global search
 * when a chat has several matches). Tapping one opens the chat at that message; an EDI order chat
 * (the "orderId" pair in the extra bundle) opens as an order chat.
 */
public class SearchMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Upper bound passed to the single history query, so messages beyond this count are never
     * searched.
     */
    private static final int MAX_MESSAGES = 10000;

    private String sessionId;
    private SessionTypeEnum sessionType;
    private Bundle extras;
    /**
     * Kept parallel to the adapter's rows: row N shows matches.get(N).
     */
    private final List<IMMessage> matches = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType, String keyword) {
        start(context, sessionId, sessionType, keyword, null);
    }

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType, String keyword, Bundle bundle) {
        Intent intent = new Intent(context, SearchMessageActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        intent.putExtra("keyword", keyword);
        // Only a non-null bundle is stored. Otherwise getBundleExtra in onCreate returns null, and
        // onItemClick treats that as having no orderId.
        if (bundle != null) {
            intent.putExtra("extras", bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_message_activity);
        showReturnButton();
        sessionId = getIntent().getStringExtra("sessionId");
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra("sessionType");
        extras = getIntent().getBundleExtra("extras");
        final String keyword = getIntent().getStringExtra("keyword");
        setPageTitle("“" + keyword + "”的聊天记录");
        ListView listView = findViewById(R.id.search_message_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // An empty message of this session serves as the anchor that the query starts from.
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, MAX_MESSAGES, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // A failed query leaves both the list and matches empty, and the code and
                        // exception are not used.
                        if (result == null) {
                            return;
                        }
                        // Both sides are lowercased with Locale.ROOT, so matching ignores case
                        // whatever the device locale is. A null keyword becomes an empty string,
                        // which every non-null content contains.
                        String text = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
                        // Walks the result from its last element to its first, so rows appear in
                        // the reverse of the query's order.
                        for (int i = result.size() - 1; i >= 0; i--) {
                            IMMessage message = result.get(i);
                            String content = message.getContent();
                            // Messages with null content are skipped and never get a row.
                            if (content != null && content.toLowerCase(Locale.ROOT).contains(text)) {
                                matches.add(message);
                                // Falls back to the sender's account when no nickname is set.
                                String from = message.getFromNick() == null ? message.getFromAccount() : message.getFromNick();
                                // Each row is the sender, two spaces and the time as
                                // year/month/day hour:minute, then a line break and the full
                                // content.
                                adapter.add(from + "  " + format.format(new Date(message.getTime())) + "\n" + content);
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes matches directly, which holds because rows and matches are only
        // ever added together.
        IMMessage message = matches.get(position);
        long[] orderId = extras == null ? null : extras.getLongArray("orderId");
        // An order chat takes precedence. Only without an orderId does the session type decide.
        if (orderId != null) {
            SessionHelper.startOrderSession(this, sessionId, true, "", message, orderId);
        } else if (sessionType == SessionTypeEnum.Team) {
            SessionHelper.startTeamSession(this, sessionId, message, true, "");
        } else {
            SessionHelper.startP2PSession(this, sessionId, message, true, "");
        }
    }
}
