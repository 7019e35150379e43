/*
 * Holds one attendance sign-in record as Serializable strings: date and day, status and type,
 * address with its status, city and street, content and remark, image and original-image URLs,
 * audio URL and sizes, a morning/afternoon marker, an outing flag, coordinates, and creator and
 * person names. The Javadoc lists most of these fields by their lowercase JSON names. Some
 * accessors use camel case, such as getAddressStatus and getTimeType, while the fields and so the
 * Gson keys stay lowercase.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

/**
 * 选择考勤人员编辑考勤
 */

public class MyAttendanceData implements Serializable {
    /**
     * sineaddress	签到地点		String	50	否
     * sineday	签到日期		String	30	否
     * sinemark	签到备注信息		String	200	否
     * sineaudiosize	录音大小		String		否
     * sineaudio	录音地址		String		否
     * createuser	创建人名称		String		否
     * status	签到状态		String	20	否
     * sinecontent	签到内容		String		否
     * sinedate	签到日期		String	20	否
     * docid	唯一id		String	50	否
     * isout	是否外出签到		String		否
     * yimgurl	原图片地址		String		否
     * timetype	上午或下午	是	String		否
     * imgurl	图片地址		String		否
     * audiosize	录音大小		String		否
     * titledate	签到日期中文描述	是	String		否
     * sinetype	签到类型		String	20	否
     * addressstatus	签到地址状态		String	20	否
     */
    private String sinedate;
    private String status;
    private String sinetype;
    private String sineaddress;
    private String sinecontent;
    private String yimgurl;
    private String imgurl;
    /**
     * The Javadoc describes both this field and sineaudiosize as recording size. They are separate
     * fields, and nothing here keeps them equal.
     */
    private String audiosize;
    private String sineaudio;
    private String sinemark;
    /**
     * Held as a string rather than a boolean, so any value the source sends is kept unchanged.
     */
    private String isout;
    /**
     * Separate from sinedate although the Javadoc gives both the same description. Each is set on
     * its own.
     */
    private String sineday;
    private String addressstatus;
    private String timetype;
    private String sineaudiosize;
    private String titledate;
    /**
     * This and positiony hold coordinates as strings with no numeric check, and the Javadoc does
     * not list them.
     */
    private String positionx;
    private String positiony;
    private String yunfilename;
    private String docid;
    private String createuser;//创建人
    private String sinepersonname;

    /**
     * City and street are also absent from the Javadoc, and they are filled independently of
     * sineaddress.
     */
    private String city;
    private String street;

    public String getPositionx() {
        return positionx;
    }

    public void setPositionx(String positionx) {
        this.positionx = positionx;
    }

    public String getPositiony() {
        return positiony;
    }

    public void setPositiony(String positiony) {
        this.positiony = positiony;
    }

    public String getSinedate() {
        return sinedate;
    }

    public void setSinedate(String sinedate) {
        this.sinedate = sinedate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSinetype() {
        return sinetype;
    }

    public void setSinetype(String sinetype) {
        this.sinetype = sinetype;
    }

    public String getSineaddress() {
        return sineaddress;
    }

    public void setSineaddress(String sineaddress) {
        this.sineaddress = sineaddress;
    }

    public String getSinecontent() {
        return sinecontent;
    }

    public void setSinecontent(String sinecontent) {
        this.sinecontent = sinecontent;
    }

    public String getYimgurl() {
        return yimgurl;
    }

    public void setYimgurl(String yimgurl) {
        this.yimgurl = yimgurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getAudiosize() {
        return audiosize;
    }

    public void setAudiosize(String audiosize) {
        this.audiosize = audiosize;
    }

    public String getSineaudio() {
        return sineaudio;
    }

    public void setSineaudio(String sineaudio) {
        this.sineaudio = sineaudio;
    }

    /**
     * The camel-case accessor maps to the lowercase field addressstatus.
     */
    public String getAddressStatus() {
        return addressstatus;
    }

    public void setAddressStatus(String addressstatus) {
        this.addressstatus = addressstatus;
    }

    public String getSinemark() {
        return sinemark;
    }

    public void setSinemark(String sinemark) {
        this.sinemark = sinemark;
    }

    public String getIsout() {
        return isout;
    }

    public void setIsout(String isout) {
        this.isout = isout;
    }

    public String getTitledate() {
        return titledate;
    }

    public void setTitledate(String titledate) {
        this.titledate = titledate;
    }

    public String getSineday() {
        return sineday;
    }

    public void setSineday(String sineday) {
        this.sineday = sineday;
    }

    /**
     * Maps to the lowercase field sinepersonname.
     */
    public String getSinePersonName() {
        return sinepersonname;
    }

    public void setSinePersonName(String sinepersonname) {
        this.sinepersonname = sinepersonname;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    /**
     * Maps to the field timetype, which the Javadoc lists as the morning/afternoon marker.
     */
    public String getTimeType() {
        return timetype;
    }

    public void setTimeType(String timetype) {
        this.timetype = timetype;
    }

    public String getCity() {
        return city;
    }

    /**
     * Stores the given city as-is, with no link to street or sineaddress.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
