/*
 * Shows reimbursement bills grouped by day, using two row layouts. A day row, with the date and
 * the day total, leads each day and also shows that bill's own fields. A plain bill row is used
 * for the rest of that day. Grouping compares each bill's getDay with the previous bill's, so
 * same-day bills must sit next to each other in the list. Each row shows the type with the money
 * rounded to two places, the mark when present, and a selection icon chosen by membership in
 * selectedBills.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.AccountBillData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ReimburseBillAdapter extends BaseAdapter {

	private static final int TYPE_DAY = 0;
	private static final int TYPE_BILL = 1;
	private Context context;
	private ArrayList<AccountBillData> bills;
	/**
	 * Bills listed here get the active icon. Membership uses AccountBillData's equals.
	 */
	private List<AccountBillData> selectedBills;

	// region Constructor
	public ReimburseBillAdapter(Context context, ArrayList<AccountBillData> bills, List<AccountBillData> selectedBills) {
		this.context = context;
		this.bills = bills;
		this.selectedBills = selectedBills;
	}

	// endregion

	// region implements
	@Override
	public int getViewTypeCount() {
		// Telling ListView there are two types makes it recycle views only within the same type,
		// so the getTag casts below always find the matching holder.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The first row always starts a day. After that, a row starts a day when its day differs
		// from the previous row's. For example, days 3, 3, 4 give DAY, BILL, DAY.
		if (position == 0) {
			return TYPE_DAY;
		} else {
			if (getBill(position).getDay() == getBill(position - 1).getDay()) {
				return TYPE_BILL;
			} else {
				return TYPE_DAY;
			}
		}
	}

	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int position) {
		return getBill(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取报销条目
	 * @param position
	 * @return
	 */
	public AccountBillData getBill(int position) {
		return bills.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is computed before inflating so a new view gets the layout and holder for its
		// own type.
		int type = getItemViewType(position);

		DayHeaderHolder dayHeaderHolder = null;
		BillItemHolder billItemHolder = null;
		if (convertView == null) {
			// 获取converView的布局
			switch (type) {
				case TYPE_DAY:
					convertView = View.inflate(context, R.layout.reimburse_day_item, null);
					dayHeaderHolder = new DayHeaderHolder();
					dayHeaderHolder.date = (TextView) convertView.findViewById(R.id.bill_date);
					dayHeaderHolder.amount = (TextView) convertView.findViewById(R.id.amount_text);
					dayHeaderHolder.image = (ImageView) convertView.findViewById(R.id.bill_image);
					dayHeaderHolder.name = (TextView) convertView.findViewById(R.id.bill_name);
					dayHeaderHolder.remark = (TextView) convertView.findViewById(R.id.bill_remark);
					convertView.setTag(dayHeaderHolder);
					break;
				case TYPE_BILL:
					convertView = View.inflate(context, R.layout.reimburse_bill_item, null);
					billItemHolder = new BillItemHolder();
					billItemHolder.image = (ImageView) convertView.findViewById(R.id.bill_image);
					billItemHolder.name = (TextView) convertView.findViewById(R.id.bill_name);
					billItemHolder.remark = (TextView) convertView.findViewById(R.id.bill_remark);
					convertView.setTag(billItemHolder);
					break;
			}

		} else {
			// A recycled view comes from the same type, so its tag is the holder created for that
			// layout.
			switch (type) {
				case TYPE_DAY:
					dayHeaderHolder = (DayHeaderHolder) convertView.getTag();
					break;
				case TYPE_BILL:
					billItemHolder = (BillItemHolder) convertView.getTag();
					break;
			}
		}


		AccountBillData item = getBill(position);

		switch (type) {
			case TYPE_DAY:
				dayHeaderHolder.date.setText(item.getFormatDate());
					// A zero total leaves the amount view empty.
					if (item.getTottle() != 0){
						// The double goes through Double.toString so rounding works on its
						// shortest decimal form. For example, 12.345 becomes "12.345" and rounds
						// half-up to 12.35, whereas new BigDecimal(12.345) would hold the binary
						// value just below it and give 12.34.
						String tottle = new BigDecimal(Double.toString(item.getTottle())).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString();
						dayHeaderHolder.amount.setText(tottle);
					} else {
						dayHeaderHolder.amount.setText("");
					}
					String money = new BigDecimal(Double.toString(item.getMoney())).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString();

					dayHeaderHolder.name.setText(item.getType() + "   " + money);
					// A mark that is empty or the literal text "null" hides the remark line.
					if (TextUtils.isEmpty(item.getMark()) || item.getMark().equals("null")) {
						dayHeaderHolder.remark.setVisibility(View.GONE);
					} else {
						dayHeaderHolder.remark.setVisibility(View.VISIBLE);
						dayHeaderHolder.remark.setText(item.getMark());
					}

					if (selectedBills.contains(item)) {
						dayHeaderHolder.image.setImageResource(R.drawable.icon_select_active);
					} else {
						dayHeaderHolder.image.setImageResource(R.drawable.icon_select_active_grey_all);
					}

				break;
			case TYPE_BILL:
					// Same two-place half-up rounding as the day row.
					String sMoney = new BigDecimal(Double.toString(item.getMoney())).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString();
					billItemHolder.name.setText(item.getType() + "   " + sMoney);
					if (TextUtils.isEmpty(item.getMark()) || item.getMark().equals("null")) {
						billItemHolder.remark.setVisibility(View.GONE);
					} else {
						billItemHolder.remark.setVisibility(View.VISIBLE);
						billItemHolder.remark.setText(item.getMark());
					}

					if (selectedBills.contains(item)) {
						billItemHolder.image.setImageResource(R.drawable.icon_select_active);
					} else {
						billItemHolder.image.setImageResource(R.drawable.icon_select_active_grey_all);
					}

				break;
		}

		return convertView;
	}


	/**
	 * Caches the views of the day layout so a recycled row skips the findViewById calls.
	 */
	static class DayHeaderHolder {
		TextView date, amount, name, remark;
		ImageView image;
	}

	static class BillItemHolder {
		TextView name, remark;
		ImageView image;
	}
	// endregion
}
