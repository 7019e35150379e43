/*
 * Shows a merged forwarded-chat card: a title built from the session name, then the forwarded
 * messages as "sender：text" lines. bindContentView serializes the attachment to JSON, unwraps a
 * data object if one is present, and parses the result into a fresh MultiRetweetAttachment. A tap
 * opens WatchMultiRetweetActivity, directly when already inside one and otherwise for a result
 * with request code 4.
 */
package com.altebex.yiyuntong.nim.viewholder;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.nim.WatchMultiRetweetActivity;
import com.altebex.yiyuntong.nim.extension.MultiRetweetAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

public class MsgViewHolderMultiRetweet extends MsgViewHolderBase {

    private TextView mTitleTV;
    private TextView mFirstMsgTV;

    public MsgViewHolderMultiRetweet(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        mTitleTV = findViewById(R.id.nim_message_item_tv_title);
        mFirstMsgTV = findViewById(R.id.nim_message_item_tv_msg1);
    }

    @Override
    public void bindContentView() {
        MultiRetweetAttachment attachment = null;
        String sessionName = "";
        if (message.getAttachment() != null) {
            String jsonString = message.getAttachment().toJson(false);
            JSONObject jsonObject = JSON.parseObject(jsonString);
            // When the JSON is wrapped in a data object, unwrapping it lets fromJson read the same
            // fields either way.
            if(jsonObject.containsKey("data")){
                jsonObject = jsonObject.getJSONObject("data");
            }
            attachment = new MultiRetweetAttachment();
            attachment.fromJson(jsonObject);
            sessionName = attachment.getSessionName();
        }

        if (attachment != null) {
            JSONArray msgEs = attachment.getMessages();
            // Inside the viewer, a session carrying the literal group-chat name is shown bare;
            // everywhere else the name gets a chat-record suffix.
            if ("群聊".equals(sessionName) && context instanceof WatchMultiRetweetActivity) {
                mTitleTV.setText(sessionName);
            } else {
                mTitleTV.setText(sessionName + "的聊天记录");
            }
            StringBuilder msgsStr = new StringBuilder();
            // Each message becomes one line and the last gets no trailing newline, so two messages
            // produce exactly one line break.
            for (int i = 0; i < msgEs.size(); i++) {
                JSONObject jsonObject = attachment.getMessages().getJSONObject(i);
                if (i != msgEs.size() - 1) {
                    msgsStr.append(String.format("%s：%s\n", jsonObject.getString("sender"), jsonObject.getString("message")));
                } else {
                    msgsStr.append(String.format("%s：%s", jsonObject.getString("sender"), jsonObject.getString("message")));
                }
            }
            mFirstMsgTV.setText(msgsStr.toString());
        }
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_multi_retweet;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.shape_whitea_grayb_cor;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.shape_whitea_grayb_cor;
    }

    @Override
    public void onItemClick() {
        // Both branches cast the context to Activity, so this holder must be shown inside an
        // Activity.
        if (context instanceof WatchMultiRetweetActivity) {
            WatchMultiRetweetActivity.start((Activity) context, message);
        } else {
            WatchMultiRetweetActivity.startForResult(4, (Activity) context, message);
        }
    }
}
