/*
 * Holds two boolean findings about restoring file objects: whether a non-entity object was found
 * and whether a repeated object was found. Both start false until a setter changes them.
 */
package com.altebex.yiyuntong.model.cs;

/**
 * describe:复活文件对象
 */
public class ObjRevivificationModel {
    /**
     * 有非实体对象
     */
    private boolean nonentityObj;
    /**
     * 有重复对象
     */
    private boolean repetitionObj;

    public boolean isNonentityObj() {
        return nonentityObj;
    }

    public void setNonentityObj(boolean nonentityObj) {
        this.nonentityObj = nonentityObj;
    }

    public boolean isRepetitionObj() {
        return repetitionObj;
    }

    public void setRepetitionObj(boolean repetitionObj) {
        this.repetitionObj = repetitionObj;
    }
}
