/*
 * Binds each device record to a row that shows the phone model and the date the device was last
 * used, through BaseListAdapter's bindView hook.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altebex.sdk.adapter.BaseListAdapter;
import com.altebex.sdk.adapter.BaseListAdapter.ViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.EpdidManagerData;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.List;

public class EpdidManagerAdapter extends BaseListAdapter<EpdidManagerData> {
	
	public EpdidManagerAdapter(Context context, List<EpdidManagerData> list, int layoutId) {
		super(context, list, layoutId);
	}

	@Override
	protected void bindView(ViewHolder holder, EpdidManagerData item, int position, ViewGroup parent) {
		TextView mobileName = (TextView) holder.findView(R.id.mobile_name);
		String phoneModel = item.getPhonemodel();
		// A model that is empty or only whitespace is shown as 未知设备 (unknown device). Any other
		// model is shown untrimmed.
		mobileName.setText(phoneModel.trim().equals("")?"未知设备":phoneModel);
		TextView lastDate = (TextView) holder.findView(R.id.last_login_date);
		// Shown as 最后使用 (last used) followed by the date in yyyy-MM-dd form.
		lastDate.setText(String.format("最后使用：%s", DateUtils.formatDate(item.getDate(), "yyyy-MM-dd")));
	}

}
