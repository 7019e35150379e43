/*
 * Shows a flat list of departments taken from a DepartmentTreeView, which supplies both the count
 * and the department at each position. Only the row whose orgId matches selectedDepartment is
 * marked. The adapter keeps no list of its own, so the list shows whatever order and filtering the
 * tree view applies.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.contract3.DepartmentTreeView;

public class DepartmentPermissionAdapter extends BaseAdapter {
	private Context context;
	private DepartmentTreeView dataSource;
	/**
	 * The department whose row is marked. It must be non-null, because getView reads its orgId for
	 * every row.
	 */
	private DepartmentData selectedDepartment;

	
	public DepartmentPermissionAdapter(Context context,
			DepartmentTreeView dataSource, DepartmentData selectedDepartment) {
		super();
		this.context = context;
		this.dataSource = dataSource;
		this.selectedDepartment = selectedDepartment;
	}

	@Override
	public int getCount() {
		return dataSource.getDepartmentCount();
	}

	@Override
	public Object getItem(int position) {
		return getDepartment(position);
	}
	
	public DepartmentData getDepartment(int position) {
		return dataSource.getTreeDepartment(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.user_permission_item, null);
		}
		DepartmentData department = getDepartment(position);
		TextView hierarchyText = ViewFinder.findCachedView(convertView, R.id.orgname);

		View sltedImg = ViewFinder.findCachedView(convertView, R.id.iv_choose);
		
		hierarchyText.setText(department.getOrgName());
		
		// The match uses getOrgId rather than the identity of the department objects. The marker
		// is hidden in the other branch because rows are recycled.
		if (selectedDepartment.getOrgId() == department.getOrgId()) {
			sltedImg.setVisibility(View.VISIBLE);
		}else {
			sltedImg.setVisibility(View.GONE);
		}
		return convertView;
	}

}
