/*
 * Holds one system notice in a list: its content, title, creation time, id and message type, with
 * a getter and setter for each.
 */
package com.altebex.yiyuntong.model;

/**
 * 系统通知列表模型
 */
public class SysNotifyListModel {

    /**
     * annotitle : 集团通知
     * createtime : 1511338288000
     * annoid : 6
     * msgtype : 2
     */

    private String annocontent;
    private String annotitle;
    /**
     * A long, so the thirteen-digit sample value fits; an int would overflow at that size.
     */
    private long createtime;
    private long annoid;
    /**
     * An int code; the sample shows 2.
     */
    private int msgtype;

    public String getAnnocontent() {
        return annocontent;
    }

    public void setAnnocontent(String annocontent) {
        this.annocontent = annocontent;
    }

    public String getAnnotitle() {
        return annotitle;
    }

    public void setAnnotitle(String annotitle) {
        this.annotitle = annotitle;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getAnnoid() {
        return annoid;
    }

    public void setAnnoid(long annoid) {
        this.annoid = annoid;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }
}
