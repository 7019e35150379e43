/*
 * Lists map search results (POIs), showing each one's name and address. A check mark marks the
 * entry whose name equals the name passed in at construction. Rows are recycled through a view
 * holder stored as the row's tag.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.altebex.yiyuntong.R;

import java.util.List;

public class PoiAddressAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Scratch reference to the POI being bound, overwritten on every getView call.
	 */
	private PoiInfo item;
	private List<PoiInfo> mPoiAddress;
	/**
	 * May be null, in which case no row shows the check mark. Matching is by exact name, so two
	 * POIs with the same name would both be checked.
	 */
	private String chooseAddrName;
	
	public PoiAddressAdapter(Context context, List<PoiInfo> mPoiAddress,String chooseAddrName) {
		this.context = context;
		this.mPoiAddress = mPoiAddress;
		this.chooseAddrName = chooseAddrName;
	}

	@Override
	public int getCount() {
		return mPoiAddress.size();
	}

	@Override
	public Object getItem(int position) {
		return mPoiAddress.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder = null;
		// A new row gets its views looked up once and cached in the tag, and a recycled row reuses
		// that holder.
		if (convertView == null) {
			holder = new AddressViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_attendance_addr, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_addr_info);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}
		item = mPoiAddress.get(position);			
		holder.tvName.setText(item.name);
		holder.tvAddr.setText(item.address);
		// INVISIBLE rather than GONE keeps the check mark's space, so the text layout stays the
		// same whether a row is checked or not.
		if(chooseAddrName!=null&&chooseAddrName.equals(item.name)){
			holder.ivCheck.setVisibility(View.VISIBLE);
		}else{
			holder.ivCheck.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private class AddressViewHolder {
		private TextView tvName;
		private TextView tvAddr;
		private ImageView ivCheck;
	}
}
