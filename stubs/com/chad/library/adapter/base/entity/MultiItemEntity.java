/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (com.chad.library.adapter.base.entity.MultiItemEntity),
 * which is not served.
 */
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter: its view type picks the layout. */
public interface MultiItemEntity {
    int getItemType();
}
