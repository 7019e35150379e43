/*
 * Shows the user's teams as EMGroupWrapper entries from a TeamView presenter, with avatar, name
 * and member count. Section headers are worked out from neighbouring rows. The first row always
 * gets a header, and later rows get one only where the owner flag differs from the row above. In
 * selectable mode, a radio button that mirrors the wrapper's selected flag takes the place of the
 * member count.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.EMGroupWrapper;
import com.altebex.yiyuntong.mvp.contract3.TeamView;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * 群组列表adapter
 */
public class GroupListAdapter extends BaseAdapter {
    private Context context;
    /**
     * False by default; getView reads it on every bind, so a change shows only on rows bound after
     * the call.
     */
    private boolean selectable;
    private TeamView presenter;

    public GroupListAdapter(Context context,TeamView presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return presenter.getGroupCount();
    }

    @Override
    public Object getItem(int position) {
        return getGroupWrapper(position);
    }

    public EMGroupWrapper getGroupWrapper(int position) {
        return presenter.getGroup(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(context, R.layout.group_list_item, null);
        EMGroupWrapper wrapper = getGroupWrapper(position);
        Team group = wrapper.getGroup();
        TextView sectionText = ViewFinder.findCachedView(convertView, R.id.section_text);
        View sectionBg = ViewFinder.findCachedView(convertView, R.id.section_bg);

        // Example: owner flags [true, true, false] give "我创建的群" at row 0, no header at row 1, and
        // "我加入的群" with the separator background at row 2. The first row hides the separator
        // because nothing is above it.
        if (position == 0) {
            sectionText.setVisibility(View.VISIBLE);
            sectionBg.setVisibility(View.GONE);
            if (wrapper.isOwner()) {
                sectionText.setText("我创建的群");
            } else {
                sectionText.setText("我加入的群");
            }
        } else if (getGroupWrapper(position - 1).isOwner() == wrapper.isOwner()) {
            sectionText.setVisibility(View.GONE);
            sectionBg.setVisibility(View.GONE);
        } else {
            sectionText.setVisibility(View.VISIBLE);
            sectionBg.setVisibility(View.VISIBLE);
            sectionText.setText("我加入的群");
        }

        ImageView mImageAvatar = ViewFinder.findCachedView(convertView,R.id.iv_avatar);
        ImageView mImageSingleAvatar = ViewFinder.findCachedView(convertView,R.id.single_avatar);
        TextView groupNameText = ViewFinder.findCachedView(convertView, R.id.group_name);
        TextView memberNumText = ViewFinder.findCachedView(convertView, R.id.member_num);
        // The member list, the team and both avatar views go to ImageUtils.setTeamAvatar, which
        // sets the team image.
        List<TeamMember> mMembers = wrapper.getTeamMembers();
        memberNumText.setText(String.valueOf(group.getMemberCount()));
        ImageUtils.setTeamAvatar(mMembers, group, mImageAvatar, mImageSingleAvatar);
        groupNameText.setText(group.getName());
        RadioButton rb = ViewFinder.findCachedView(convertView, R.id.rb_check);
        // In selectable mode the member count is hidden so the radio button takes its place; the
        // checked state is copied from the wrapper each time the row is bound.
        if (selectable) {
            rb.setVisibility(View.VISIBLE);
            memberNumText.setVisibility(View.GONE);
            rb.setChecked(wrapper.isSelected());
        }else{
            rb.setVisibility(View.GONE);
            memberNumText.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
