package com.altebex.yiyuntong.model;

import com.chad.library.adapter.base.b.d_2;

/**
 * Both constructors pass their arguments to the superclass unchanged.
 */
public class DisCustLogSelection extends d_2<DisCustLog> {
    public DisCustLogSelection(boolean newItem, String group_type) {
        super(newItem, group_type);
    }

    public DisCustLogSelection(DisCustLog log) {
        super(log);
    }

}
