/*
 * Lists sales opportunities with their name, product, an importance star, a fixed status line and
 * the number of whole days since the tracking time. The list is held by reference; setSaleChances
 * swaps it and refreshes.
 */
package com.altebex.yiyuntong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.SaleChanceData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SaleChanceListAdapter extends BaseAdapter {
	private Context context;
	private List<SaleChanceData> saleChances;
	/**
	 * One formatter is shared by all rows and parses times in the form yyyy-MM-dd HH:mm:ss in the
	 * default locale.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	@Override
	public Object getItem(int position) {
		return getSaleChance(position);
	}

	public SaleChanceListAdapter(Context context, List<SaleChanceData> saleChances) {
		this.context = context;
		this.saleChances = saleChances;
	}

	public void setSaleChances(List<SaleChanceData> saleChances) {
		this.saleChances = saleChances;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return saleChances == null ? 0 : saleChances.size();
	}

	/**
	 * get {@link SaleChanceData}
	 */
	public SaleChanceData getSaleChance(int position) {
		return saleChances.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.custom_item_layout, null);
		}
		SaleChanceData saleChance = getSaleChance(position);
		TextView companyName = ViewFinder.findCachedView(convertView, R.id.tv_company_name);
		TextView tv_address = ViewFinder.findCachedView(convertView, R.id.tv_address);
		TextView roadsignName = ViewFinder.findCachedView(convertView, R.id.tv_area);
		TextView summary = ViewFinder.findCachedView(convertView, R.id.tv_industry);
		ImageView ivStar = ViewFinder.findCachedView(convertView, R.id.iv_star);
		companyName.setText(saleChance.getChangeName());
		tv_address.setText("销售产品：" + saleChance.getChangeProduct());
		// The star shows only when the status is exactly "重要"; getChangeStatic must not be null.
		if (saleChance.getChangeStatic().equals("重要")) {
			ivStar.setVisibility(View.VISIBLE);
		} else {
			ivStar.setVisibility(View.GONE);
		}
		// The status line is always the same text, whatever the data says.
		summary.setText("状态：跟踪中");
		String time = saleChance.getChangeTime();
		try {
			// Elapsed milliseconds are floored to whole days. For example, a time 36 hours ago
			// gives 129,600,000 ms, which becomes 1 after dividing by 1000, 60, 60 and 24, so the
			// row shows "1天".
			long longTime = dateFormat.parse(time).getTime();
			long currentTimeMillis = System.currentTimeMillis();
			currentTimeMillis = currentTimeMillis - longTime;
			currentTimeMillis = currentTimeMillis / 1000 / 60 / 60 / 24;
			roadsignName.setText("跟踪时间：" + currentTimeMillis + "天");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
