/*
 * Holds the day count and share value for a share delay; there are only fields with their
 * accessors and no derived logic.
 */
package com.altebex.yiyuntong.model.cs;

//获取延期
public class CpcShareDelayDateForm {

    private int numberDays;
    private String share;

    public int getNumberDays() {
        return numberDays;
    }

    public void setNumberDays(int numberDays) {
        this.numberDays = numberDays;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }
}
