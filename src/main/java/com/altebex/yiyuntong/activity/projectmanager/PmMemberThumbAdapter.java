/*
 * Shows member avatars in a grid from a list of string maps keyed by photo and photo text, using
 * one of two row layouts chosen by style; STYLE2 also shows a name label. Constructors and
 * updateList copy the incoming list (the maps themselves are shared), and getAdapterDataList hands
 * out a copy.
 */
package com.altebex.yiyuntong.activity.projectmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能:成员头像adapter
 */
public class PmMemberThumbAdapter extends BaseAdapter {
	public static final int STYLE1 = 1;
	public static final int STYLE2 = 2;
	public static final String KEY_MEMBER_ID="memberId";
	public static final String KEY_PHOTO="photo";
	public static final String KEY_PHOTO_TEXT = "tv_photo";

	ArrayList<Map<String,String>> list=new ArrayList<Map<String, String>>();
	Context ctx;
	/**
	 * Fixed at construction; any value other than STYLE2 uses the first layout.
	 */
	int style = STYLE1;

	public PmMemberThumbAdapter(Context _ctx, ArrayList<Map<String, String>> data) {
		if (data != null){
			// Constructors keep duplicate entries, unlike addData.
			list.addAll(data);
		}
		ctx = _ctx;
	}
	public PmMemberThumbAdapter(Context _ctx, ArrayList<Map<String,String>> data, int _style) {
		if (data != null){
			list.addAll(data);
		}
		ctx = _ctx;
		style = _style;
	}

	public void addData(ArrayList<Map<String,String>> data){
		if (data != null){
			for (Map<String,String> item : data){
				// Skips maps equal by content to one already present, so re-adding the same
				// entries changes nothing; a null list is ignored without a refresh.
				if (!list.contains(item)){
					list.add(item);
				}
			}
			notifyDataSetChanged();
		}
	}

	public final ArrayList<Map<String,String>> getAdapterDataList() {
		return new ArrayList<Map<String, String>>(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String,String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is dropped when a recycled view supplies its own; textViewName stays null
		// for the first layout and is only read under STYLE2.
		MyHolder holder = new MyHolder();
		View view = null;
		if (convertView == null) {
			if (style == STYLE2) {
				view = View.inflate(ctx, R.layout.pm_task_member_grid_list_items_2, null);
				holder.textViewName = (TextView) view.findViewById(R.id.tv_username);
				holder.textViewName.setVisibility(View.VISIBLE);
			} else {
				view = View.inflate(ctx, R.layout.pm_task_member_grid_list_items, null);
			}
			holder.textView = (TextView) view.findViewById(R.id.usericon_tv);
			holder.imageView = (ImageView) view.findViewById(R.id.iv_userhead);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MyHolder) view.getTag();
		}
		if (style == STYLE2) {
			holder.textViewName.setText(list.get(position).get(KEY_PHOTO_TEXT));
		}
		// Falls back to an empty photo with the anonymous label only when both photo and photo
		// text are null or empty.
		if ((list.get(position).get(KEY_PHOTO) != null && !"".equals(list.get(position).get(KEY_PHOTO)))
				|| (list.get(position).get(KEY_PHOTO_TEXT)!= null && !"".equals(list.get(position).get(KEY_PHOTO_TEXT)))){
			ImageUtils.showAvatar(ctx, list.get(position).get(KEY_PHOTO), list.get(position).get(KEY_PHOTO_TEXT), holder.imageView, holder.textView);
		}else{
			ImageUtils.showAvatar(ctx, "", "匿名", holder.imageView, holder.textView);
		}
		return view;
	}

	/**
	 * An out-of-range position throws IndexOutOfBoundsException.
	 */
	public void removeItem(int position){
		list.remove(position);
		notifyDataSetChanged();
	}

	public void updateList(ArrayList<Map<String,String>> list_t) {
		if (list_t != null) {
			// A null list is ignored; otherwise the contents are replaced with a copy and the view
			// is invalidated.
			list = new ArrayList<Map<String,String>>(list_t);
			notifyDataSetInvalidated();
		}

	}

	private class MyHolder {
		ImageView imageView;
		TextView textView, textViewName;
	}

}
