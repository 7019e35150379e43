/*
 * Callbacks from ExpandableAdapter. Expand and collapse are reported before the node's flag
 * changes.
 */
package com.altebex.yiyuntong.adapter.base;

import com.altebex.yiyuntong.model.base.ExpandableBean;

import java.util.List;

public interface ExpandableListener {
    void onCollapse(ExpandableBean item);
    void onExpand(ExpandableBean item);
    void onCheckedChanged(List<ExpandableBean> checkedBeans);
}
