/*
 * Binds notice rows, coloring each title by its read state and showing a relative creation time
 * produced by DateUtils.formatTimeAgo.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.NoticeListData;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.List;

public class NewestNoticeAdapter extends BaseQuickAdapter<NoticeListData, BaseViewHolder> {
    public NewestNoticeAdapter(int layoutId, @Nullable List<NoticeListData> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeListData item) {
        bindNoticeItem(helper, item);
    }

    protected void bindNoticeItem(BaseViewHolder helper, NoticeListData data) {
        TextView titleText = helper.getView(R.id.tv_title);
        titleText.setText(data.getNoticetitle());
        // Only an isread value of exactly 1 counts as read and shows black; any other value,
        // including 0, shows red. Both colors are set explicitly because row views are reused
        // across notices.
        if (data.getIsread() == 1) {
            titleText.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            titleText.setTextColor(mContext.getResources().getColor(R.color.red_FF2A00));
        }
        helper.setText(R.id.tv_create_date, DateUtils.formatTimeAgo(data.getCreatedate()));
    }
}
