/*
 * Wraps a count, kept as a string, and a list of message entries read from JSON.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Odoo推送的列表数据
 */

public class OdooFormListData {

    private String count;
    /**
     * Binds the JSON key UsermessageList, with its capital U and lower-case m, to this camelCase
     * field.
     */
    @SerializedName("UsermessageList")
    private List<OdooFormListModel> userMessageList;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<OdooFormListModel> getUserMessageList() {
        return userMessageList;
    }

    public void setUserMessageList(List<OdooFormListModel> userMessageList) {
        this.userMessageList = userMessageList;
    }
}
