/*
 * Lists sale chance members with avatar, name and remark, and supports text filtering through
 * MemberFilter. Two references are kept: the full member list and the filtered list that the rows
 * actually read. They point at the same list until a filter result is installed through
 * setFilteredMembers. setMembers resets both. getFilter hands MemberFilter this adapter and the
 * full list.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.SaleChanceDetailModel;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.MemberFilter;

import java.util.ArrayList;

public class MemberListAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * The full list; the filter receives it as its source.
     */
    private ArrayList<SaleChanceDetailModel.MemberBean> members;
    /**
     * What getCount, getMember and getView read. It starts as the same list object as members.
     */
    private ArrayList<SaleChanceDetailModel.MemberBean> filteredMembers;

    public MemberListAdapter(Context context, ArrayList<SaleChanceDetailModel.MemberBean> members) {
        this.context = context;
        this.members = members;
        filteredMembers = members;
    }

    public void setMembers(ArrayList<SaleChanceDetailModel.MemberBean> members) {
        this.members = members;
        // Any earlier filter result is dropped, so the new list shows unfiltered.
        filteredMembers = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredMembers == null ? 0 : filteredMembers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public SaleChanceDetailModel.MemberBean getMember(int position) {
        return filteredMembers.get(position);
    }

    /**
     * This does not notify the list view, so rows only change once notifyDataSetChanged is called
     * afterward.
     */
    public void setFilteredMembers(ArrayList<SaleChanceDetailModel.MemberBean> filteredMembers) {
        this.filteredMembers = filteredMembers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.crm_member_list_item, null);
        }
        ImageView userAvatar = ViewFinder.findCachedView(convertView, R.id.user_avatar);
        TextView emptyAvatar = ViewFinder.findCachedView(convertView, R.id.empty_avatar);
        TextView userName = ViewFinder.findCachedView(convertView, R.id.user_name);
        TextView userPost = ViewFinder.findCachedView(convertView, R.id.user_post);
        // The shared row layout has a group owner badge, which this list always hides.
        ViewFinder.findCachedView(convertView, R.id.group_owner).setVisibility(View.GONE);
        SaleChanceDetailModel.MemberBean member = getMember(position);
        ImageUtils.showAvatar(context, member.getNewFileName(), member.getUserName(), userAvatar, emptyAvatar);
        userName.setText(member.getUserName());
        userPost.setText(member.getRemark());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new MemberFilter over the full list, not the filtered one.
        return new MemberFilter(this, members);
    }
}
