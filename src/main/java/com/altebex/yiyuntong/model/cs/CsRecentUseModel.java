/*
 * Holds one recently used document entry: its numeric document id, its cosKey and its size in a
 * long.
 */
package com.altebex.yiyuntong.model.cs;

public class CsRecentUseModel {
    private int docId;
    private String cosKey;
    private long oldSize;

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public String getCosKey() {
        return cosKey;
    }

    public void setCosKey(String cosKey) {
        this.cosKey = cosKey;
    }

    public long getOldSize() {
        return oldSize;
    }

    public void setOldSize(long oldSize) {
        this.oldSize = oldSize;
    }
}
