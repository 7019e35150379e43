/*
 * Carries a document ID and a newNocName string for the document move request. It has no
 * constructor, so these stay 0 and null until their setters run.
 */
package com.altebex.yiyuntong.model.cs;

/**
 * 说明：文档移动接口表单
 */
public class CpcDocMoveForms {
    private int docId; //文档ID
    private String newNocName; //新目录ID序列

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public String getNewNocName() {
        return newNocName;
    }

    public void setNewNocName(String newNocName) {
        this.newNocName = newNocName;
    }
}
