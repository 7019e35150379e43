/*
 * Sectioned-list row: either a header carrying a title string or an item wrapping one
 * CrmCustLogsBean.
 */
package com.altebex.yiyuntong.model.crm_new;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CrmCustLogsBeanSelection extends SectionEntity<CrmCustLogsBean> {

    public CrmCustLogsBeanSelection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CrmCustLogsBeanSelection(CrmCustLogsBean crmCustLogsBean) {
        super(crmCustLogsBean);
    }
}
