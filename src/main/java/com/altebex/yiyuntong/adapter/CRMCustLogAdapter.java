/*
 * Shows customer log entries under section headers. Header items display their header text. Log
 * items show the author and the formatted creation time on one line, with the remark below.
 */
package com.altebex.yiyuntong.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CrmCustLogsBeanSelection;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.List;

public class CRMCustLogAdapter extends BaseSectionQuickAdapter<CrmCustLogsBeanSelection,BaseViewHolder> {
    public CRMCustLogAdapter(int layoutResId, int sectionHeadResId, List<CrmCustLogsBeanSelection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CrmCustLogsBeanSelection item) {
        bindHeader(helper,item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CrmCustLogsBeanSelection item) {
        bindLog(helper,item);
    }

    protected void bindHeader(@NonNull BaseViewHolder helper, CrmCustLogsBeanSelection item){
        helper.setText(R.id.tv_cust_log_month,item.header);
    }
    protected void bindLog(@NonNull BaseViewHolder helper, CrmCustLogsBeanSelection item){
        // Joins the user name and the formatted create time with a single space.
        helper.setText(R.id.tv_cust_log_title,String.format("%s %s",item.t.getUserName(),DateUtils.formatDateTime(item.t.getCreateTime())));
        helper.setText(R.id.tv_cust_log_content,item.t.getRemark());
    }
}
