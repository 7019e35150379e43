/*
 * A to-do item: title, content, sender name, creation and receive times kept as strings, and a
 * target URL.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class ZhiyuanToDoData implements Serializable {
    private String content;
    /**
     * Both times are kept as text, so they are not parsed or checked here.
     */
    private String createTime;
    private String receiveTime;
    private String senderName;
    private String title;
    /**
     * tourl holds the address the item links to, kept as an unvalidated string.
     */
    private String tourl;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getTitle() {
        return title;
    }

    public String getTourl() {
        return tourl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTourl(String tourl) {
        this.tourl = tourl;
    }
}
