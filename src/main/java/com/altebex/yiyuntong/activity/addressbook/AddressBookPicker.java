package com.altebex.yiyuntong.activity.addressbook;

/**
 * The contact pickers' common types.
 */
public class AddressBookPicker {

    /** A screen that shows the company's whole contact list (the "all" book). */
    public interface AllBookLoadListener {
    }
}
