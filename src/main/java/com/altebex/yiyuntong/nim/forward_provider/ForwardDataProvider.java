/*
 * Builds contact items for a text query by merging results for each item type given at
 * construction. The public provide walks those types in order and appends the list the private
 * overload returns for each one. Type 1 comes from MemberDataProvider, while 2, 131073 and 131074
 * go to TeamDataProvider with the type passed along.
 */
package com.altebex.yiyuntong.nim.forward_provider;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.provider.TeamDataProvider;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;

import java.util.ArrayList;
import java.util.List;

public class ForwardDataProvider implements IContactDataProvider {

    private int[] itemTypes;

    public ForwardDataProvider(int... types) {
        this.itemTypes = types;
    }

    @Override
    public List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        // A type listed twice adds its items twice.
        for (int type : itemTypes) {
            items.addAll(provide(type, query));
        }

        return items;
    }

    private final List<AbsContactItem> provide(int itemType, TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        switch (itemType) {
            case 1:
                items = MemberDataProvider.provide(query);
                break;
            case 2:
            case 131073:
            case 131074:
                items = TeamDataProvider.provide(query, itemType);
                break;
            // Any other type contributes an empty list.
            default:
                break;
        }

        return items;
    }
}
