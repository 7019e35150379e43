/*
 * Read-only wrapper for a list of DMSOrder entries; the list is null when absent.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.List;

public class DisBackLogOrderList implements Serializable {
    private List<DMSOrder> list;

    public List<DMSOrder> getList() {
        return list;
    }
}
