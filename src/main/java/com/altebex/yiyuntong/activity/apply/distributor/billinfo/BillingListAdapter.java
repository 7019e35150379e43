/*
 * Shows each Billing in a list row by putting its ticket head text into the tv_head view. convert
 * casts every item to Billing, so the list must hold only Billing objects.
 */
package com.altebex.yiyuntong.activity.apply.distributor.billinfo;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.Billing;

import java.util.List;

public class BillingListAdapter extends BaseCompatAdapter {
	public BillingListAdapter(int layoutResId, @Nullable List data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		bindTicketHead(helper, (Billing) item);
	}

	protected void bindTicketHead(BaseViewHolder helper, Billing billing) {
		helper.setText(R.id.tv_head, billing.getTickethead());
	}
}
