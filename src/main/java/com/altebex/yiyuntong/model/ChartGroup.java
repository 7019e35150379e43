/*
 * Wraps either a section header with its index or one PolicyModel row for a sectioned list
 * adapter.
 */
package com.altebex.yiyuntong.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ChartGroup extends SectionEntity<PolicyModel> {
    public int headIndex;
    public int childCount;
    public ChartGroup(boolean header, String head, int headIndex) {
        super(header, head);
        this.headIndex = headIndex;
    }

    public ChartGroup( PolicyModel policyModel) {
        super(policyModel);
        // -1 marks a row built around a PolicyModel, since header indexes come from the caller.
        this.headIndex=-1;
    }
}
