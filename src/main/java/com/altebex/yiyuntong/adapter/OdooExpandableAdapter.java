/*
 * Backs a two-level expandable list in which each group is a data item and its getTwoStair list
 * supplies the children. setGroups replaces the groups and refreshes. getGroupView loads the group
 * icon and stores the row's indicator ImageView in groupIcons under the group position. It then
 * sets the indicator image from the expanded state and hides the indicator when the group has no
 * children. updateIndicator and updateIndicatorVisibility both read groupIcons, so they need a
 * group whose view has been bound at least once.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.OdooData;

import java.util.ArrayList;
import java.util.List;

public class OdooExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The adapter owns this list. setGroups copies the element references into it, so later
     * changes to the caller's list do not reach it.
     */
    private List<OdooData> groups = new ArrayList<>();
    /**
     * Maps each group position to the indicator view last bound for it. Both indicator methods
     * fetch their target view from here.
     */
    private SparseArray<ImageView> groupIcons = new SparseArray<>();

    public OdooExpandableAdapter() {
    }

    public void setGroups(List<OdooData> list) {
        // A null or empty list is ignored: the old groups stay and no refresh is sent, so the list
        // cannot be cleared this way.
        if (list != null && list.size() > 0) {
            this.groups.clear();
            this.groups.addAll(list);
            notifyDataSetChanged();
        }

    }

    /**
     * An expanded group shows the "less" arrow and a collapsed group shows the "more" arrow.
     */
    public void updateIndicator(int groupPosition, boolean isExpanded) {
        if (isExpanded)
            groupIcons.get(groupPosition).setImageResource(R.mipmap.ic_expand_less);
        else
            groupIcons.get(groupPosition).setImageResource(R.mipmap.ic_expand_more);
    }

    /**
     * INVISIBLE keeps the indicator's space in the layout, so labels line up the same whether or
     * not a group has children.
     */
    public void updateIndicatorVisibility(int groupPosition) {
        if (this.getChildrenCount(groupPosition) == 0)
            groupIcons.get(groupPosition).setVisibility(View.INVISIBLE);
        else
            groupIcons.get(groupPosition).setVisibility(View.VISIBLE);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children, which also hides the indicator in
        // updateIndicatorVisibility.
        List<OdooData> odoos = groups.get(groupPosition).getTwoStair();
        return odoos == null ? 0 : odoos.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getTwoStair().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.odoo_item_expand_group_indicator, parent, false);
        }
        ImageView iv_odoo_item_icon = ViewFinder.findCachedView(convertView, R.id.iv_odoo_item_icon);
        TextView label = ViewFinder.findCachedView(convertView, R.id.tv_label_group_indicator);
        ImageView indicator = ViewFinder.findCachedView(convertView, R.id.iv_indicator);
        OdooData m = groups.get(groupPosition);
        // The group icon is loaded only when deskIcon is non-empty. Glide shows the default image
        // while loading and again if the load fails.
        if (!TextUtils.isEmpty(m.getDeskIcon())) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .error(R.mipmap.odoo_default)
                    .placeholder(R.mipmap.odoo_default);
            com.bumptech.glide.Glide.with(parent.getContext()).load(m.getDeskIcon()).apply(options).into(iv_odoo_item_icon);
        }
        label.setText(m.getMentName());
        // The indicator is stored before the two update calls because both look it up in
        // groupIcons by this position.
        groupIcons.put(groupPosition, indicator);
        updateIndicator(groupPosition, isExpanded);
        updateIndicatorVisibility(groupPosition);
// 判断isExpanded就可以控制是按下还是关闭，同时更换图片
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.odoo_list_item, parent, false);
        }
        ImageView tv_odoo_item_icon = ViewFinder.findCachedView(convertView, R.id.odoo_item_icon);
        TextView tv_ment_name = ViewFinder.findCachedView(convertView, R.id.tv_odoo_ment_name);
        // The child's data is taken by position from its group's second-level list.
        OdooData m = (groups.get(groupPosition).getTwoStair()).get(childPosition);

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .error(R.mipmap.odoo_default)
                .placeholder(R.mipmap.odoo_default);
        // Child icons are always requested, even when empty; the error image then stands in for a
        // missing or failed icon.
        com.bumptech.glide.Glide.with(parent.getContext()).load(m.getDeskIcon()).apply(options).into(tv_odoo_item_icon);

        tv_ment_name.setText(m.getMentName());
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
