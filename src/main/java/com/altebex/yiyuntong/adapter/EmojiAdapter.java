/*
 * Fills a grid of emoji cells from a list of ChatEmojiData, where each item's id is a drawable
 * resource shown in its cell. Each cell is one of three kinds: the cancel icon, an empty
 * placeholder, or a real emoji. A real emoji also stores its data on the image view's tag.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ChatEmojiData;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
	
	class EmojiHolder {
		public ImageView icon;
	}
	
	/**
	 * Captured once in the constructor. Changes made to the list afterwards do not change
	 * getCount.
	 */
	private int count = 0;
	private List<ChatEmojiData> emojis;
	private LayoutInflater inflater;
	public EmojiAdapter(Context context, List<ChatEmojiData> emojiList) {
		inflater = LayoutInflater.from(context);
		emojis = emojiList;
		this.count = emojiList.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatEmojiData data = emojis.get(position);
		EmojiHolder emojiHolder;
		if (convertView == null) {
			emojiHolder = new EmojiHolder();
			convertView = inflater.inflate(R.layout.item_face, null);
			emojiHolder.icon = (ImageView) convertView.findViewById(R.id.item_iv_face);
			convertView.setTag(emojiHolder);
		} else {
			emojiHolder = (EmojiHolder) convertView.getTag();
		}
		// The cancel icon is recognised by its resource id and is shown without a background.
		if (data.getId() == R.mipmap.icon_face_cancel) {
			convertView.setBackgroundDrawable(null);
			emojiHolder.icon.setImageResource(data.getId());
		} else if (TextUtils.isEmpty(data.getCharacter())) {
			convertView.setBackgroundDrawable(null);
			emojiHolder.icon.setImageDrawable(null);
		} else {
			// The data object is stored on the icon, so code holding the view can recover the
			// chosen emoji from it.
			emojiHolder.icon.setTag(data);
			emojiHolder.icon.setImageResource(data.getId());
		}
		return convertView;
	}

}
