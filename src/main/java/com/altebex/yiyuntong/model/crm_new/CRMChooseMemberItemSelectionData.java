package com.altebex.yiyuntong.model.crm_new;

import com.chad.library.adapter.base.b.d_2;

import java.io.Serializable;

/**
 * Both constructors pass their arguments unchanged to d_2. One wraps an item; the other takes a
 * header flag and header text.
 */
public class CRMChooseMemberItemSelectionData extends d_2<CRMChooseMemberItemData> implements Serializable {

    public CRMChooseMemberItemSelectionData(CRMChooseMemberItemData data) {
        super(data);
    }

    public CRMChooseMemberItemSelectionData(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
