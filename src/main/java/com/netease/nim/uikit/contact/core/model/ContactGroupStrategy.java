// Part of the chat library (NIM UIKit) replacement: how a contact list groups its rows - the groups in
// their order, each with its title (an empty title shows no label row).
package com.netease.nim.uikit.contact.core.model;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;

import java.util.HashMap;
import java.util.Map;

public class ContactGroupStrategy {

    public static final String GROUP_NULL = "?";

    private final Map<String, Integer> orders = new HashMap<>();
    private final Map<String, String> titles = new HashMap<>();

    protected final void add(String group, int order, String title) {
        orders.put(group, order);
        titles.put(group, title);
    }

    /** The group of the row; null: GROUP_NULL. */
    public String belongs(AbsContactItem item) {
        return null;
    }

    public int getOrder(String group) {
        Integer order = orders.get(group);
        return order == null ? Integer.MAX_VALUE : order;
    }

    public String getTitle(String group) {
        return titles.get(group);
    }
}
