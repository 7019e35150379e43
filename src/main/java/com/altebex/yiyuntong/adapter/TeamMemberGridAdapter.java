/*
 * Shows up to five team members in a grid, each with a name and avatar. The constructor and
 * setMembers copy the members into the adapter's own list, so later changes to the caller's list
 * are not seen. Each cell looks the account up in ContactRepository first and falls back to the
 * chat UI kit's user-info provider. If neither lookup finds the account, a recycled cell keeps the
 * name and avatar it last showed.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群管理成员
 */
public class TeamMemberGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Owned by the adapter; getMembers returns this live list, not a copy.
	 */
	private List<TeamMember> members = new ArrayList<TeamMember>();

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public TeamMemberGridAdapter(Context context, List<TeamMember> members) {
		this.context = context;
        this.members.clear();
        this.members.addAll(members);
	}

    /**
     * Replaces the contents in place; notifyDataSetChanged is needed afterwards for the grid to
     * redraw.
     */
    public void setMembers(List<TeamMember> members) {
        this.members.clear();
        this.members.addAll(members);
	}
    
    public List<TeamMember> getMembers(){
    	return members;
    }

	@Override
	public int getCount() {
		if(members==null){
			return 0;
		}else if(members.size()>5){
			return 5;
		}else{
			return members.size();
		}
	}

    public TeamMember getMember(int position){
    	return members.get(position);
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.add_member_grid_item, null);
		}
		TextView tvUserName = ViewFinder.findCachedView(convertView, R.id.user_name);
		TextView usericon = ViewFinder.findCachedView(convertView, R.id.empty_avatar);
		ImageView userHead = ViewFinder.findCachedView(convertView, R.id.user_avatar);
		// Both lookups use the member's account, and a contact found in the cache takes precedence
		// over the provider.
		ContactData contact = ContactRepository.getContactByKey(getMember(position).getAccount());
		if(contact!=null){
			tvUserName.setText(contact.getName());
			ImageUtils.showAvatar(context, contact.getAvatar(), contact.getName(), userHead, usericon);
		}else {
			UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(getMember(position).getAccount());
			// If both lookups return null, neither the name nor the avatar is reset.
			if(info!=null){
				tvUserName.setText(info.getName());
				ImageUtils.showAvatar(context, info.getAvatar(), info.getName(), userHead, usericon);
			}
		}

		return convertView;
	}

    @Override
    public long getItemId(int position) {
        return position;
    }
}
