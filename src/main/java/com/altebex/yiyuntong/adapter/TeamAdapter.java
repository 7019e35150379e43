/*
 * Binds team entries stored as maps. The teamname value becomes the title, and the username values
 * from the userarray list are joined with commas into the member line.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altebex.sdk.adapter.BaseListAdapter;
import com.altebex.sdk.adapter.BaseListAdapter.ViewHolder;
import com.altebex.yiyuntong.R;

import java.util.List;
import java.util.Map;

public class TeamAdapter extends BaseListAdapter<Map<String,Object>> {

	public TeamAdapter(Context context, List<Map<String,Object>> list) {
		super(context, list, R.layout.edit_permission_item);
	}

	@Override
	protected void bindView(ViewHolder holder, Map<String, Object> item, int position, ViewGroup parent) {
		TextView tv_teamname = (TextView) holder.findView(R.id.tv_teamname);
		TextView tv_teammenber = (TextView) holder.findView(R.id.tv_teammenber);

		tv_teamname.setText(item.get("teamname").toString());
		// The userarray value must be a list of maps that each hold a username key, because every
		// entry's username is read and turned into text.
		List<Map<String,Object>> userarray=(List<Map<String, Object>>) item.get("userarray");
		// Cleared first because names are appended and row views are recycled. Users A, B and C
		// give A,B,C.
		tv_teammenber.setText("");
		
		for (int i = 0; i < userarray.size(); i++) {
			if(i==0){
				tv_teammenber.append(userarray.get(i).get("username").toString());
			}else{
				tv_teammenber.append(","+userarray.get(i).get("username").toString());
			}
			
		}
		
	}
}
