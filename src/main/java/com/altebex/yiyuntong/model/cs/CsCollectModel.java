/*
 * Serializable record of one favourite entry, with plain accessors only and no logic.
 */
package com.altebex.yiyuntong.model.cs;

import java.io.Serializable;

/**
 * cs 收藏记录
 */
public class CsCollectModel implements Serializable {

    private int sourceObjId;
    private String objName;
    /**
     * A long, so sizes above the int range fit.
     */
    private long oldSize;
    private String idPath;
    /**
     * A long, unlike the String time fields of the area models; no unit conversion happens here.
     */
    private long createTime;
    /**
     * False until setValid(true) is called; isValid just returns the stored flag.
     */
    private boolean valid;
    private String userId;

    public int getSourceObjId() {
        return sourceObjId;
    }

    public void setSourceObjId(int sourceObjId) {
        this.sourceObjId = sourceObjId;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public long getOldSize() {
        return oldSize;
    }

    public void setOldSize(long oldSize) {
        this.oldSize = oldSize;
    }

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
