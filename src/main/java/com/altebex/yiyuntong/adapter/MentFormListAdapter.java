/*
 * Binds pending forms to list rows that show each form's title, creation date and creator. Each
 * bind looks the creator up in ContactRepository. A found contact supplies the name and avatar
 * through ImageUtils.showAvatar; otherwise the row shows "匿名" with a default head image. Rows are
 * reused, and their views are fetched with ViewFinder.findCachedView.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.CustomizePendingFormData;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 待发事项
 */

public class MentFormListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, not copied, so changes by the caller show once notifyDataSetChanged is
     * called.
     */
    private ArrayList<CustomizePendingFormData> forms;

    public MentFormListAdapter(Context context, ArrayList<CustomizePendingFormData> forms) {
        this.context = context;
        this.forms = forms;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView never reaches the null returned by getForm.
        return forms == null ? 0 : forms.size();
    }

    @Override
    public Object getItem(int i) {
        return getForm(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow the index rather than the form.
        return i;
    }

    public CustomizePendingFormData getForm(int index) {
        // Returns null only when no list was given; an index outside the list throws.
        return forms == null ? null : forms.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A reused row may still hold another form's content, so every view below is set again
            // on each bind.
            convertView = View.inflate(context, R.layout.fromlistitemset, null);
        }
        CustomizePendingFormData form = getForm(position);

        TextView tv_item_title = ViewFinder.findCachedView(convertView, R.id.tv_item_title);
        tv_item_title.setText(form.getTitle());

        ImageView iv_item_status = ViewFinder.findCachedView(convertView, R.id.iv_item_status);
        TextView empty_avatar = ViewFinder.findCachedView(convertView, R.id.empty_avatar);

        // Creator ids are lowercased before lookup, so lookups match regardless of case.
        // getCreateUser must be non-null.
        ContactData contact = ContactRepository.getContactByUserid(form.getCreateUser().toLowerCase());
        String createUserName;
        if (contact != null) {
            createUserName = contact.getUsername();
            ImageUtils.showAvatar(context, contact.getUserphoto(), contact.getUsername(), iv_item_status, empty_avatar);
        } else {
            // This branch sets both visibilities itself, so a row reused from a found contact does
            // not keep the previous avatar state.
            createUserName = "匿名";
            Glide.with(context).load(R.mipmap.bk_head).into(iv_item_status);
            iv_item_status.setVisibility(View.VISIBLE);
            empty_avatar.setVisibility(View.INVISIBLE);
        }

        TextView tv_item_hour = ViewFinder.findCachedView(convertView, R.id.tv_item_hour);
        tv_item_hour.setText(form.getCreateDate());

        TextView tv_username = ViewFinder.findCachedView(convertView, R.id.tv_username);
        tv_username.setText(createUserName);
        return convertView;
    }
}
