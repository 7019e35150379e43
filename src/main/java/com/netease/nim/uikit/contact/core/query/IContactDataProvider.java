// Part of the chat library (NIM UIKit) replacement: the rows of a contact list for a search (null: all).
package com.netease.nim.uikit.contact.core.query;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;

import java.util.List;

public interface IContactDataProvider {

    List<AbsContactItem> provide(TextQuery query);
}
