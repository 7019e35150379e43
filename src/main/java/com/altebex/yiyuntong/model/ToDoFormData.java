/*
 * Holds one entry of a to-do or conversation list as a bean that Gson fills from JSON and callers
 * read back through plain getters and setters. Fields without @SerializedName bind to JSON keys of
 * the same name, so the boolean flags arrive under "isReminded", "isTop", "isMyTeam" and
 * "isDraft". getDeskIcon is the only accessor that substitutes a value. ZhiyuanNumData extends
 * this class and sets amount from its own total.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;


public class ToDoFormData {
    private String contactId;
    private long topTime;
    private int topSize;
    private String groupIcon;
    private boolean isReminded;
    private boolean isTop;
    private boolean isMyTeam;
    /**
     * Gson reads this field from the lowercase key "mentname", so renaming the Java field leaves
     * the JSON key unchanged; shtTitle, receiveDate and deskIcon below are bound the same way.
     */
    @SerializedName("mentname")
    private String mentName;
    private String mode;
    private List<String> avatars;
    @SerializedName("shttitle")
    private String shtTitle;
    private int amount;
    private int mentid;
    private Map<String, Object> extension;

    @SerializedName("receivedate")
    private String receiveDate;
    @SerializedName("deskicon")
    private String deskIcon;
    private int docid;

    private boolean isDraft;
    private String draftText;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getTopSize() {
        return topSize;
    }

    public void setTopSize(int topSize) {
        this.topSize = topSize;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public boolean isReminded() {
        return isReminded;
    }

    public void setReminded(boolean reminded) {
        isReminded = reminded;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isMyTeam() {
        return isMyTeam;
    }

    public void setMyTeam(boolean myTeam) {
        isMyTeam = myTeam;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDocid() {
        return docid;
    }

    public void setDocid(int docid) {
        this.docid = docid;
    }

    /**
     * Returns an empty string when deskIcon was never set or arrived as null, so callers can use
     * the result without a null check; the field itself still holds null.
     */
    public String getDeskIcon() {
        return deskIcon == null ? "" : deskIcon;
    }

    public void setDeskIcon(String deskIcon) {
        this.deskIcon = deskIcon;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public String getMentName() {
        return mentName;
    }

    public void setMentName(String mentName) {
        this.mentName = mentName;
    }

    public String getShtTitle() {
        return shtTitle;
    }

    public void setShtTitle(String shtTitle) {
        this.shtTitle = shtTitle;
    }

    public int getMentid() {
        return mentid;
    }

    public void setMentid(int mentid) {
        this.mentid = mentid;
    }

    public List<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean draft) {
        isDraft = draft;
    }

    public String getDraftText() {
        return draftText;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    /**
     * Returns the field as a raw Map, so callers get no compile-time key or value types and must
     * cast entries themselves; the setter likewise accepts any Map.
     */
    public Map getExtension() {
        return extension;
    }

    public void setExtension(Map extension) {
        this.extension = extension;
    }
}
