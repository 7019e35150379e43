/*
 * Single-type contact list adapter that adds a selection checkbox to each row drawn by
 * CommonContactsAdapter. Users whose ids the host had already selected get a fixed grey mark
 * instead of a toggleable box.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import android.view.View;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.CommonContactsAdapter;
import com.altebex.yiyuntong.model.ContactData;

import java.util.Arrays;

public class ChooseMembersAdapter extends CommonContactsAdapter {

    private boolean selectable;
    private String[] selectedUserIds;

    public ChooseMembersAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Ids are lowercased and split on commas without trimming. For example, "A1,b2" becomes [a1,
     * b2], but "a1, b2" keeps a leading space on the second id. A null argument keeps the previous
     * array.
     */
    public void setSelectedUserIds(String selectedUserIds) {
        if (selectedUserIds != null) {
            this.selectedUserIds = selectedUserIds.toLowerCase().split(",");
        }
    }

    /**
     * Compares the lowercased userid, so with [a1, b2] a contact whose userid is "B2" counts as
     * selected.
     */
    public boolean isSelectedUser(ContactData item) {
        if (selectedUserIds != null) {
            return Arrays.asList(selectedUserIds).contains(item.getUserid().toLowerCase());
        }
        return false;
    }

    @Override
    protected void bindItem(BaseViewHolder helper, ContactData item) {
        super.bindItem(helper, item);
        RadioButton radioButton = (RadioButton) helper.getView(R.id.rb_check);
        if (selectable) {
            radioButton.setVisibility(View.VISIBLE);

            // Preselected users get the grey icon, and their checked state is not set; other users
            // mirror isSelected.
            if (isSelectedUser(item)) {
                radioButton.setBackgroundResource(R.drawable.icon_select_active_grey);
            } else {
                radioButton.setBackgroundResource(R.drawable.sel_cb_cloud);
                radioButton.setChecked(item.isSelected());
            }
        } else {
            radioButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactData o) {
        bindItem(helper, (ContactData) o);
    }
}
