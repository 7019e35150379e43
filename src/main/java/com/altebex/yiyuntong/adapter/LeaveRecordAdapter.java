/*
 * Shows leave records held as string maps. Each row shows its document id, leave type and length
 * in days, plus a date badge. The badge parses "createdate" as yyyy-MM-dd and shows the day large
 * over the month number. Its background takes a fixed color for each month. The row's button opens
 * BuqianExceptionActivity with the record's docid, mentid and leaveType.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.form.BuqianExceptionActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LeaveRecordAdapter extends BaseAdapter {

	/**
	 * Parses "createdate"; dayFormat then re-formats the parsed date as a two-digit day for the
	 * badge.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
	private List<Map<String, String>> items;
	private Context context;

	public LeaveRecordAdapter(Context context, List<Map<String, String>> datas) {
		this.context = context;
		items = datas;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.leave_item, null);
		}
		((TextView) ViewFinder.findCachedView(convertView, R.id.Docid)).setText(items.get(position).get("docid"));
		((TextView) ViewFinder.findCachedView(convertView, R.id.CreateDate))
				.setText(items.get(position).get("leaveType") + "  " + items.get(position).get("time") + "天");

		// The badge text and color are set in the try block below, after the button listener.
		TextView tvDate = ViewFinder.findCachedView(convertView, R.id.tv_date);

		Button button = ViewFinder.findCachedView(convertView, R.id.change_btn);
		// A new listener is set on each bind, so a recycled row's button opens the record it shows
		// now.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BuqianExceptionActivity.class);
				// Each extra is read at tap time from the position this row was bound with.
				intent.putExtra("docid", (String) items.get(position).get("docid"));
				intent.putExtra("mentId", (String) items.get(position).get("mentid"));
				intent.putExtra("docType", (String) items.get(position).get("leaveType"));
				context.startActivity(intent);
			}
		});

		try {
			// On a ParseException only the stack trace is printed and the badge text and color are
			// left as they were.
			Date date = dateFormat.parse(items.get(position).get("createdate"));

			// Date.getMonth is zero-based, hence the +1; e.g. a date of the 7th in March shows a
			// large "07" followed by "/3".
			tvDate.setText(Html.fromHtml("<big>" + dayFormat.format(date) + "</big>/" + (date.getMonth() + 1)));

			// mutate gives this view its own copy of the background, so tinting one badge leaves
			// other views that share the drawable unchanged.
			GradientDrawable drawable = (GradientDrawable) tvDate.getBackground().mutate();
			// Each month number from 1 to 12 selects its own tint; the default case is never
			// reached by a parsed date.
			switch (date.getMonth() + 1) {
			case 1:
				drawable.setColor(Color.parseColor("#43dea9"));
				break;
			case 2:
				drawable.setColor(Color.parseColor("#eca610"));
				break;
			case 3:
				drawable.setColor(Color.parseColor("#59bad6"));
				break;
			case 4:
				drawable.setColor(Color.parseColor("#5985d6"));
				break;
			case 5:
				drawable.setColor(Color.parseColor("#9759d6"));
				break;
			case 6:
				drawable.setColor(Color.parseColor("#599dd6"));
				break;
			case 7:
				drawable.setColor(Color.parseColor("#d6a359"));
				break;
			case 8:
				drawable.setColor(Color.parseColor("#d65968"));
				break;
			case 9:
				drawable.setColor(Color.parseColor("#59d6c0"));
				break;
			case 10:
				drawable.setColor(Color.parseColor("#d6c059"));
				break;
			case 11:
				drawable.setColor(Color.parseColor("#d65f59"));
				break;
			case 12:
				drawable.setColor(Color.parseColor("#5971d6"));
				break;

			default:
				break;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
