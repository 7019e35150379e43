/*
 * Android Filter over the user's files: performFiltering keeps those whose name contains the
 * trimmed, lowercased query, and publishResults passes the sublist to FileChooseAdapter and
 * refreshes it on the UI thread.
 */
package com.altebex.yiyuntong.utils;

import android.text.TextUtils;
import android.widget.Filter;

import com.altebex.yiyuntong.adapter.FileChooseAdapter;
import com.altebex.yiyuntong.model.UserFileData;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the user's files by a file name substring (case ignored).
 */
public class UserFileFilter extends Filter {
	private FileChooseAdapter adapter;
	private List<UserFileData> files;

	public UserFileFilter(FileChooseAdapter adapter, List<UserFileData> files) {
		this.adapter = adapter;
		this.files = files;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		List<UserFileData> newValues = new ArrayList<>();
		String prefixString = constraint == null ? "" : constraint.toString().trim().toLowerCase();
		if (TextUtils.isEmpty(prefixString)) {
			// A blank query hands back the same full list object, so all files show again.
			newValues = files;
		} else if (files != null) {
			for (UserFileData file : files) {
				String name = file.getFileName();
				// Both sides are lowercased, so matching ignores case; files with an empty name
				// never match a non-blank query.
				if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(prefixString)) {
					newValues.add(file);
				}
			}
		}
		filterResults.values = newValues;
		filterResults.count = newValues == null ? 0 : newValues.size();
		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.setFilteredFiles((List<UserFileData>) results.values);
		adapter.notifyDataSetChanged();
	}
}
