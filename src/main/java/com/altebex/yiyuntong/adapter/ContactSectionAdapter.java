/*
 * Renders a contact list that can be grouped by letter, inflating each row anew. Each row shows
 * the name, the org name and a check image taken from the contact's selectType flag. In display
 * mode 1, rows get no letter header and a fixed head image. In any other mode, the first row of a
 * letter section gets a header, and the avatar is either a photo loaded through Glide or a
 * coloured text placeholder. Section lookups compare the first character of each contact's
 * getFirstLetter value.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;

import java.util.ArrayList;
import java.util.List;

public class ContactSectionAdapter extends BaseAdapter implements SectionIndexer {
	private List<ContactData> contacts = null;
	private Context context;
	/**
	 * Mode 1 hides headers and photos; any other value, including the default 0, shows them.
	 */
	private int displayMode;
	List<Boolean> selections;

	public ContactSectionAdapter(Context mContext, List<ContactData> list) {
		this.context = mContext;
		this.contacts = list;
		selections = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			selections.add(false);
		}
	}

	public void setDisplayMode(int mode) {
		this.displayMode = mode;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void setContacts(List<ContactData> list) {
		this.contacts = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// The contacts list must not be null.
		return this.contacts.size();
	}

	public Object getItem(int position) {
		return contacts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ContactData mContent = contacts.get(position);
		// The incoming convertView is replaced on every call, so no state from a recycled row
		// carries into this one.
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.item1, null);
		holder.titleView = (TextView) convertView.findViewById(R.id.title);
		holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
		holder.infoView = (TextView) convertView.findViewById(R.id.ti);
		holder.checkView = (ImageView) convertView.findViewById(R.id.rb_choose);
		holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_userphoto);
		holder.placeholderView = (TextView) convertView.findViewById(R.id.tv_userphoto);
		convertView.setTag(holder);
		if (mContent.isSelectType()) {
			holder.checkView.setImageResource(R.drawable.icon_select_active);
		} else {
			holder.checkView.setImageResource(R.drawable.icon_noselect);
		}
		// Contacts without a user id lose their photo area and info line.
		if (TextUtils.isEmpty(mContent.getUserid())) {
			convertView.findViewById(R.id.photo_lay).setVisibility(View.GONE);
			holder.infoView.setVisibility(View.GONE);
		}
		holder.titleView.setText(mContent.getUsername());
		// An empty org name or the literal text "null" shows as blank.
		if (TextUtils.isEmpty(mContent.getOrgname()) || "null".equals(mContent.getOrgname())) {
			holder.infoView.setText("");
		} else {
			holder.infoView.setText(mContent.getOrgname());
		}
		if (displayMode == 1) {
			holder.catalogView.setVisibility(View.GONE);
			holder.avatarView.setImageResource(R.mipmap.bk_head);
		} else {
			// The section is the character code of the contact's first letter; for "B" that is 66.
			// The header shows when the top-down scan returns this same position.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				holder.catalogView.setVisibility(View.VISIBLE);
				holder.catalogView.setText(mContent.getSortLetters());
			} else {
				holder.catalogView.setVisibility(View.GONE);
			}
			Log.v("111", "name------>" + contacts.get(position).getUsername() + "," + contacts.get(position).getUserphoto());
			// Only an empty-string photo selects the text placeholder; any other value is loaded
			// as an image key.
			if ("".equals(contacts.get(position).getUserphoto())) {
				String name = contacts.get(position).getUsername();
				holder.avatarView.setVisibility(View.GONE);
				holder.placeholderView.setVisibility(View.VISIBLE);
				// Names of 0–2 characters are shown whole. Longer names show their last two
				// characters. An empty name gets the a/b background.
				if (name.length() < 3) {
					holder.placeholderView.setText(contacts.get(position).getUsername());
				} else {
					holder.placeholderView.setText(contacts.get(position).getUsername().substring(name.length() - 2, name.length()));
				}
				// The background is picked from the pinyin initial of the name's last character.
				// For example, an initial of "c" gives the cd background, and digits are grouped
				// with letter pairs. Any unmatched value, including the empty initial of an empty
				// name, falls through to the ab background.
				String lastSpell = name.length() == 0 ? "" : MiscUtils.getPinyinInitials(name.substring(name.length() - 1, name.length()));
				Log.e("111", "lastSpell---------" + lastSpell);
				if ("a".equals(lastSpell) || "b".equals(lastSpell) || "1".equals(lastSpell)) {
					holder.placeholderView.setBackgroundResource(R.drawable.ab_user_bk);
				} else if ("c".equals(lastSpell) || "d".equals(lastSpell) || "2".equals(lastSpell)) {
					holder.placeholderView.setBackgroundResource(R.drawable.cd_user_bk);
				} else if ("e".equals(lastSpell) || "f".equals(lastSpell) || "3".equals(lastSpell)) {
					holder.placeholderView.setBackgroundResource(R.drawable.ef_user_bk);
				} else if ("g".equals(lastSpell) || "h".equals(lastSpell) || "3".equals(lastSpell)) {
					holder.placeholderView.setBackgroundResource(R.drawable.gh_user_bk);
				} else if ("i".equals(lastSpell) || "j".equals(lastSpell) || "4".equals(lastSpell)) {
					holder.placeholderView.setBackgroundResource(R.drawable.ij_user_bk);
				} else if ("k".equals(lastSpell) || "l".equals(lastSpell) || "5".equals(lastSpell)) {
					holder.placeholderView.setBackgroundResource(R.drawable.kl_user_bk);
				} else if ("m".equals(lastSpell) || "n".equals(lastSpell) || "6".equals(lastSpell)) {
					holder.placeholderView.setBackgroundResource(R.drawable.mn_user_bk);
				} else if ("o".equals(lastSpell) || "p".equals(lastSpell) || "7".equals(lastSpell)) {
					holder.placeholderView.setBackgroundResource(R.drawable.op_user_bk);
				} else if ("q".equals(lastSpell) || "r".equals(lastSpell) || "8".equals(lastSpell)) {
					holder.placeholderView.setBackgroundResource(R.drawable.qr_user_bk);
				} else if ("s".equals(lastSpell) || "t".equals(lastSpell) || "9".equals(lastSpell)) {
					holder.placeholderView.setBackgroundResource(R.drawable.st_user_bk);
				} else if ("u".equals(lastSpell) || "v".equals(lastSpell) || "0".equals(lastSpell)) {
					holder.placeholderView.setBackgroundResource(R.drawable.uv_user_bk);
				} else if ("w".equals(lastSpell) || "x".equals(lastSpell)) {
					holder.placeholderView.setBackgroundResource(R.drawable.wx_user_bk);
				} else if ("y".equals(lastSpell) || "z".equals(lastSpell)) {
					holder.placeholderView.setBackgroundResource(R.drawable.yz_user_bk);
				} else {
					holder.placeholderView.setBackgroundResource(R.drawable.ab_user_bk);
				}
				
			} else {
				holder.avatarView.setVisibility(View.VISIBLE);
				holder.placeholderView.setVisibility(View.GONE);
				RequestOptions options = new RequestOptions();
				options.placeholder(R.mipmap.bk_head).error(R.mipmap.bk_head);
				// The photo key is appended to the image store address with a request to resize to
				// width 250 and convert to PNG. bk_head shows while loading and on error.
				Glide.with(context)
						.load("https://image-store.example/" + mContent.getUserphoto() + "?x-oss-process=image/resize,w_250/format,png")
						.apply(options)
						.into(holder.avatarView);
			}
		}

		return convertView;
	}

	public Object[] getSections() {
		// Returns null, so there are no section labels to show in a fast-scroll index.
		return null;
	}

	public int getSectionForPosition(int position) {
		// Returns the raw first character as an int without upper-casing it; getFirstLetter must
		// not be empty.
		return contacts.get(position).getFirstLetter().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Scans linearly from the top, comparing each upper-cased first letter, and returns -1
		// when no contact matches. It runs once per bound row.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contacts.get(i).getFirstLetter().toUpperCase();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String toSortLetter(String str) {
		// Takes the first character of the trimmed string and keeps it only if it is an ASCII
		// capital after upper-casing. For example, " apple" gives "A" and "张" gives "#". An empty
		// or blank string throws.
		String letter = str.trim().substring(0, 1).toUpperCase();
		if (letter.matches("[A-Z]")) {
			return letter;
		} else {
			return "#";
		}

	}

	/**
	 * Holds one row's child views.
	 */
	static final class ViewHolder {
		TextView catalogView;
		TextView titleView;
		TextView infoView;
		ImageView checkView;
		ImageView avatarView;
		TextView placeholderView;

	}

}
