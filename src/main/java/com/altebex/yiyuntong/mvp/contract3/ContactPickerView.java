/*
 * Declares a filter key, a single or multi-select mode, and position-based reading and counting of
 * the ContactData offered for picking.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.ContactData;

public interface ContactPickerView {

    void setPickerFilter(String key);

    int getPickerCount();

    ContactData getPickerContact(int position);

    void setMultiSelect(boolean multi);

}
