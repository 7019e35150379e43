/*
 * Contract a hosting activity fulfils so that selection fragments can push levels and read the
 * selection settings.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import androidx.fragment.app.Fragment;

/**
 * 通讯录碎片活动宿主.
 */
public interface SelectionHost {
    void addFragment(Fragment fragment);
    boolean isSelectionMode();
    String getSelectedUserIds();
    int getSelectionLimit();
}
