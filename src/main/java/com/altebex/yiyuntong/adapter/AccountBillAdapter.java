/*
 * Feeds a ListView of bills in which each run of bills on the same day is introduced by a header
 * row. getItemViewType decides for each position whether the row is a day-header row (date, day
 * total, plus the bill itself) or a plain bill row. getView then inflates, caches and fills the
 * matching layout through one of the two holder classes. Money values are rounded to two decimals
 * before display.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.AccountBillData;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.math.BigDecimal;
import java.util.List;

public class AccountBillAdapter extends BaseAdapter {
	/**
	 * View type ids returned by getItemViewType. They must stay 0 and 1, because getViewTypeCount
	 * reports 2 and the list expects every type to fall in 0..count-1.
	 */
	private static final int TYPE_DAY = 0;
	private static final int TYPE_BILL = 1;
	private Context context;
	private List<AccountBillData> bills;
	
	
	/**
	 * Cached child views of the plain bill row, stored as the row view's tag so that recycled rows
	 * skip findViewById.
	 */
	static class BillItemHolder {
		TextView icon;
		TextView name;
		TextView remark;
	}
	/**
	 * Cached child views of the header row, which shows the date and the day total in addition to
	 * the same bill fields.
	 */
	static class DayAmountHolder {
		TextView date;
		TextView amount;
		TextView icon;
		TextView name;
		TextView remark;
	}
	
	public AccountBillAdapter(Context context, List<AccountBillData> bills) {
		this.context = context;
		this.bills = bills;
	}

	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int position) {
		return getBill(position);
	}
	
	public AccountBillData getBill(int position) {
		return bills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	// The first bill of a day carries the day header; following bills of the same day do not
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			// Days 5, 5, 6 give types 0, 1, 0, because only a position whose day differs from the
			// one before starts a header. Bills of one day must therefore be adjacent, or that
			// day's header appears again.
			if (getBill(position).getDay() == getBill(position - 1).getDay()) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);

		DayAmountHolder dayAmountHolder = null;
		BillItemHolder billItemHolder = null;
		// The list recycles only views of the same type, so a non-null convertView already carries
		// the holder class that matches viewType.
		if (convertView == null) {
			switch (viewType) {
			case TYPE_BILL:
				convertView = View.inflate(context, R.layout.day_bill_item,
						null);
				billItemHolder = new BillItemHolder();
				billItemHolder.icon = (TextView) convertView
						.findViewById(R.id.tv_bill_icon);
				billItemHolder.name = (TextView) convertView
						.findViewById(R.id.bill_name);
				billItemHolder.remark = (TextView) convertView
						.findViewById(R.id.bill_remark);
				convertView.setTag(billItemHolder);
				break;
			case TYPE_DAY:
				convertView = View.inflate(context, R.layout.day_amount_item,
						null);
				dayAmountHolder = new DayAmountHolder();
				dayAmountHolder.date = (TextView) convertView
						.findViewById(R.id.bill_date);
				dayAmountHolder.amount = (TextView) convertView
						.findViewById(R.id.amount_text);
				dayAmountHolder.icon = (TextView) convertView
						.findViewById(R.id.tv_bill_icon);
				dayAmountHolder.name = (TextView) convertView
						.findViewById(R.id.bill_name);
				dayAmountHolder.remark = (TextView) convertView
						.findViewById(R.id.bill_remark);
				convertView.setTag(dayAmountHolder);
				break;
			}
		} else {
			switch (viewType) {
			case TYPE_BILL:
				billItemHolder = (BillItemHolder) convertView.getTag();
				break;
			case TYPE_DAY:
				dayAmountHolder = (DayAmountHolder) convertView.getTag();
				break;
			}
		}
		AccountBillData bill = getBill(position);
		switch (viewType) {
		case TYPE_DAY:
			dayAmountHolder.date.setText(bill.getFormatDate());
			// A day total of exactly 0 leaves the amount blank instead of printing 0.00.
			if (bill.getTottle() != 0) {
				// Going through Double.toString keeps the decimal digits as printed. So 2.675
				// becomes 2.68 under HALF_UP, rather than the 2.67 that the exact binary value of
				// the double would give.
				BigDecimal amount = new BigDecimal(Double.toString(bill
						.getTottle()));
				String amountTxt = amount.setScale(2, BigDecimal.ROUND_HALF_UP)
						.toPlainString();
				dayAmountHolder.amount.setText(amountTxt);
			} else {
				dayAmountHolder.amount.setText("");
			}
			BigDecimal amount = new BigDecimal(Double.toString(bill
					.getMoney()));
			String amountTxt = amount.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString();
			dayAmountHolder.name.setText(bill.getType() + "   " +amountTxt);
			// A remark that is empty or holds the literal text "null" hides the remark line.
			// Visibility is set in both branches because a recycled row may still show an earlier
			// remark.
			if (!TextUtils.isEmpty(bill.getMark())
					&& !bill.getMark().equals("null")) {
				dayAmountHolder.remark.setVisibility(View.VISIBLE);
				dayAmountHolder.remark.setText(bill.getMark());
			} else {
				dayAmountHolder.remark.setVisibility(View.GONE);
			}
			ImageUtils.setInitialsAvatar(dayAmountHolder.icon, bill.getType(), true);
			break;
		case TYPE_BILL:
			
			BigDecimal amount1 = new BigDecimal(Double
					.toString(bill.getMoney()));
			String amountTxt1 = amount1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString();
			billItemHolder.name.setText(bill.getType() +"   " +amountTxt1);
			if (!TextUtils.isEmpty(bill.getMark())
					&& !bill.getMark().equals("null")) {
				billItemHolder.remark.setVisibility(View.VISIBLE);
				billItemHolder.remark.setText(bill.getMark());
			} else {
				billItemHolder.remark.setVisibility(View.GONE);
			}
			ImageUtils.setInitialsAvatar(billItemHolder.icon, bill.getType(), true);
			break;
		}

		return convertView;
	}

}
