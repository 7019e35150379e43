/*
 * Lists planned activities with visit mode and customer name. It shows the planned time as
 * "yyyy-MM-dd HH:mm" and as a date icon.
 */
package com.altebex.yiyuntong.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.utils.TimeUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.DisDynamicMore;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class DTPlanDynamicAdapter extends BaseCompatAdapter<DisDynamicMore, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, DisDynamicMore item) {
        bindItem(helper, item);
    }

    public DTPlanDynamicAdapter(int layoutResId, @Nullable List<DisDynamicMore> data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, DisDynamicMore item) {
        helper.setText(R.id.tv_visit_way, item.getVisitmode());
        helper.setText(R.id.tv_dynamic_content, item.getCustname());
        // Both the text and the date icon use plantime through Long.valueOf, so they show the same
        // instant.
        helper.setText(R.id.tv_visit_time, TimeUtils.formatDate(Long.valueOf(item.getPlantime()), "yyyy-MM-dd HH:mm"));
        ImageUtils.setDateIcon(helper.getView(R.id.tv_dynamic_icon), Long.valueOf(item.getPlantime()));
    }
}
