/*
 * Turns a list of contacts into grid cells that show a shortened user name and an avatar. For each
 * cell it looks the contact up again in ContactRepository by lowercase user id to get the photo,
 * then passes photo, name and both avatar views to ImageUtils.showAvatar, which also receives a
 * text view for contacts without a photo.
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
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.ArrayList;

public class ContactGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getCount and getContact read it directly, so changes the caller makes
     * show after the next refresh.
     */
    private ArrayList<ContactData> contacts;

    public ContactGridAdapter(Context context, ArrayList<ContactData> contacts) {
        this.context = context;
        this.contacts = contacts;

    }
    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ContactData getContact(int index) {
        return contacts.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.add_member_grid_item, null);
        }
        ContactData contact = getContact(position);

        //设置用户名
        TextView user_name = ViewFinder.findCachedView(convertView, R.id.user_name);
        //设置没有头像者的用户名
        TextView empty_avatar = ViewFinder.findCachedView(convertView, R.id.empty_avatar);
        //设置用户头像
        ImageView user_avatar = ViewFinder.findCachedView(convertView, R.id.user_avatar);
        String userName = contact.getUsername();
        // Names longer than five characters become their first four plus "...": "ABCDEFG" shows
        // "ABCD...", while a five-character name shows whole.
        if (userName.length() > 5 ){
            user_name.setText(userName.toString().substring(0,4) + "...");
        }else {
            user_name.setText(userName);
        }
        // The photo comes from the repository entry found by lowercase user id, not from the list
        // item; the name passed along still comes from the list item.
        ContactData contact2 = ContactRepository.getContactByUserid(contact.getUserid().toLowerCase());
        ImageUtils.showAvatar(context, contact2.getUserPhoto(), contact.getUsername(), user_avatar, empty_avatar);
        return convertView;
    }
}
