/*
 * Carries a document ID and an object type for the recycle-bin permanent delete request; both stay
 * 0 until set.
 */
package com.altebex.yiyuntong.model.cs;

/**
 * 说明：回收站彻底删除表单
 */
public class CpcDocLogDeleteForms {
    private int docId;
    private int objType;

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }
}
