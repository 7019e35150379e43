/*
 * Narrows a list of group wrappers as the user types, for use by GroupChooseAdapter.
 * performFiltering matches the trimmed, lowercased text against each group name, either as a
 * substring of the name or as a prefix of its pinyin. publishResults hands the matches to the
 * adapter and refreshes it.
 */
package com.altebex.yiyuntong.utils;

import android.text.TextUtils;
import android.widget.Filter;

import com.altebex.sdk.util.PinyinConverter;
import com.altebex.yiyuntong.adapter.GroupChooseAdapter;
import com.altebex.yiyuntong.model.EMGroupWrapper;

import java.util.ArrayList;
import java.util.List;

public class GroupFilter extends Filter{
	private GroupChooseAdapter adapter;
	/**
	 * The unfiltered source list, never reassigned, so each query is matched against every group
	 * and not against an earlier result.
	 */
	private List<EMGroupWrapper> groups;
	
	
	public GroupFilter(GroupChooseAdapter adapter,List<EMGroupWrapper> groups) {
		this.adapter = adapter;
		this.groups=groups;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();  
        List<EMGroupWrapper> newValues = new ArrayList<EMGroupWrapper>(); 
        // Example: "  Ab " becomes "ab"; a group whose name contains "ab", or whose pinyin starts
        // with "ab", is kept.
        String prefixString = constraint.toString().trim().toLowerCase();
        if(TextUtils.isEmpty(prefixString)){
        	// Blank text returns the source list itself rather than a copy, so every group shows
        	// again.
        	newValues=groups;
        }else{
        	String groupName;
        	for (EMGroupWrapper group :groups) {
				groupName=group.getGroup().getName();
				if(!TextUtils.isEmpty(groupName)){
					if(groupName.contains(prefixString)|| PinyinConverter.getInstance()
							.toPinyin(groupName).startsWith(prefixString)){
						newValues.add(group);
					}
				}
			}
        }
        filterResults.values = newValues;  
        filterResults.count = newValues.size(); 
		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		adapter.setGroups((List<EMGroupWrapper>)results.values);
        // With zero matches the adapter is marked invalidated instead of changed.
        if(results.count>0){  
            adapter.notifyDataSetChanged();  
        }else{  
        	adapter.notifyDataSetInvalidated();
        }  
	}

}
