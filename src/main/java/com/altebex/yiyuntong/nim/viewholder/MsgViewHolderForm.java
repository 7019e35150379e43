/*
 * Shows a form or notice card and routes a tap to a detail screen. bindContentView takes the body
 * text from the FormAttachment, and the title, numeric type, mentid and docid from the message's
 * remote extension. type, mentId and docId are kept in fields that onItemClick reads. On a tap,
 * type 1 opens FormDetailActivity for three fixed mentId values and CustomizeFormDetailActivity
 * for any other. Type 2 opens NoticeDetailActivity with docId, type 4 shows a toast, and other
 * types do nothing.
 */
package com.altebex.yiyuntong.nim.viewholder;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.notice.CustomizeFormDetailActivity;
import com.altebex.yiyuntong.activity.notice.FormDetailActivity;
import com.altebex.yiyuntong.activity.notice.NoticeDetailActivity;
import com.altebex.yiyuntong.nim.extension.FormAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

import java.util.Map;

public class MsgViewHolderForm extends MsgViewHolderBase {
    private TextView titleText;
    private TextView contentText;
    /**
     * Only the map branch reassigns type, mentId and docId, so a message without a remote
     * extension keeps the values from the previous bind.
     */
    private int type;
    private String mentId;
    private String docId;

    public MsgViewHolderForm(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        titleText = (TextView) view.findViewById(R.id.nim_message_item_text_body);
         contentText = (TextView) view.findViewById(R.id.label_text);
    }

    @Override
    public void bindContentView() {
        FormAttachment attachment = (FormAttachment) message.getAttachment();
        contentText.setText(attachment.getMsg());
        Map<String, Object> map = message.getRemoteExtension();
        if (map != null) {
            String content = (String) map.get("content");
            titleText.setText(content);
             // A missing type becomes 0, which matches no case in onItemClick; a value that is not
             // an Integer throws ClassCastException.
             type = map.get("type") != null ? (Integer) map.get("type") : 0;
            Object menttemp = map.get("mentid");
            System.out.println("========type===="+type);
            // mentId and docId are cleared, then set only when their keys are present in the extension.
            mentId = null;
            docId = null;
            if (menttemp!=null)

             mentId  = String.valueOf(menttemp);
            Object doctemp = map.get("docid");
            if (doctemp != null){
               docId  = String.valueOf(doctemp);
            }
        }

    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_form;
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
        switch (type) {
            case 1:
                // A null mentId is switched as the empty string, so it reaches the default branch
                // instead of throwing.
                switch (mentId == null ? "" : mentId){
                    case "2030020":
                    case "2020000":
                    case "2030001":
                        Intent intent = new Intent(context, FormDetailActivity.class);
                        // parseInt cannot fail here because the case labels guarantee mentId is
                        // one of three numeric strings.
                        intent.putExtra("mentId", Integer.parseInt(mentId));
                        intent.putExtra("docId", docId);
                        intent.putExtra("formTitle", contentText.getText().toString());
                        intent.putExtra("createUserId", "");
                        intent.putExtra("status", 0);
                        context.startActivity(intent);
                        break;
                        // The default branch passes both ids as strings under lowercase keys,
                        // unlike the camelCase keys and int mentId above.
                        default:Intent i = new Intent(context, CustomizeFormDetailActivity.class);
                        i.putExtra("mentid", mentId);
                        i.putExtra("docid", docId);
                        context.startActivity(i);
                        break;
                }

                break;
            case 2:
                Intent in = new Intent(context, NoticeDetailActivity.class);
                in.putExtra("docId", docId);
                context.startActivity(in);
                break;
            case 4:
                Toast.makeText(context, "请前往消息首页处理", Toast.LENGTH_SHORT).show();
                break;
        }

    }
}
