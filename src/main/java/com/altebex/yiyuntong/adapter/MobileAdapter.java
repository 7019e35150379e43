/*
 * Shows a person's phone entries, one row per MeMobileData with its type label and its number.
 * Rows reuse the inflated layout but look up their TextViews with findViewById on every bind.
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

public class MobileAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Instance field: each adapter keeps its own list.
	 */
	private List<MeMobileData> mobiles;

	public MobileAdapter(Context context, List<MeMobileData> mobiles) {
		super();
		this.context = context;
		this.mobiles = mobiles;
	}

	@Override
	public int getCount() {
		return mobiles.size();
	}

	@Override
	public Object getItem(int position) {
		return getMobileData(position);
	}
	
	public MeMobileData getMobileData(int position) {
		return mobiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.detail_mobile_item, null);
		}
		// Declared final so the click listener below can capture it.
		final MeMobileData mData = mobiles.get(position);
		TextView type = (TextView) convertView.findViewById(R.id.tel_office_label);
		TextView mobile = (TextView) convertView.findViewById(R.id.tel_office_text);
		type.setText(mData.getType());
		mobile.setText(mData.getMobile());
		// The listener is replaced on each bind, so it refers to the entry at the position now
		// shown rather than the one a recycled row showed earlier.
		convertView.findViewById(R.id.iv_phone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mData.getMobile();
			}
		});
		return convertView;
	}

}
