/*
 * Holds one business-partner row: a card code and name, plus ID1516, whereStr and sortLetter.
 */
package com.altebex.yiyuntong.activity.apply.sap.model;

/**
 * Every field stays null until its setter is called.
 */
public class SAPPartnerDataModel {

    //    客户CODE
    private String CardCode;
    //    客户名称
    private String CardName;

    //    id1516
    private String ID1516;

    //    whereStr
    private String whereStr;
    //    sortletter
    private String sortLetter;

    public String getCardCode() {
        return CardCode;
    }

    /**
     * getCardName and getCardCode are what SAPDataCommonModel copies into its dataName and
     * dataCode.
     */
    public String getCardName() {
        return CardName;
    }

    public String getID1516() {
        return ID1516;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public String getWhereStr() {
        return whereStr;
    }

    public void setCardCode(String cardCode) {
        CardCode = cardCode;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public void setID1516(String ID1516) {
        this.ID1516 = ID1516;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public void setWhereStr(String whereStr) {
        this.whereStr = whereStr;
    }
}
