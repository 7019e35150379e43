/*
 * Displays an app expiry reminder as a centered item with an icon and text taken from the
 * attachment. Binding copies the target URL and expiry id into fields, and a click combines them
 * into a web page address that it opens in AppWebActivity.
 */
package com.altebex.yiyuntong.nim.viewholder;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.nim.extension.TimeEndAttachment;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

/**
 * 应用到期提醒
 */
public class MsgViewHolderTimeEnd extends MsgViewHolderBase{
    private ImageView iconImage;
    private TextView content;
    private String url;
    private String expiredid;




    public MsgViewHolderTimeEnd(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        iconImage = (ImageView)findViewById(R.id.icon);
        content = (TextView)findViewById(R.id.content);
    }

    @Override
    public void bindContentView() {
        TimeEndAttachment attachment = (TimeEndAttachment)message.getAttachment();
        content.setText(attachment.getContent());
        ImageUtils.loadImage(context,attachment.getIconUrl(),iconImage);
        // Cached here because onItemClick builds its address from these two fields, so a click
        // must follow a bind.
        url = attachment.getUrl();
        expiredid = attachment.getExpiredid();
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
        Intent intent = new Intent(context, AppWebActivity.class);
        intent.putExtra("viewType",-28);
        intent.putExtra("name","应用到期提醒");
        intent.putExtra("url",url+"?expiredid="+expiredid);
        // NEW_TASK lets the start succeed even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_timeend_item_layout;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
