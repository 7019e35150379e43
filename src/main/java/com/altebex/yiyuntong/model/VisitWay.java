package com.altebex.yiyuntong.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A visit subject of the CRM dynamic form, read from /cust/dynamic/selectCrmDynamicMessage.
 * Top-level subjects (item type 0) carry their second-level subjects in children; the caller
 * adds them as sub items (item type 1) to expand them in the list.
 */
public class VisitWay extends AbstractExpandableItem<VisitWay> implements MultiItemEntity {
    private Integer dynamicId;
    private String dynamicName;
    private List<VisitWay> children;
    private int itemType;

    public Integer getDynamicId() {
        return dynamicId;
    }

    public String getDynamicName() {
        return dynamicName;
    }

    public List<VisitWay> getChildren() {
        return children;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
