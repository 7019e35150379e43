/*
 * Lists contacts as rows that show each contact's name and avatar. Child views are found through
 * ViewFinder.findCachedView. The count field in the row layout is hidden on every bind.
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
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class OrgAdapter extends BaseAdapter {
	private Context context;
	private List<ContactData> contacts;

	
	public OrgAdapter(Context context, List<ContactData> contacts) {
		super();
		this.context = context;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	public ContactData getContact(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.org_item, null);
		}
		ContactData contact = getContact(position);
		contact.getUsername();
		
		TextView tvName = ViewFinder.findCachedView(convertView, R.id.tv_org_name);
		TextView tvEmpty = ViewFinder.findCachedView(convertView, R.id.tv_userphoto);
		TextView tvNum = ViewFinder.findCachedView(convertView, R.id.tv_orgp_num);
		ImageView ivPortrait = ViewFinder.findCachedView(convertView, R.id.iv_userphoto);
		
		// Hidden on every bind, since this adapter never fills the count field.
		tvNum.setVisibility(View.GONE);
		tvName.setText(contact.getUsername());
		// ImageUtils.showAvatar receives the photo, the name, the image view and the text view,
		// and decides what each view shows. Neither view is set directly here.
		ImageUtils.showAvatar(context, contact.getUserPhoto(), contact.getUsername(), ivPortrait, tvEmpty);

		return convertView;
	}

}
