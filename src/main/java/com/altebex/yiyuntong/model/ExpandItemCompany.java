package com.altebex.yiyuntong.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Group header of the synergy contact list: one partner company, its contacts as sub items.
 */
public class ExpandItemCompany extends AbstractExpandableItem<ExpandItemContact> implements MultiItemEntity {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        // Headers are type 0; ExpandItemContact rows are type 1.
        return 0;
    }
}
