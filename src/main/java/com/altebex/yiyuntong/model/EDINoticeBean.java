/*
 * Read-only pairing of a client id with one EDINotice.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class EDINoticeBean implements Serializable {
    private String clientId;
    private EDINotice notice;

    public String getClientId() {
        return clientId;
    }

    public EDINotice getNotice() {
        return notice;
    }
}
