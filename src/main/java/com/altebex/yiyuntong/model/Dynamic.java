/*
 * Dynamic entry with two id fields, a subject, content and a creation time. The subject, content
 * and time can be set; the ids are read-only.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class Dynamic implements Serializable {
    private String codId;
    private String content;
    private String cosdId;
    /**
     * Boxed Long, so it is null until set, and unboxing a null value to long throws
     * NullPointerException.
     */
    private Long createTime;
    private String subject;

    public String getCodId() {
        return codId;
    }

    public String getContent() {
        return content;
    }

    public String getCosdId() {
        return cosdId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
