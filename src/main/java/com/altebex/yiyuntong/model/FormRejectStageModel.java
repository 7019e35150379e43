/*
 * Read-only pair of a node id and a node name, both Strings.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class FormRejectStageModel implements Serializable {
    private String nodeid;
    private String nodename;

    public String getNodeid() {
        return nodeid;
    }

    public String getNodename() {
        return nodename;
    }
}
