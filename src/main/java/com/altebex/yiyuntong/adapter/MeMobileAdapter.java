/*
 * Lists a user's phone entries, one row each, with the entry's type as the label and its number as
 * the text. The list given to the constructor is read directly by getCount, getItem and getView,
 * so it must be non-null, and changes to it show after notifyDataSetChanged.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.MeMobileData;

import java.util.List;

/**
 * 我的电话列表
 */

public class MeMobileAdapter extends BaseAdapter{

	private Context	context;
	/**
	 * Instance field: each adapter keeps its own list.
	 */
	private List<MeMobileData>	meMobiles;

	public MeMobileAdapter(Context context, List<MeMobileData> meMobiles) {
		this.context = context;
		this.meMobiles = meMobiles;
	}

	@Override
	public int getCount() {
		return meMobiles.size();
	}

	@Override
	public Object getItem(int position) {
		return meMobiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.me_mobile_item,null);
		}

		// Both text fields are set on every bind, so a recycled row never keeps the previous
		// entry's values.
		MeMobileData meMobile = meMobiles.get(position);

		TextView tel_office_label = (TextView) convertView.findViewById(R.id.tel_office_label);
		TextView tel_office_text = (TextView) convertView.findViewById(R.id.tel_office_text);

		tel_office_label.setText(meMobile.getType());
		tel_office_text.setText(meMobile.getMobile());

		return convertView;
	}
}
