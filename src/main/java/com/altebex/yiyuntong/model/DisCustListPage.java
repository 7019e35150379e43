package com.altebex.yiyuntong.model;

import java.util.List;

/**
 * One page of a distributor customer list: the total count and the rows.
 */
public class DisCustListPage {
    private int total;
    private List<DisCustListItem> list;

    public int getTotal() {
        return total;
    }

    public List<DisCustListItem> getList() {
        return list;
    }
}
