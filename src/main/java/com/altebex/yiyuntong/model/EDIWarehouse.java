/*
 * Read-only warehouse with an id, a name and a type.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class EDIWarehouse implements Serializable {
    private Long companyWarehouseId;
    private String warehouseName;
    /**
     * Primitive int, so a missing type reads as 0.
     */
    private int warehouseType;

    public Long getCompanyWarehouseId() {
        return companyWarehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public int getWarehouseType() {
        return warehouseType;
    }
}
