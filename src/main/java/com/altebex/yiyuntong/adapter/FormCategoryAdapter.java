/*
 * Lists form categories as swipeable rows, each showing a name and an icon. Tapping a row opens
 * the form detail screen, and tapping its status button opens the list screen for that category.
 * The swipe menu's single delete action is passed to an operation listener set through
 * setListener. A null list shows no rows. As a request listener it only hides the loading
 * indicator on its context, which it casts to AddNewTaskActivity.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.AddNewTaskActivity;
import com.altebex.yiyuntong.activity.main.UnClearFormListActivity;
import com.altebex.yiyuntong.activity.notice.CustomizeFormDetailActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

public class FormCategoryAdapter  extends BaseAdapter implements BaseHttpApi.ResponseListener {
	private Context context;
	private List<FormCategoryData> categories;
	private FormCategoryGroupAdapter.OnFormOperationListener listener;

	/**
	 * Keeps the list reference as given, so later changes to that list show up once the owner
	 * calls notifyDataSetChanged.
	 */
	public FormCategoryAdapter(Context ctx, List<FormCategoryData> list) {
		context = ctx;
		categories = list;
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null for a null list; with a list, an out-of-range position throws from List.get.
	 */
	public FormCategoryData getCategory(int position) {
		return categories == null ? null : categories.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.form_category_item, null);
		}

		// Click listeners are set again on every bind, so a recycled row always acts on the
		// category now at this position.
		final FormCategoryData category = getCategory(position);
		ImageView ivIcon = ViewFinder.findCachedView(convertView, R.id.form_icon);
		TextView tvName = ViewFinder.findCachedView(convertView, R.id.form_name);
		tvName.setText(category.getMentName());
		TextView tvStatusBtn = ViewFinder.findCachedView(convertView, R.id.status_btn);
		tvStatusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UnClearFormListActivity.class);
				intent.putExtra("mentId", category.getMentid());
				context.startActivity(intent);
			}
		});

		final EasySwipeMenuLayout swipeLayout = ViewFinder.findCachedView(convertView, R.id.swipe_layout);
		// The layout's add_usual_btn is reused as a red delete button and add_swift_btn is hidden,
		// which leaves one action in the swipe menu.
		TextView tvDelBtn = ViewFinder.findCachedView(convertView, R.id.add_usual_btn);
		tvDelBtn.setBackgroundColor(context.getResources().getColor(R.color.red_FF2A00));
		tvDelBtn.setText("删除");
		ViewFinder.findCachedView(convertView, R.id.add_swift_btn).setVisibility(View.GONE);
		tvDelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Without a listener the tap does nothing and the menu stays open; with one, the
				// menu is closed after the listener has run.
				if (listener != null) {
					listener.onOperation(position, "删除");
					swipeLayout.resetStatus();
				}
			}
		});
		View contentView = ViewFinder.findCachedView(convertView, R.id.content_view);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CustomizeFormDetailActivity.class);
				intent.putExtra("mentid", category.getMentid());
				intent.putExtra("docid","");
				context.startActivity(intent);
			}
		});
		ImageUtils.setFormIcon(ivIcon, category.getDeskIcon());
		return convertView;
	}

	/**
	 * Both request outcomes only hide the loading indicator, and the cast fails unless the adapter
	 * was created with an AddNewTaskActivity context.
	 */
	@Override
	public void onRequestSuccess(BaseHttpApi<?> api) {
		((AddNewTaskActivity) context).hideLoading2();
	}

	@Override
	public void onRequestFailed(Exception e, String code) {
		((AddNewTaskActivity) context).hideLoading2();
	}

	public void setListener(FormCategoryGroupAdapter.OnFormOperationListener listener) {
		this.listener = listener;
	}
}
