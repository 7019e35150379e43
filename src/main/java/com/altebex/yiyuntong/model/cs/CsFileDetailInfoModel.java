/*
 * Holds the detail fields of one file: its location, its size as a long and its creation time.
 */
package com.altebex.yiyuntong.model.cs;

public class CsFileDetailInfoModel {

    /**
     * site : 所在地
     * oldSize : 大小
     */

    private String site;
    private long oldSize;
    /**
     * createTime is kept as the raw string; nothing in this class parses it into a timestamp.
     */
    private String createTime;
    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public long getOldSize() {
        return oldSize;
    }

    public void setOldSize(long oldSize) {
        this.oldSize = oldSize;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
