/*
 * Backs a searchable contact list. The full list lives in contacts, and the nested filter copies
 * matching entries into visibleContacts, which is the list that getCount, getContact and getView
 * read. Until a filter has published results, no rows are shown. Each row shows the name, post,
 * avatar, a customer or supplier tag or a company suffix, and a selection icon. The icon's image
 * comes from the locked and checked lists that callers get through the getters. The adapter never
 * edits those lists itself.
 */
package com.altebex.yiyuntong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.PinyinUtils;
import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;
import com.altebex.yiyuntong.widget.RoundImageview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * tag 客户 客商 公司名称 职位
 */
public class ContactAdapter extends BaseAdapter implements Filterable {
    /**
     * Source list for filtering. setContacts sorts it before storing it, but the constructor
     * stores it as given.
     */
    private List<ContactData> contacts;// 所有联系人
    /**
     * Starts empty, so getCount returns 0 until publishResults assigns the filter output.
     */
    private List<ContactData> visibleContacts;// 用于显示的联系人,为符合搜索条件的联系人;
    private ContactFilter filter;// 过滤器
    private Context context;
    /**
     * Returned by reference through getCheckedContacts, so callers edit it directly and then must
     * refresh the list to see the icon change.
     */
    private ArrayList<ContactData> checkedContacts = new ArrayList<>();// 已选中可选择的联系人
    /**
     * getView tests this list before checkedContacts, so a contact in both lists gets the grey
     * icon.
     */
    private ArrayList<ContactData> lockedContacts = new ArrayList<>();// 已选中不可选择的联系人
    /**
     * Fixed at construction. It controls only whether the selection icon is visible; the icon's
     * image is set either way.
     */
    private boolean selectable = false;// 是否显示可选择状态控件

    public ContactAdapter(Context context, List<ContactData> contacts,
                          boolean selectable) {
        this.context = context;
        this.contacts = contacts;
        visibleContacts = new ArrayList<>();
        this.selectable = selectable;
    }

    /**
     * 设置全部联系人
     */
    public void setContacts(List<ContactData> contacts) {
        // Sorts the caller's list in place with LetterComparator. The refresh does not rebuild
        // visibleContacts, so rows change only after the filter runs again.
        Collections.sort(contacts, new LetterComparator());
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public ArrayList<ContactData> getLockedContacts() {
        return lockedContacts;
    }

    public ArrayList<ContactData> getCheckedContacts() {
        return checkedContacts;
    }

    @Override
    public int getCount() {
        return visibleContacts == null ? 0 : visibleContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    /**
     * The position indexes the filtered list, not the full contacts list.
     */
    public ContactData getContact(int position) {
        return visibleContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing row is inflated. Recycled rows are rebound below, and ViewFinder
            // looks up their child views.
            convertView = View.inflate(context, R.layout.item, null);
        }
        ContactData contact = getContact(position);
        TextView nameText = ViewFinder.findCachedView(convertView, R.id.title);
        TextView postText = ViewFinder.findCachedView(convertView,
                R.id.infomation_text);
        ImageView iv = ViewFinder.findCachedView(convertView, R.id.iv_select);
        RoundImageview ivHead = ViewFinder.findCachedView(convertView,
                R.id.iv_userhead);
        TextView tv_tag = ViewFinder.findCachedView(convertView, R.id.tv_tag);
        TextView tv_company = ViewFinder.findCachedView(convertView, R.id.tv_company);
        tv_tag.setVisibility(View.GONE);
        tv_company.setVisibility(View.GONE);
        TextView usericonTv = ViewFinder.findCachedView(convertView, R.id.usericon_tv);
        ViewFinder.findCachedView(convertView, R.id.catalog).setVisibility(View.GONE);
        if (selectable) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
        if (lockedContacts.contains(contact)) {
            iv.setImageResource(R.drawable.icon_select_active_grey);
        } else if (checkedContacts.contains(contact)) {
            iv.setImageResource(R.drawable.icon_select_active);
        } else {
            iv.setImageResource(R.drawable.icon_noselect);
        }
        nameText.setText(contact.getUsername());
        // Tag and company are shown by default here; only the default branch of the switch hides
        // them again.
        tv_tag.setVisibility(View.VISIBLE);
        tv_company.setVisibility(View.VISIBLE);
        // Type "1" is a customer and "2" a supplier. Any other value hides the tag and shows the
        // company only when the contact's dbcid differs from the logged-in user's. For example,
        // type "0" with the same dbcid hides both views.
        switch (contact.getType()) {
            case "1":
                tv_tag.setText("客户");
                tv_tag.setTextColor(context.getResources().getColor(R.color.blue_557ED2));
                tv_tag.setBackgroundResource(R.drawable.shape_tag_customer);
                break;
            case "2":
                tv_tag.setText("供应商");
                tv_tag.setTextColor(context.getResources().getColor(R.color.yellow_E7952B));
                tv_tag.setBackgroundResource(R.drawable.shape_tag_supplier);
                break;
            default:
                tv_tag.setVisibility(View.GONE);
                tv_company.setVisibility(View.GONE);
                // Calls equals on the session user's dbcid, so session user data must be loaded
                // before rows bind.
                if (!(UserSession.getInstance().getUserData().getDbcid()).equals(contact.getDbcid())) {
                    tv_company.setVisibility(View.VISIBLE);
                    tv_company.setText("@" + contact.getCompanyName());
                }
                break;
        }
        // The company text is always written; the visibility chosen in the switch decides whether
        // it is seen.
        tv_company.setText("@" + contact.getCompanyName());
        postText.setText(contact.getPostName());
        // The post is shown only when the post name is not the empty string and a user is logged
        // in.
        if (!("").equals(contact.getPostName()) && UserSession.getInstance().isLoggedIn()) {
            postText.setVisibility(View.VISIBLE);
        } else {
            postText.setVisibility(View.GONE);
        }
        ImageUtils.showAvatar(context, contact.getUserphoto(), contact.getUsername(), ivHead, usericonTv);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created lazily on first request and reused afterwards.
        if (filter == null) {
            filter = new ContactFilter();
        }
        return filter;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread, so
     * visibleContacts is swapped only on the UI thread.
     */
    private class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            List<ContactData> filteredContacts = new ArrayList<>();
            // The search text is trimmed and lowercased, so "  Li " becomes "li". An empty result
            // leaves filteredContacts empty, so clearing the search shows no rows.
            String cs = constraint.toString().trim().toLowerCase();
            if (!TextUtils.isEmpty(cs)) {
                for (ContactData contact : contacts) {
                    String name = contact.getUsername();
                    String mobile = contact.getMobile();
                    // A contact matches if the lowercased query is in its name as written, in its
                    // non-empty mobile number, or in the pinyin of its name. For example, "zhang"
                    // matches a name whose pinyin contains "zhang". The name must not be null.
                    if (name.contains(cs) || (!TextUtils.isEmpty(mobile) && mobile.contains(cs))|| PinyinUtils.getPinyin(name).contains(cs)) {
                        filteredContacts.add(contact);
                    }
                }

            }
            result.values = filteredContacts;
            result.count = filteredContacts.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Replaces the visible list wholesale with the list built in performFiltering.
            visibleContacts = (List<ContactData>) results.values;
            notifyDataSetChanged();
        }

    }

}
