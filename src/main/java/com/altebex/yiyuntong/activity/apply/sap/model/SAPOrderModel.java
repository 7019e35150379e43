/*
 * Holds one order header: a status string, an integer document number, two long date values, the
 * customer code and name, plus ID1516 and whereStr. It is a plain bean with one getter and one
 * setter per field and no logic between them.
 */
package com.altebex.yiyuntong.activity.apply.sap.model;

/**
 * DocEntry, DocDate and DocDueDate read as 0 until they are set. The string fields read as null.
 */
public class SAPOrderModel {

    //    单据状态
    private String DocStatus;
    //    单据编号
    private int DocEntry = 0;
    //    过账日期
    private long DocDate = 0;
    //    到期日
    private long DocDueDate = 0;
    //    客户编号
    private String CardCode;
    //    客户姓名
    private String CardName;
    //    ID1516
    private String ID1516;
    //    whereStr
    private String whereStr;


    public String getCardCode() {
        return CardCode;
    }

    public String getCardName() {
        return CardName;
    }

    public long getDocDate() {
        return DocDate;
    }

    public long getDocDueDate() {
        return DocDueDate;
    }

    public int getDocEntry() {
        return DocEntry;
    }

    public String getDocStatus() {
        return DocStatus;
    }

    public String getID1516() {
        return ID1516;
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

    /**
     * Stores the value exactly as given. No unit or conversion is applied here, nor in
     * setDocDueDate.
     */
    public void setDocDate(long docDate) {
        DocDate = docDate;
    }

    public void setDocDueDate(long docDueDate) {
        DocDueDate = docDueDate;
    }

    public void setDocEntry(int docEntry) {
        DocEntry = docEntry;
    }

    public void setDocStatus(String docStatus) {
        DocStatus = docStatus;
    }

    public void setID1516(String ID1516) {
        this.ID1516 = ID1516;
    }

    public void setWhereStr(String whereStr) {
        this.whereStr = whereStr;
    }
}
