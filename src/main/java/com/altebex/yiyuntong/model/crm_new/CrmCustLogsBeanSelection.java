package com.altebex.yiyuntong.model.crm_new;

import com.chad.library.adapter.base.b.d_2;

/**
 * The header flag and text, or a single log entry, are passed straight to d_2.
 */
public class CrmCustLogsBeanSelection extends d_2<CrmCustLogsBean> {

    public CrmCustLogsBeanSelection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CrmCustLogsBeanSelection(CrmCustLogsBean crmCustLogsBean) {
        super(crmCustLogsBean);
    }
}
