/*
 * Read-only reply envelope with an int code, a message text and an int status. Both ints read 0
 * when the reply omits them.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class ServerResponse implements Serializable {
    private int code;
    private String msg;
    private int status;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }
}
