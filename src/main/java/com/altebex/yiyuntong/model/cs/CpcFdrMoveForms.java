/*
 * Carries a folder ID and a newFdrName string for the folder move request. There is no
 * constructor, so both stay 0 and null until set.
 */
package com.altebex.yiyuntong.model.cs;

/**
 * 说明：文件夹移动接口表单
 */
public class CpcFdrMoveForms {
    private int fdrId; //文件夹ID
    private String newFdrName; //新文件夹ID序列

    public int getFdrId() {
        return fdrId;
    }

    public void setFdrId(int fdrId) {
        this.fdrId = fdrId;
    }

    public String getNewFdrName() {
        return newFdrName;
    }

    public void setNewFdrName(String newFdrName) {
        this.newFdrName = newFdrName;
    }
}
