/*
 * Lists departments and shows a tick on each one whose id is in the caller's selectedIds list.
 * setSelectedIds must be called before the list is drawn. The adapter only reads that list, so
 * ticks change only after the caller updates it and refreshes the view.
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
import com.altebex.yiyuntong.model.DepartmentData;

import java.util.List;

public class DepartmentChooseAdapter extends BaseAdapter {
	private Context context;
	private List<DepartmentData> departments;
	/**
	 * Department ids kept as strings and compared against getOrgId turned into text.
	 */
	private List<String> selectedIds;

	
	public DepartmentChooseAdapter(Context context,
			List<DepartmentData> departments) {
		super();
		this.context = context;
		this.departments = departments;
	}
	
	public void setSelectedIds(List<String> selectedIds) {
		this.selectedIds = selectedIds;
	}

	@Override
	public int getCount() {
		return departments.size();
	}

	@Override
	public Object getItem(int position) {
		return getDepartment(position);
	}
	
	public DepartmentData getDepartment(int position) {
		return departments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.department_list_choose_item, null);
		}
		DepartmentData department = getDepartment(position);
		ImageView selctdImg = ViewFinder.findCachedView(convertView, R.id.select_image);
		TextView departmentNameText = ViewFinder.findCachedView(convertView, R.id.department_name);
		// String concatenation turns getOrgId into text, so orgId 12 matches the entry "12". The
		// image is set in both branches because rows are recycled.
		if (selectedIds.contains(department.getOrgId()+"")) {
			selctdImg.setImageResource(R.drawable.icon_select_active);
		}else {
			selctdImg.setImageResource(R.drawable.icon_noselect);
		}
		departmentNameText.setText(department.getOrgName());
		return convertView;
	}

}
