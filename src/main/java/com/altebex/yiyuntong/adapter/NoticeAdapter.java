/*
 * Binds notices into rows that show the title, the author's name, the creation time and the
 * author's avatar. The author is looked up in the contact repository by the notice's creator id in
 * lower case. A null notice list counts as empty in getCount and gives null from getNotice.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.NoticeFragData;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context context;

    private List<NoticeFragData> noticeList;


    public NoticeAdapter(Context context, List<NoticeFragData> noticeList) {
        this.context = context;
        this.noticeList = noticeList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list draws nothing and getView is not called.
        return noticeList == null ? 0 : noticeList.size();
    }


    @Override
    public Object getItem(int i) {
        return getNotice(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public NoticeFragData getNotice(int position) {
        // Null comes back only when the whole list is null; an index out of range still throws
        // from List.get.
        return noticeList == null ? null : noticeList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fromlistitemset, null);
        }
        TextView tvitem_title = ViewFinder.findCachedView(convertView, R.id.tv_item_title);
        TextView tvusername = ViewFinder.findCachedView(convertView, R.id.tv_username);
        TextView tvitem_hour = ViewFinder.findCachedView(convertView, R.id.tv_item_hour);
        ImageView iv_item_status = ViewFinder.findCachedView(convertView, R.id.iv_item_status);
        TextView emptyAvatar = ViewFinder.findCachedView(convertView, R.id.empty_avatar);
        NoticeFragData noticeFragData = getNotice(position);
        tvitem_title.setText(noticeFragData.getTitle());
        // The creator id is lowercased before the lookup, so mixed-case creator ids match the same
        // contact.
        ContactData contactData = ContactRepository.getContactByUserid(noticeFragData.getCreateuser().toLowerCase());
        tvusername.setText(contactData.getUsername());
        tvitem_hour.setText(noticeFragData.getCreatedate());
        // The photo and the name go to showAvatar together with both the image view and the text
        // view, and it decides how they are filled.
        ImageUtils.showAvatar(context, contactData.getUserPhoto(), contactData.getUsername(), iv_item_status, emptyAvatar);
        return convertView;
    }
}
