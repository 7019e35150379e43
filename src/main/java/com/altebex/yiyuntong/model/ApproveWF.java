/*
 * Groups two flow id strings and a processing user string, used as the id object of an
 * ApproveNodeData, with accessors only.
 */
package com.altebex.yiyuntong.model;

public class ApproveWF {
    private String wfEid;
    
    private String wfPid;
    private String proUser;

    public String getWfEid() {
        return wfEid;
    }

    public void setWfEid(String wfEid) {
        this.wfEid = wfEid;
    }

    public String getWfPid() {
        return wfPid;
    }

    public void setWfPid(String wfPid) {
        this.wfPid = wfPid;
    }

    public String getProUser() {
        return proUser;
    }

    public void setProUser(String proUser) {
        this.proUser = proUser;
    }
}
