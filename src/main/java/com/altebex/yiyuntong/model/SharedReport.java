/*
 * Holds a shared report: the sharing user's id, a password, a company, a name, and the list of
 * shared PolicyModel items. It implements Serializable so it can be passed along whole.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SharedReport implements Serializable{
    private String fromUserid;
    private String fromPassword;
    private String fromCompany;
    private String mentname;
    /**
     * The list arrives under the JSON key sublist and stays null when the data has none. The
     * getter returns the stored list itself, not a copy.
     */
    @SerializedName("sublist")
    private List<PolicyModel> shareMentModels;
    public String getFromUserid() {
        return fromUserid;
    }
    public void setFromUserid(String fromUserid) {
        this.fromUserid = fromUserid;
    }
    public String getFromPassword() {
        return fromPassword;
    }
    public void setFromPassword(String fromPassword) {
        this.fromPassword = fromPassword;
    }
    public String getFromCompany() {
        return fromCompany;
    }
    public void setFromCompany(String fromCompany) {
        this.fromCompany = fromCompany;
    }

    public List<PolicyModel> getShareMentModels() {
        return shareMentModels;
    }

    public void setShareMentModels(List<PolicyModel> shareMentModels) {
        this.shareMentModels = shareMentModels;
    }

    public String getMentname() {
        return mentname;
    }

    public void setMentname(String mentname) {
        this.mentname = mentname;
    }
}
