package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;
import java.util.List;

/**
 * A customer's log entries of one month, under the month title.
 */
public class CrmCustLogsBeanByMonth implements Serializable {
    private String title;
    private List<CrmCustLogsBean> logs;

    public String getTitle() {
        return title;
    }

    public List<CrmCustLogsBean> getLogs() {
        return logs;
    }
}
