/*
 * Drives an expandable list for picking contacts, where each department is a group and its members
 * are its children. Two caller-supplied lists carry the state: selectedContacts, shown with a grey
 * tick, and pendingContacts, shown with an active tick. Both must be set before the list is drawn,
 * since both views iterate them. Tapping a group's select-all image passes the whole member list
 * to the ContactSelectListener, and the adapter itself never changes either list. User ids are
 * compared case-insensitively throughout.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<DepartmentData> departments;
	/**
	 * Contacts marked with the active tick. A match here wins over a match in selectedContacts.
	 */
	private List<ContactData> pendingContacts;
	/**
	 * Contacts marked with the grey tick, unless they also appear in pendingContacts.
	 */
	private List<ContactData> selectedContacts;
	private ContactSelectListener listener;

	public ContactGroupAdapter(Context context,
			List<DepartmentData> departments) {
		super();
		this.context = context;
		this.departments = departments;
	}
	
	public void setSelectedContacts(List<ContactData> selectedContacts) {
		this.selectedContacts = selectedContacts;
	}

	
	public void setPendingContacts(List<ContactData> pendingContacts) {
		this.pendingContacts = pendingContacts;
	}

	public void setListener(ContactSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		return departments.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return departments.get(groupPosition).getMembers().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getDepartment(groupPosition);
	}
	
	public DepartmentData getDepartment(int groupPosition) {
		return departments.get(groupPosition);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getMember(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within the group, so the same id repeats across groups. hasStableIds
		// returning false tells the list not to rely on them.
		return childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.department_choose_item,
					null);
		}
		final DepartmentData department = getDepartment(groupPosition);
		TextView groupNameView = ViewFinder.findCachedView(convertView,
				R.id.group_name);
		TextView memberNumView = ViewFinder.findCachedView(convertView,
				R.id.member_num);
		groupNameView.setText(department.getOrgName());
		// The member count followed by the character 人 (people), for example 12人.
		memberNumView.setText(department.getMembers().size() + "人");
		ImageView groupIndicator = ViewFinder.findCachedView(convertView,
				R.id.group_indicator);
		if (isExpanded) {
			groupIndicator.setImageResource(R.mipmap.icon_arrow_down);

		} else {
			groupIndicator.setImageResource(R.mipmap.icon_arrow_right);
		}
		ImageView allSltd = ViewFinder.findCachedView(convertView,
				R.id.select_all_image);
		final List<ContactData> members = department.getMembers();
		// Ids are lower-cased on both sides, so a member counts as selected regardless of letter
		// case.
		final List<String> memberIds = new ArrayList<>();
		for (ContactData contact : members) {
			memberIds.add(contact.getUserid().toLowerCase());
		}
		final List<String> selectedIds = new ArrayList<>();
		for (ContactData contact : pendingContacts) {
			selectedIds.add(contact.getUserid().toLowerCase());
		}
		for (ContactData contact : selectedContacts) {
			selectedIds.add(contact.getUserid().toLowerCase());
		}
		// The group shows as fully selected when every member is in the union of the pending and
		// selected contacts. A department with no members therefore shows the active icon, because
		// containsAll on an empty list is true.
		if (selectedIds.containsAll(memberIds)) {
			allSltd.setImageResource(R.drawable.icon_select_active);
		} else {
			allSltd.setImageResource(R.mipmap.icon_noselect);
		}
		// The click handler uses the id lists captured at bind time, so it chooses select or
		// deselect from the state shown when the row was last drawn. The listener must be set
		// before the user can tap.
		allSltd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectedIds.containsAll(memberIds)) {
					// Passes the department's full member list, including members who are already
					// in selectedContacts.
					listener.onContactsDeselected(department.getMembers());
				}else {
					listener.onContactsSelected(department.getMembers());
				}
				
			}
		});
		return convertView;
	}
	
	public ContactData getMember(int groupPosition, int childPosition) {
		DepartmentData dd = getDepartment(groupPosition);
		return dd.getMembers().get(childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.choose_member_item,
					null);
		}
		final ContactData contact = getMember(groupPosition, childPosition);
		ImageView sltedImg = ViewFinder.findCachedView(convertView, R.id.select_image);
		ImageView headImg = ViewFinder.findCachedView(convertView, R.id.user_avatar);
		TextView emptyHead = ViewFinder.findCachedView(convertView, R.id.empty_avatar);
		TextView nameText = ViewFinder.findCachedView(convertView, R.id.user_name);
		TextView positionText = ViewFinder.findCachedView(convertView, R.id.user_position);
		ImageUtils.showAvatar(context, contact.getUserphoto(), contact.getUsername(), headImg, emptyHead);
		nameText.setText(contact.getUsername());
		if (!TextUtils.isEmpty(contact.getPostName()) && !"null".equals(contact.getPostName())) {
			positionText.setVisibility(View.VISIBLE);
			positionText.setText(contact.getPostName());
		}else {
			positionText.setVisibility(View.GONE);
		}
		// The icon is reset first because the row view may be recycled. A selected match then
		// turns it grey, and a pending match, checked second, overrides that with the active icon.
		sltedImg.setImageResource(R.mipmap.icon_noselect);
		for (ContactData c : selectedContacts) {
			if (c.getUserid().toLowerCase().equals(contact.getUserid().toLowerCase())) {
				sltedImg.setImageResource(R.drawable.icon_select_active_grey);
				break;
			} 
		}
		for (ContactData c : pendingContacts) {
			if (c.getUserid().toLowerCase().equals(contact.getUserid().toLowerCase())) {
				sltedImg.setImageResource(R.drawable.icon_select_active);
				break;
			} 
		}
		return convertView;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Callback for the select-all image. Each call receives every member of the tapped department.
	 */
	public interface ContactSelectListener {
		
		void onContactsSelected(List<ContactData> contacts);
		
		void onContactsDeselected(List<ContactData> contacts);
	}

}
