/*
 * Renders a system notification message as a centered card without avatars, showing a title, a
 * banner image sized to half the card's width, and an optional action label chosen by the
 * attachment's message type. Binding stores the attachment in a field, and a later click reads
 * that field to act on the same type: type 1 opens the upgrade URL in an external viewer, type 2
 * opens an in-app web page, and other types do nothing.
 */
package com.altebex.yiyuntong.nim.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.nim.extension.SysNotifyAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

/**
 * 系统通知
 */
public class MsgViewHolderSysNotify extends MsgViewHolderBase {
    private TextView tvNotifyTitle;//标题
    private ImageView ivImg;//图片
    private TextView tvNotifyType;//类型
    private SysNotifyAttachment attachment;


    public MsgViewHolderSysNotify(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        //去除头像
        vHeaderLeft.setVisibility(View.GONE);
        vHeaderRight.setVisibility(View.GONE);
        tvNotifyTitle = (TextView) view.findViewById(R.id.tv_notify_title);
        ivImg = (ImageView) view.findViewById(R.id.iv_img);
        tvNotifyType = (TextView) view.findViewById(R.id.tv_notify_type);
        LinearLayout layout = findViewById(R.id.base_layout);
        // 图片高度保持为容器宽度的一半
        layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivImg.getLayoutParams();
                // Layout params are reassigned only on a mismatch, because setting them requests a
                // new layout and doing so on every pass would repeat each frame; returning true
                // lets the current draw go ahead.
                if (layoutParams.height != (layout.getWidth())/2) {
                    layoutParams.height = (layout.getWidth())/2;
                    ivImg.setLayoutParams(layoutParams);
                }
                return true;
            }
        });




    }

    @Override
    public void bindContentView() {
        // Kept in a field because onItemClick reads the type and URLs from it, so a click relies
        // on an earlier bind.
        attachment = (SysNotifyAttachment) message.getAttachment();
        // Visibility is reset first because a recycled holder may still be GONE from an earlier
        // binding of another type.
        tvNotifyType.setVisibility(View.VISIBLE);
        if (attachment.getMsgtype() == 1) {
            tvNotifyTitle.setText(attachment.getMsgtitle());
            tvNotifyType.setText("去更新");
            Glide.with(context).load(R.drawable.ic_notice_update).into(ivImg);
        } else if (attachment.getMsgtype() == 2) {
            tvNotifyTitle.setText(attachment.getMsgtitle());
            tvNotifyType.setText("查看详情");
            Glide.with(context).load(R.drawable.ic_notice_common).into(ivImg);
        } else {
            tvNotifyTitle.setText(attachment.getMsgtitle());
            Glide.with(context).load(R.drawable.ic_notice_common).into(ivImg);
            tvNotifyType.setVisibility(View.GONE);
        }
        tvNotifyTitle.setVisibility(View.VISIBLE);
        // An empty or null title hides the title view whatever the type.
        if(TextUtils.isEmpty(attachment.getMsgtitle())){
            tvNotifyTitle.setVisibility(View.GONE);
        }
    }


    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_sys_notify;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }



    @Override
    public void onItemClick() {
        super.onItemClick();
        if (attachment.getMsgtype() == 1) {
            String urlStr = attachment.getUpgradeurl();
            Uri uri = Uri.parse((urlStr.toLowerCase().startsWith("http") ? urlStr : "http://" + urlStr));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } else if (attachment.getMsgtype() == 2) {
            Intent intent = new Intent(context, AppWebActivity.class);
            intent.putExtra("viewType", -26);
            intent.putExtra("name", attachment.getMsgtitle());
            intent.putExtra("url", attachment.getMsgurl());
            context.startActivity(intent);
        }
    }

    private void showPicture() {
    }
}
