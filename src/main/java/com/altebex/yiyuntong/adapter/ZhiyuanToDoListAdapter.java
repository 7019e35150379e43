/*
 * Binds to-do entries into a form-style card that uses the same view ids as PushMentListAdapter's
 * type five rows. The title falls back to a fixed label, the body combines the sender and the
 * time, and the icon is always the same remote image.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ZhiyuanToDoData;

import java.util.List;

public class ZhiyuanToDoListAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        ZhiyuanToDoData item = (ZhiyuanToDoData) o;
        bindItem(helper, item);
    }

    public ZhiyuanToDoListAdapter(int layoutResId, @Nullable List<ZhiyuanToDoData> data) {
        super(layoutResId, data);

    }

    protected void bindItem(BaseViewHolder helper, ZhiyuanToDoData item) {
        // A null or empty title shows "审批" instead.
        helper.setText(R.id.super_title_tv,TextUtils.isEmpty(item.getTitle()) ? "审批" : item.getTitle());
        helper.setText(R.id.form_title_tv, item.getContent());
        // The body spans two lines, "发起人：" with the sender name and then "处理时间：" with the create
        // time.
        helper.setText(R.id.form_content_tv, "发起人："+ item.getSenderName()+"\n处理时间："+item.getCreateTime());
        helper.setText(R.id.receive_time_tv, item.getReceiveTime());
        // setVisible false hides the status but keeps its space, while setGone true shows the deal
        // button and the arrow.
        helper.setVisible(R.id.form_status_tv, false);
        helper.setGone(R.id.deal_btn, true);
        helper.setGone(R.id.arrow_image, true);
        ImageView imageView = helper.getView(R.id.form_icon_iv);
        // push_1 shows while the fixed icon loads and if it fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.push_1)
                .error(R.mipmap.push_1);
        Glide.with(mContext).asBitmap().load("https://cdn.example//logo/push10.png")
                .apply(requestOptions).into(imageView);
    }


}
