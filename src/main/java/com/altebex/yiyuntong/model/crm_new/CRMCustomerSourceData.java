/*
 * Customer source option pairing an ID with its label; both are Strings, so the numeric-looking
 * sid is never parsed here.
 */
package com.altebex.yiyuntong.model.crm_new;

public class CRMCustomerSourceData {
    /**
     * sid : 309
     * sourceinfo : 销售员工推荐
     */

    private String sid;
    private String sourceinfo;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSourceinfo() {
        return sourceinfo;
    }

    public void setSourceinfo(String sourceinfo) {
        this.sourceinfo = sourceinfo;
    }
}
