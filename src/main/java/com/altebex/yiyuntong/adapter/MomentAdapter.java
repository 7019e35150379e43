/*
 * Binds moment records to list rows through the base list adapter's holder. Each row shows the
 * creator's avatar and name from the local contact repository, the creation time, and either a
 * like icon or the content text with emoticons. The row layout id is passed to the base class at
 * construction.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altebex.sdk.adapter.BaseListAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.MomentDbModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nim.uikit.session.emoji.MoonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MomentAdapter extends BaseListAdapter<MomentDbModel> {

	public MomentAdapter(Context ctx, List<MomentDbModel> list, int rid) {
		super(ctx, list, rid);
	}

	public PopupWindow popupWindow;

	@Override
	protected void bindView(ViewHolder holder, MomentDbModel item, int position, ViewGroup parent) {

		ImageView iv_head = holder.findView(R.id.userphoto);
		TextView tv_head = holder.findView(R.id.tv_userphoto);
		TextView tv_name = holder.findView(R.id.tv_creator);
		TextView tv_time = holder.findView(R.id.tv_create_date);
		TextView tv_contents = holder.findView(R.id.tv_contents);
		ImageView iv_type = holder.findView(R.id.iv_love);
		// 点赞
		if (item.getType() == 0) {
			iv_type.setVisibility(View.VISIBLE);
			tv_contents.setVisibility(View.INVISIBLE);
		} else {
			iv_type.setVisibility(View.INVISIBLE);
			tv_contents.setVisibility(View.VISIBLE);
			tv_contents.setText(MoonUtil.replaceEmoticonsColleague(context, item.getContents(), 0.6f, 0));
		}
		// The creator id is lower-cased before the lookup, and the returned contact is used
		// without a null check, so every creator must be found in the repository.
		ContactData contactData = ContactRepository.getContactByUserid(item.getCreateuser().toLowerCase());
		ImageUtils.showAvatar(context, contactData.getUserphoto(), contactData.getUsername(), iv_head, tv_head);
		tv_name.setText(contactData.getUsername());

		// createdate is parsed as epoch milliseconds and shown in the device's default time zone.
		// A non-numeric or null value is caught, and the time text is cleared.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		try {
			tv_time.setText(format.format(new Date(Long.valueOf(item.getCreatedate()))));
		} catch (NumberFormatException e) {
			tv_time.setText("");
			e.printStackTrace();
		}
	}
}
