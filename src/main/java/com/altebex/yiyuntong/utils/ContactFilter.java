/*
 * Searches a contact list for the member and invite adapters. As an Android Filter,
 * performFiltering builds the matching list on a worker thread, and publishResults hands it to the
 * adapter on the UI thread and refreshes it.
 */
package com.altebex.yiyuntong.utils;

import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.altebex.sdk.util.PinyinConverter;
import com.altebex.yiyuntong.adapter.GroupMemberAdapter;
import com.altebex.yiyuntong.adapter.InviteContactAdapter;
import com.altebex.yiyuntong.model.ContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters contacts by name substring, name pinyin prefix or mobile substring, and hands the
 * result to the adapter's shown list.
 */
public class ContactFilter extends Filter {
	/**
	 * Both constructors store the adapter under its common type; publishResults casts it back.
	 */
	private BaseAdapter adapter;
	/**
	 * The full list that is searched; it is only read, never changed.
	 */
	private List<ContactData> contacts;

	public ContactFilter(GroupMemberAdapter adapter, List<ContactData> contacts) {
		this.adapter = adapter;
		this.contacts = contacts;
	}

	public ContactFilter(InviteContactAdapter adapter, List<ContactData> contacts) {
		this.adapter = adapter;
		this.contacts = contacts;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		List<ContactData> newValues = new ArrayList<ContactData>();
		String prefixString = constraint == null ? "" : constraint.toString().trim().toLowerCase();
		if (TextUtils.isEmpty(prefixString)) {
			// An empty query publishes the full list itself, not a copy.
			newValues = contacts;
		} else if (contacts != null) {
			for (ContactData contact : contacts) {
				String name = contact.getUsername();
				String mobile = contact.getMobile();
				// Matches by name case-insensitively anywhere in the text, or by the name's pinyin
				// from its start, or by mobile number anywhere. The query "zh" matches any name
				// whose pinyin begins with zh.
				if ((!TextUtils.isEmpty(name) && (name.toLowerCase().contains(prefixString)
						|| PinyinConverter.getInstance().toPinyin(name).startsWith(prefixString)))
						|| (!TextUtils.isEmpty(mobile) && mobile.contains(prefixString))) {
					newValues.add(contact);
				}
			}
		}
		filterResults.values = newValues;
		// With a null list and an empty query, the values are null and the count is 0.
		filterResults.count = newValues == null ? 0 : newValues.size();
		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		List<ContactData> values = (List<ContactData>) results.values;
		// Any adapter that is not a GroupMemberAdapter is taken to be an InviteContactAdapter.
		if (adapter instanceof GroupMemberAdapter) {
			((GroupMemberAdapter) adapter).setFilteredData(values);
		} else {
			((InviteContactAdapter) adapter).setContacts(values);
		}
		adapter.notifyDataSetChanged();
	}
}
