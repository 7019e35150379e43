/*
 * Pairs a list of ZhiyuanToDoData with an int total. The total is set on its own, so it need not
 * equal the list size, and the list is null until it is set.
 */
package com.altebex.yiyuntong.model;

import java.util.List;


public class ZhiyuanToDoListData {
    private List<ZhiyuanToDoData> toDoDataList;
    private int total;

    public List<ZhiyuanToDoData> getToDoDataList() {
        return toDoDataList;
    }

    public void setToDoDataList(List<ZhiyuanToDoData> toDoDataList) {
        this.toDoDataList = toDoDataList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
