/*
 * Android Filter over a sale chance's members: performFiltering runs on the filter's worker thread
 * and builds the matching sublist, then publishResults hands it to MemberListAdapter on the UI
 * thread and refreshes the list. The adapter and the full list are kept from construction and read
 * on every filter pass.
 */
package com.altebex.yiyuntong.utils;

import android.text.TextUtils;
import android.widget.Filter;

import com.altebex.sdk.util.PinyinConverter;
import com.altebex.yiyuntong.adapter.MemberListAdapter;
import com.altebex.yiyuntong.model.SaleChanceDetailModel;

import java.util.ArrayList;

/**
 * Filters the members of a sale chance by name substring or name pinyin prefix.
 */
public class MemberFilter extends Filter {
	private MemberListAdapter adapter;
	private ArrayList<SaleChanceDetailModel.MemberBean> members;

	public MemberFilter(MemberListAdapter adapter, ArrayList<SaleChanceDetailModel.MemberBean> members) {
		this.adapter = adapter;
		this.members = members;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		ArrayList<SaleChanceDetailModel.MemberBean> newValues = new ArrayList<>();
		String prefixString = constraint == null ? "" : constraint.toString().trim().toLowerCase();
		if (TextUtils.isEmpty(prefixString)) {
			// A blank or whitespace-only query hands back the same full list object, so every
			// member shows again.
			newValues = members;
		} else if (members != null) {
			for (SaleChanceDetailModel.MemberBean member : members) {
				String name = member.getUserName();
				// A member matches when its lowercased name contains the query or its pinyin from
				// PinyinConverter starts with it; members with an empty name never match a
				// non-blank query.
				if (!TextUtils.isEmpty(name) && (name.toLowerCase().contains(prefixString)
						|| PinyinConverter.getInstance().toPinyin(name).startsWith(prefixString))) {
					newValues.add(member);
				}
			}
		}
		filterResults.values = newValues;
		filterResults.count = newValues == null ? 0 : newValues.size();
		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.setFilteredMembers((ArrayList<SaleChanceDetailModel.MemberBean>) results.values);
		adapter.notifyDataSetChanged();
	}
}
