/*
 * Lists UnclearFormData records as plain rows. Each row shows the record's docid in the
 * ment_id_text view and its creation date string as given, with no formatting.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.UnclearFormData;

import java.util.List;

public class UnclearFormAdapter extends BaseAdapter {

	private Context context;
	private List<UnclearFormData> forms;

	public UnclearFormAdapter(Context ctx,List<UnclearFormData> list) {
		context = ctx;
		forms = list;
	}

	/**
	 * A null list gives zero rows, and getForm then returns null without reading the list.
	 */
	@Override
	public int getCount() {
		return forms == null ? 0 : forms.size();
	}

	@Override
	public Object getItem(int position) {
		return getForm(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public UnclearFormData getForm(int position) {
		return forms == null ? null :forms.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.unclear_form_list_item_layout, null);
		}

		// There is no null check on formData, so each element of a non-null list must be non-null.
		UnclearFormData formData = getForm(position);
		TextView mentIdTv = ViewFinder.findCachedView(convertView, R.id.ment_id_text);
		TextView createDateTv = ViewFinder.findCachedView(convertView, R.id.create_time_text);
		mentIdTv.setText(formData.getDocid());
		createDateTv.setText(formData.getCreateDate());
		return convertView;
	}

}
