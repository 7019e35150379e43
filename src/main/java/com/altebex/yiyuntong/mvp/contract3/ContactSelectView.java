/*
 * Declares keyword filtering, position-based reading of ContactData, a selected count, select-all,
 * and separate clear, reset and confirm calls for the selection.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.ContactData;

public interface ContactSelectView {
    void setSelectKeyword(String key);

    ContactData getSelectContact(int position);

    int getSelectedCount();

    void confirmSelection();

    void setSelectAll(boolean all);

    void clearSelection();

    void resetSelection();
}
