/*
 * Describes one list entry as Gson reads it, with the annotations mapping JSON keys onto fields.
 * isShowHeader, sortLetter and whereStr carry no annotation, so Gson matches them by their field
 * names. The sort letter is also exposed through the SortLetterModel interface.
 */
package com.altebex.yiyuntong.activity.apply.sap.model;

import com.altebex.yiyuntong.model.SortLetterModel;
import com.google.gson.annotations.SerializedName;

public class SapListDataModel implements SortLetterModel {
    /**
     * Filled from the JSON key "_PkMark", not from a key named "docket".
     */
    @SerializedName("_PkMark")
    private String docket;

    /**
     * On reading, Gson accepts either "h1" or "H1" for this field, and on writing it uses "h1".
     * The same pattern holds for H2 to H5 below.
     */
    @SerializedName(value = "h1", alternate = {"H1"})
    private String H1;
    @SerializedName(value = "h2", alternate = {"H2"})
    private String H2;
    @SerializedName(value = "h3", alternate = {"H3"})
    private String H3;
    @SerializedName(value = "h4", alternate = {"H4"})
    private String H4;
    @SerializedName(value = "h5", alternate = {"H5"})
    private String H5;
    @SerializedName("docid")
    private String Docid;
    @SerializedName("mentid")
    private String Mentid;
    private boolean isShowHeader;
    private String sortLetter;
    private String whereStr;

    /**
     * Read from the lower-case key "saptablepkid", which differs from the Java name only in case.
     */
    @SerializedName("saptablepkid")
    private String sapTablePkid;
    /**
     * An int, so a record without "sapuserid" leaves it at 0.
     */
    @SerializedName("sapuserid")
    private int sapUserid;

    public String getH1() {
        return H1;
    }

    public void setH1(String h1) {
        H1 = h1;
    }

    public String getH2() {
        return H2;
    }

    public void setH2(String h2) {
        H2 = h2;
    }

    public String getH3() {
        return H3;
    }

    public void setH3(String h3) {
        H3 = h3;
    }

    public String getH4() {
        return H4;
    }

    public void setH4(String h4) {
        H4 = h4;
    }

    public String getH5() {
        return H5;
    }

    public void setH5(String h5) {
        H5 = h5;
    }

    public String getWhereStr() {
        return whereStr;
    }

    public void setWhereStr(String whereStr) {
        this.whereStr = whereStr;
    }

    /**
     * Implements the SortLetterModel accessor. getSortLetter below delegates here, so both names
     * always return the same value.
     */
    @Override
    public String getSortLetters() {
        return sortLetter;
    }

    public String getSortLetter() {
        return getSortLetters();
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public boolean isShowHeader() {
        return isShowHeader;
    }

    public void setShowHeader(boolean showHeader) {
        isShowHeader = showHeader;
    }


    public String getMentid() {
        return Mentid;
    }

    public void setMentid(String mentid) {
        Mentid = mentid;
    }

    public String getDocid() {
        return Docid;
    }

    public void setDocid(String docid) {
        Docid = docid;
    }

    public String getSapTablePkid() {
        return sapTablePkid;
    }

    public void setSapTablePkid(String sapTablePkid) {
        this.sapTablePkid = sapTablePkid;
    }

    public int getSapUserid() {
        return sapUserid;
    }

    public void setSapUserid(int sapUserid) {
        this.sapUserid = sapUserid;
    }

    public String getDocket() {
        return docket;
    }

    public void setDocket(String docket) {
        this.docket = docket;
    }
}
