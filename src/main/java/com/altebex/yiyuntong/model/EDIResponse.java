/*
 * Holds a response status: code, alert text, time and version. There are only getters, so the
 * values come from however the object was filled, not from setters here.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class EDIResponse implements Serializable {

    private int code;
    private String alert;
    private long time;
    private String version;

    public int getCode() {
        return code;
    }

    public String getAlert() {
        return alert;
    }

    public long getTime() {
        return time;
    }

    public String getVersion() {
        return version;
    }

}
