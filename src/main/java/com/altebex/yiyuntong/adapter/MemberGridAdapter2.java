/*
 * Shows a grid of users from a list of account ids, filling each cell with the name and avatar
 * that the messaging UI kit's user info provider returns for that id.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

public class MemberGridAdapter2 extends BaseAdapter {

	private Context context;
	private List<String> userIds = null;
	
	public MemberGridAdapter2(Context context, List<String> userIds) {
		this.context = context;
		this.userIds = userIds;
	}

	/**
	 * There is no null check here, so the id list must not be null.
	 */
	@Override
	public int getCount() {
		return userIds.size();
	}

	@Override
	public Object getItem(int position) {
		return getUserId(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getUserId(int position) {
		return userIds.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.add_member_grid_item, null);
		}

		String user = getUserId(position);
		ImageView iv_avatar = ViewFinder.findCachedView(convertView, R.id.user_avatar);
		TextView tv_avatar = ViewFinder.findCachedView(convertView, R.id.empty_avatar);
		TextView tv_name = ViewFinder.findCachedView(convertView, R.id.user_name);
		// The lookup result is used without a check, so every id in the list must resolve to a
		// user; the same name goes to the label and to showAvatar.
		UserInfo ui = NimUIKit.getUserInfoProvider().getUserInfo(user);
		tv_name.setText(ui.getName());
		ImageUtils.showAvatar(context, ui.getAvatar(), ui.getName(), iv_avatar, tv_avatar);
		return convertView;
	}

}
