/*
 * Shows customer log entries grouped under month headers. The section adapter sends header items
 * to convertHead and entries to convert, and both receive the same DisCustLogSelection type.
 */
package com.altebex.yiyuntong.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DisCustLogSelection;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.List;

public class DTCustLogAdapter extends BaseSectionQuickAdapter<DisCustLogSelection, BaseViewHolder> {
    @Override
    protected void convertHead(BaseViewHolder helper, DisCustLogSelection item) {
        bindHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DisCustLogSelection item) {
        bindItem(helper, item);

    }

    /**
     * Header items use the section head layout and entries use the item layout.
     */
    public DTCustLogAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }


    protected void bindHeader(BaseViewHolder helper, DisCustLogSelection item) {
        helper.setText(R.id.tv_cust_log_month, item.header);
    }

    protected void bindItem(BaseViewHolder helper, DisCustLogSelection item) {
        // Entries carry their log record in t, and header items use only header. The title reads
        // as user name, a space, then the formatted creation time.
        helper.setText(R.id.tv_cust_log_title, String.format("%s %s", item.t.getUsername(), DateUtils.formatDateTime(item.t.getCreatetime())));
        helper.setText(R.id.tv_cust_log_content, item.t.getRemark());
    }
}
