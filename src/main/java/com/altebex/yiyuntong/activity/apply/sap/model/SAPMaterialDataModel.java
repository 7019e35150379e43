/*
 * Holds one material row: an item name and code, plus ID1516, whereStr and sortLetter.
 */
package com.altebex.yiyuntong.activity.apply.sap.model;

/**
 * Every field stays null until its setter is called.
 */
public class SAPMaterialDataModel {

    //    名称
    private String ItemName;
//    CODE
    private String ItemCode;

    //    id1516
    private String ID1516;

    //    whereStr
    private String whereStr;
//    sortletter
    private String sortLetter;

    public String getID1516() {
        return ID1516;
    }

    public String getItemCode() {
        return ItemCode;
    }

    /**
     * getItemName and getItemCode are what SAPDataCommonModel copies into its dataName and
     * dataCode.
     */
    public String getItemName() {
        return ItemName;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public String getWhereStr() {
        return whereStr;
    }

    public void setID1516(String ID1516) {
        this.ID1516 = ID1516;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public void setWhereStr(String whereStr) {
        this.whereStr = whereStr;
    }
}
