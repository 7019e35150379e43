/*
 * Base for picker levels that supply a title; the default title is empty.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

public class LevelFragment extends BaseChooseFragment {
    public String getTitle() {
        return "";
    }
}
