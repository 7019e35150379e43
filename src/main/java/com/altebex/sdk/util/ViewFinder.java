/*
 * Caches child views by id in a SparseArray stored as the parent's tag, so repeat lookups skip
 * findViewById. The parent's tag must be unset or already hold such a SparseArray, or the cast
 * throws.
 */
package com.altebex.sdk.util;

import android.util.SparseArray;
import android.view.View;

/**
 * view查找
 */
@Deprecated
public class ViewFinder {
    public static <T extends View> T findCachedView(View parentView, int id) {
        // 通过SparseArray缓存已经查找过的View
        SparseArray<View> viewHolder = (SparseArray<View>) parentView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            parentView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = parentView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

}
