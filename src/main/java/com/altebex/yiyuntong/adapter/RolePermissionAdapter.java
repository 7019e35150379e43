/*
 * Shows an organisation's roles, read through an OrganizationRoleView, as rows with the role name
 * and a check mark on selected roles. selectRolesByIds seeds the selection from a comma-separated
 * id string, toggleSelection flips one role and redraws, and getSelectedRoles returns the live
 * list.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.OrganizationRoleData;
import com.altebex.yiyuntong.mvp.contract3.OrganizationRoleView;

import java.util.ArrayList;
import java.util.List;

public class RolePermissionAdapter extends BaseAdapter {
    private Context context;
    private OrganizationRoleView source;

    private List<OrganizationRoleData> selectedRoles = new ArrayList<>();

    public RolePermissionAdapter(Context context, OrganizationRoleView source) {
        this.context = context;
        this.source = source;
    }

    /**
     * Adds to the current selection without clearing it and without redrawing. Pieces are matched
     * with equals and are not trimmed, so in "3, 5" the second piece keeps its leading space. A
     * role matched by two pieces is added twice.
     */
    public void selectRolesByIds(String ids) {
        String[] strings = ids.split(",");
        for (String id : strings) {
            for (OrganizationRoleData role : source.getRoles()) {
                if (id.equals(role.getRoleId())) {
                    selectedRoles.add(role);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return source.getRoleCount();
    }

    @Override
    public Object getItem(int position) {
        return getRole(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public OrganizationRoleData getRole(int position) {
        return source.getRole(position);
    }

    public List<OrganizationRoleData> getSelectedRoles() {
        return selectedRoles;
    }

    /**
     * Uses OrganizationRoleData equality, and remove drops only the first equal entry, so a role
     * added twice stays selected after one toggle.
     */
    public void toggleSelection(OrganizationRoleData role) {
        if (selectedRoles.contains(role)) {
            selectedRoles.remove(role);
        } else {
            selectedRoles.add(role);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.user_permission_item, null);
        }
        OrganizationRoleData item = getRole(position);
        TextView tv = ViewFinder.findCachedView(convertView, R.id.orgname);
        tv.setText(item.getRoleName());
        if (selectedRoles.contains(item)) {
            ViewFinder.findCachedView(convertView, R.id.iv_choose).setVisibility(View.VISIBLE);
        } else {
            ViewFinder.findCachedView(convertView, R.id.iv_choose).setVisibility(View.GONE);
        }
        return convertView;
    }
}
