/*
 * Binds each OdooData item to a row showing its desk icon and name, with BaseListAdapter inflating
 * the given layout and supplying a holder for each position. The icon loads through Glide from the
 * item's icon source.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.altebex.sdk.adapter.BaseListAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.OdooData;

import java.util.List;

/**
 * ODOO
 */

public class OdooAdapter extends BaseListAdapter<OdooData> {

	public OdooAdapter(Context context, List<OdooData> list, int layout) {
		super(context, list, layout);
	}

	@Override
	protected void bindView(ViewHolder holder, OdooData item, int position, ViewGroup parent) {
		// Views are found again on each bind through the holder's item view.
		ImageView mes_auth_item_icon = (ImageView) holder.getItemView().findViewById(R.id.mes_auth_item_icon);
		TextView tv_mes_auth_ment_name = (TextView) holder.getItemView().findViewById(R.id.tv_mes_auth_ment_name);

		// One default image serves as both placeholder and error image, so it stays visible while
		// loading and whenever the icon source fails to load.
		RequestOptions options = new RequestOptions()
				.placeholder(R.mipmap.odoo_default)
				.error(R.mipmap.odoo_default);
		Glide.with(parent.getContext()).load(item.getDeskIcon()).apply(options)
				.into(mes_auth_item_icon);
		tv_mes_auth_ment_name.setText(item.getMentName());
	}

}
