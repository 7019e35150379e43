/*
 * A titled group of DisCustLog entries; both fields are read-only and null when absent.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.List;

public class DisLog implements Serializable {
    private List<DisCustLog> logs;
    private String title;

    public List<DisCustLog> getLogs() {
        return logs;
    }

    public String getTitle() {
        return title;
    }
}
