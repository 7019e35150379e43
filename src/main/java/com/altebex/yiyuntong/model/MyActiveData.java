/*
 * Holds one activity or event record as a Serializable value: topic, place, remark, start and end
 * dates, creation date and creator, and the user's name, all as strings. Several flag-like fields
 * (isrepeat, isprivate, warn) each come with a matching name field, and the two are set separately
 * with no rule keeping them in step. Invited names, images and a second image list (yimage) are
 * held as string lists. The class only stores values and does no parsing, checking or conversion.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.List;

public class MyActiveData implements Serializable {


    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * field changes stay compatible.
     */
    private static final long serialVersionUID = -3800203511232723625L;

    private String docid;
    private String topic;
    /**
     * Holds the value as a string, while isrepeatname holds separate text. Setting one does not
     * change the other.
     */
    private String isrepeat;
    private String isrepeatname;
    private String isprivate;
    private String isprivatename;
    /**
     * Start and end dates stay as strings, so ordering or comparing them needs parsing elsewhere.
     */
    private String startdate;
    private String enddate;
    private String place;
    private String warn;
    private String warnname;
    private String remark;
    /**
     * The setters store the given list references, so later changes by the caller show up here.
     */
    private List<String> invitedname;
    private List<String> image;
    /**
     * This list is separate from image, and nothing here makes the two the same length or pairs
     * their entries.
     */
    private List<String> yimage;
    private String createdate;
    private String createuser;
    private String username;

    public List<String> getInvitedname() {
        return invitedname;
    }

    public void setInvitedname(List<String> invitedname) {
        this.invitedname = invitedname;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public List<String> getYimage() {
        return yimage;
    }

    public void setYimage(List<String> yimage) {
        this.yimage = yimage;
    }

    public String getIsprivatename() {
        return isprivatename;
    }

    public void setIsprivatename(String isprivatename) {
        this.isprivatename = isprivatename;
    }

    public String getIsrepeatname() {
        return isrepeatname;
    }

    public void setIsrepeatname(String isrepeatname) {
        this.isrepeatname = isrepeatname;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getWarnname() {
        return warnname;
    }

    public void setWarnname(String warnname) {
        this.warnname = warnname;
    }

    public String getWarn() {
        return warn;
    }

    public void setWarn(String warn) {
        this.warn = warn;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getIsrepeat() {
        return isrepeat;
    }

    public void setIsrepeat(String isrepeat) {
        this.isrepeat = isrepeat;
    }

    public String getIsprivate() {
        return isprivate;
    }

    public void setIsprivate(String isprivate) {
        this.isprivate = isprivate;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
