/*
 * Holds the sales and service flow step lists and reports how many steps each has.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CRMData implements Serializable {

    /**
     * 销售流程
     */
    private List<SalesOrderStep> salesOrderFlow;
    /**
     * 服务流程
     */
    private List<ServiceOrderStep> serviceOrderFlow;

    /**
     * Replaces a null list with an empty one and keeps it, so later calls return the same non-null
     * list; getServiceOrderFlow has no such guard and may return null.
     */
    public List<SalesOrderStep> getSalesOrderFlow() {
        if (salesOrderFlow == null) {
            salesOrderFlow = new ArrayList<>();
        }
        return salesOrderFlow;
    }

    public void setSalesOrderFlow(List<SalesOrderStep> salesOrderFlow) {
        this.salesOrderFlow = salesOrderFlow;
    }

    public List<ServiceOrderStep> getServiceOrderFlow() {
        return serviceOrderFlow;
    }

    public void setServiceOrderFlow(List<ServiceOrderStep> serviceOrderFlow) {
        this.serviceOrderFlow = serviceOrderFlow;
    }

    /**
     * 销售阶段数量
     */
    public int getSalesOrderStep() {
        // Reads the field directly, so it returns 0 without creating a list; a flow with three
        // steps gives 3.
        if (salesOrderFlow == null) {
            return 0;
        }
        return salesOrderFlow.size();
    }

    /**
     * 服务阶段数量
     */
    public int getServiceOrderStep() {
        if (serviceOrderFlow == null) {
            return 0;
        }
        return serviceOrderFlow.size();
    }
}
