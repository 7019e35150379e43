/*
 * Carries an approval flow's detail: a dynamic flag string, an int shape value and the list of
 * node records, with only getters and setters.
 */
package com.altebex.yiyuntong.model;

import java.util.List;

public class ApproveDetailData {
    private String isdynamic;
    private List<ApproveNodeData> nodelist;
    private int shape;

    public String getIsdynamic() {
        return isdynamic;
    }

    public void setIsdynamic(String isdynamic) {
        this.isdynamic = isdynamic;
    }

    public List<ApproveNodeData> getNodelist() {
        return nodelist;
    }

    public void setNodelist(List<ApproveNodeData> nodelist) {
        this.nodelist = nodelist;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }
}
