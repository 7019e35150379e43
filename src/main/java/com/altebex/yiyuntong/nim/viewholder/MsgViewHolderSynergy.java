/*
 * Shows a collaboration notice built from a SynergyAttachment, with the avatar and name headers
 * hidden. bindContentView stores the attachment, and onItemClick reads it. Tapping a notice of
 * type 9 requests a URL through MailRequest and opens it in AppWebActivity; other types do nothing
 * on tap.
 */
package com.altebex.yiyuntong.nim.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.MailRequest;
import com.altebex.yiyuntong.nim.extension.SynergyAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

public class MsgViewHolderSynergy extends MsgViewHolderBase {
    private TextView tvNotifyTitle;
    private TextView tvNotifyType;
    private SynergyAttachment attachment;
    public MsgViewHolderSynergy(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    public void inflateContentView() {
        tvNotifyTitle = (TextView) view.findViewById(R.id.tv_notify_title);
        tvNotifyType = (TextView) view.findViewById(R.id.tv_notify_type);
    }

    @Override
    public void bindContentView() {
        // 协同消息不用头像和名字
        vHeaderLeft.setVisibility(View.GONE);
        vHeaderRight.setVisibility(View.GONE);
        // The attachment is kept in a field because onItemClick needs its type, so bindContentView
        // must run before a tap.
        attachment = (SynergyAttachment) message.getAttachment();
        tvNotifyType.setText(attachment.getMsgcontent());
        tvNotifyTitle.setText(attachment.getMsgtitle());
    }

    @Override
    public void onItemClick() {
        // Only type 9 reacts to a tap.
        if(attachment.getMsgtype() == 9){
            MailRequest req = new MailRequest();
            req.asyncGet(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    // The result is cast to String. An empty or null result opens nothing and
                    // shows no message.
                    String s = (String) api.lastResult();

                    if(!TextUtils.isEmpty(s)){
                        AppWebActivity.start(context,s,"云邮件");
                    }
                }

                @Override
                public void onRequestFailed(Exception exception, String errorMessage) {
                    // On failure the error text from the request is shown as a short toast.
                    Toast.makeText(context,errorMessage,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public int getContentResId() {
        // The layout must contain tv_notify_title and tv_notify_type for inflateContentView.
        return R.layout.nim_message_item_synergy;
    }



}
