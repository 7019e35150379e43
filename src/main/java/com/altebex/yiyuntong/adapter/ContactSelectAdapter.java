/*
 * Shows a selectable contact list backed by a plain List, with a letter header on the first row of
 * each letter group, as worked out by getSectionForPosition and getPositionForSection. Every row
 * shows a selection icon chosen by checking the locked list first and then the active list. The
 * caller must pass both lists through setActiveContacts and setLockedContacts before any row is
 * drawn, because getView calls contains on them without a null check. The post line appears only
 * for a real post name while a user is logged in.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.RoundImageview;

import java.util.List;

public class ContactSelectAdapter extends BaseAdapter implements SectionIndexer {


    private Context context;

    /**
     * Rows in display order, held by reference. Section lookups scan this list.
     */
    private List<ContactData> contacts;
    /**
     * Contacts drawn with the active selection icon.
     */
    private List<ContactData> activeContacts;
    private List<ContactData> lockedContacts;//锁定的选项
    // region Constructor
    public ContactSelectAdapter(Context context, List<ContactData> contacts) {
        this.context = context;
        this.contacts = contacts;
    }
    // endregion

    // region Implements

    public void setActiveContacts(List<ContactData> list){
        this.activeContacts=list;
    }
    public void setLockedContacts(List<ContactData> list){
        this.lockedContacts=list;
    }
    @Override
    public int getCount() {
        // A null list is treated as empty, so no row or section lookup is attempted.
        return contacts == null ? 0 : contacts.size();

    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = View.inflate(context, R.layout.item, null);
        ContactData contact = getContact(position);

        TextView tv_username = ViewFinder.findCachedView(convertView, R.id.title);
        TextView catalog = ViewFinder.findCachedView(convertView, R.id.catalog);
        TextView information_text = ViewFinder.findCachedView(convertView, R.id.infomation_text);

        RoundImageview userhead = ViewFinder.findCachedView(convertView, R.id.iv_userhead);
        TextView usericon_tv = ViewFinder.findCachedView(convertView, R.id.usericon_tv);
        ImageView iv_select = ViewFinder.findCachedView(convertView, R.id.iv_select);
        // The selection icon is made visible on every row this adapter draws.
        iv_select.setVisibility(View.VISIBLE);
        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // Shows the header only when this position is the first with its upper-cased letter. For
        // example, "ad" and "Al" fall under the same "A" group.
        if (position == getPositionForSection(section)) {

            catalog.setVisibility(View.VISIBLE);
            catalog.setText(contact.getSortLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }


        // The locked state wins: a contact in both lists shows the grey active icon. Membership
        // uses ContactData's equals.
        if(lockedContacts.contains(contact)){
            iv_select.setImageResource(R.drawable.icon_select_active_grey);
        }else{
            if(activeContacts.contains(contact)){
                iv_select.setImageResource(R.drawable.icon_select_active);
            }else{
                iv_select.setImageResource(R.mipmap.icon_noselect);
            }

        }
        tv_username.setText(contact.getUsername());

        ImageUtils.showAvatar(
                context,
                contact.getUserphoto(),
                contact.getUsername(),
                userhead,
                usericon_tv);
        information_text.setText(contact.getPostName());
        // The literal text "null" is treated like an empty post name and hides the line.
        if("null".equals(contact.getPostName()) || TextUtils.isEmpty(contact.getPostName())){
            information_text.setVisibility(View.GONE);
        }else{
            if (UserSession.getInstance().isLoggedIn()){
                information_text.setVisibility(View.VISIBLE);
            }else{
                information_text.setVisibility(View.GONE);
            }

        }
        return convertView;
    }    // endregion

    // region Methods
    public ContactData getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public int getSectionForPosition(int position) {

        // The section is the upper-cased char code of the first letter. An empty first letter throws.
        return getContact(position).getFirstLetter().toUpperCase().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top and returns -1 when no first letter matches. An empty first letter
        // throws here, as it does in getSectionForPosition.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getContact(i).getFirstLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }


    // endregion
}
