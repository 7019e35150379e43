/*
 * Row for sectioned lists from com.chad.library: the one-argument constructor wraps a member as an
 * item row, and the two-argument one builds a header row with its title.
 */
package com.altebex.yiyuntong.model.crm_new;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;

public class CRMChooseMemberItemSelectionData extends SectionEntity<CRMChooseMemberItemData> implements Serializable {

    public CRMChooseMemberItemSelectionData(CRMChooseMemberItemData data) {
        super(data);
    }

    public CRMChooseMemberItemSelectionData(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
