/*
 * Shows a list of strings, drawing the row at selectedPosition in the mn color and every other row
 * in black. setSelectedPosition only stores the index, so the highlight moves when rows are next
 * bound, for example after notifyDataSetChanged.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;

import java.util.ArrayList;

public class PopupListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference from the constructor, so changes the caller makes to this list show up on
	 * the next refresh.
	 */
	private ArrayList<String> items;
	//选中的位置
	private int selectedPosition = 0;
	
	// region Constructor
	public PopupListAdapter(Context context, ArrayList items) {

		this.context = context;
		this.items = items;
	}
	// endregion
	// region implements


	/**
	 * 选中的位置
	 * @param selectedPosition
	 */
	public void setSelectedPosition(int selectedPosition) {
		// Any int is accepted; a value outside the list range simply highlights no row.
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return items.size();
	}


	@Override
	public Object getItem(int position) {
		return getTextAt(position);
	}


	public String getTextAt(int position){
		return items.get(position);
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = View.inflate(context, R.layout.popup_list_item, null);

		}

		TextView tv = ViewFinder.findCachedView(convertView, R.id.popup_item);
		// Both branches set the color because a recycled row may still carry the highlight from
		// another position.
		if(selectedPosition == position){
			tv.setTextColor(convertView.getResources().getColor(R.color.mn));
		}else{
			tv.setTextColor(convertView.getResources().getColor(R.color.black));
		}
		tv.setText(items.get(position));
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// endregion
}
