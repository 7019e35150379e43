/*
 * Shows a merged-forward message as a list under a title. start and startForResult put the message
 * in the intent under EXTRA_MESSAGE. onCreate reads it back, rebuilds a MultiRetweetAttachment
 * from the attachment's JSON, and turns each forwarded entry into one list row.
 */
package com.altebex.yiyuntong.nim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.nim.extension.MultiRetweetAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看合并转发的聊天记录：来源会话名和每条消息（发送人：内容）
 */
public class WatchMultiRetweetActivity extends AppCompatActivity {

    /**
     * Key shared by both start methods and onCreate.
     */
    private static final String EXTRA_MESSAGE = "message";

    public static void start(Activity activity, IMMessage message) {
        Intent intent = new Intent(activity, WatchMultiRetweetActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        activity.startActivity(intent);
    }

    /**
     * Sends the same intent as start, but the caller gets onActivityResult with requestCode when
     * this screen closes.
     */
    public static void startForResult(int requestCode, Activity activity, IMMessage message) {
        Intent intent = new Intent(activity, WatchMultiRetweetActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_multi_retweet_activity);
        IMMessage message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        List<String> lines = new ArrayList<>();
        String sessionName = "";
        // Without a message or an attachment, the list stays empty and the title is built from an
        // empty session name.
        if (message != null && message.getAttachment() != null) {
            // The same unwrapping as the chat card: the fields may sit under "data".
            JSONObject json = JSON.parseObject(message.getAttachment().toJson(false));
            if (json.containsKey("data")) {
                json = json.getJSONObject("data");
            }
            // A new attachment is filled from the unwrapped JSON instead of using the message's
            // own attachment object.
            MultiRetweetAttachment attachment = new MultiRetweetAttachment();
            attachment.fromJson(json);
            sessionName = attachment.getSessionName();
            JSONArray messages = attachment.getMessages();
            for (int i = 0; i < messages.size(); i++) {
                JSONObject item = messages.getJSONObject(i);
                // Each entry becomes one row of the form sender, full-width colon, message.
                lines.add(item.getString("sender") + "：" + item.getString("message"));
            }
        }
        ((TextView) findViewById(R.id.nim_watch_multi_retweet_title)).setText(sessionName + "的聊天记录");
        ListView listView = findViewById(R.id.nim_watch_multi_retweet_list);
        // simple_list_item_1 shows each string as one text row.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
