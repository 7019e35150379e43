/*
 * Wraps a DisCustLog as a row of a sectioned list, either as a header or as an item.
 */
package com.altebex.yiyuntong.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class DisCustLogSelection extends SectionEntity<DisCustLog> {
    /**
     * Header-row constructor: the flag and group_type go to SectionEntity unchanged.
     */
    public DisCustLogSelection(boolean newItem, String group_type) {
        super(newItem, group_type);
    }

    public DisCustLogSelection(DisCustLog log) {
        super(log);
    }

}
