/*
 * Gives material records and business-partner records one common shape: a code, a name, plus
 * ID1516, whereStr and sortLetter. The static converters copy one source record field by field
 * into a new instance. The list converters apply them to each element in turn. Code that shows
 * either kind of record can therefore work with this single type.
 */
package com.altebex.yiyuntong.activity.apply.sap.model;

import java.util.ArrayList;
import java.util.List;

public class SAPDataCommonModel {
    //物料CODE
    private String dataCode;
    //物料名称
    private String dataName;

    //从业务伙伴表返回的是业务伙伴字段，也保存到这里

    //    id1516
    private String ID1516;

    //    whereStr
    private String whereStr;
    //    sortletter
    private String sortLetter;

    //---------------------根据列表数据，转换列表数据------------
    public static ArrayList<SAPDataCommonModel> getDataCommonListFromMaterialDataList(List<SAPMaterialDataModel> dataList) {
        // The result has the same size and order as the input, and an empty list gives an empty
        // list. A null list fails on size().
        ArrayList<SAPDataCommonModel> outputList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            SAPDataCommonModel middleModel = getDataCommonModelFromMaterialData(dataList.get(i));
            outputList.add(middleModel);
        }
        return outputList;
    }

    public static ArrayList<SAPDataCommonModel> getDataCommonListFromPartnerDataList(List<SAPPartnerDataModel> dataList) {
        ArrayList<SAPDataCommonModel> outputList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            SAPDataCommonModel middleModel = getDataCommonModelFromPartnerData(dataList.get(i));
            outputList.add(middleModel);
        }
        return outputList;
    }

    //---------------------根据数据model，转换通用model------------
    public static SAPDataCommonModel getDataCommonModelFromMaterialData(SAPMaterialDataModel dataModel) {
        SAPDataCommonModel model = new SAPDataCommonModel();
        model.setDataName(dataModel.getItemName());
        model.setDataCode(dataModel.getItemCode());
        model.setID1516(dataModel.getID1516());
        model.setWhereStr(dataModel.getWhereStr());
        model.setSortLetter(dataModel.getSortLetter());
        return model;
    }

    /**
     * Same mapping as the material version, with card name and card code in place of item name and
     * item code.
     */
    public static SAPDataCommonModel getDataCommonModelFromPartnerData(SAPPartnerDataModel dataModel) {
        SAPDataCommonModel model = new SAPDataCommonModel();
        // Each source value is copied as a reference, so a null in the partner record stays null
        // here.
        model.setDataName(dataModel.getCardName());

        model.setDataCode(dataModel.getCardCode());
        model.setID1516(dataModel.getID1516());
        model.setWhereStr(dataModel.getWhereStr());
        model.setSortLetter(dataModel.getSortLetter());
        return model;
    }


    public String getDataCode() {
        return dataCode;
    }

    public String getDataName() {
        return dataName;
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

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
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
