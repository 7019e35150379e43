/*
 * Adapter for the recent list, which mixes contact rows (type 1) and group rows (type 2), each
 * with its own layout. Contact rows are drawn by CommonContactsAdapter.bindContact and get a
 * checkbox in selection mode, with host-preselected users shown as a fixed grey mark. Group rows
 * always show a checkbox bound to the wrapper's selected flag, whatever the selectable setting.
 * Preselected ids are stored lowercased and matched without regard to case.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.CommonContactsAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.EMGroupWrapper;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Arrays;

public class ChooseMultipleAdapter extends BaseMultiItemQuickAdapter {

    private boolean selectable;
    private String[] selectedUserIds;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Same parsing as ChooseMembersAdapter: the ids are lowercased and split on commas with no
     * trimming. A null argument leaves the old value.
     */
    public void setSelectedUserIds(String selectedUserIds) {
        if (selectedUserIds != null) {
            this.selectedUserIds = selectedUserIds.toLowerCase().split(",");
        }
    }

    /**
     * Only ContactData items can count as preselected. A group, or any item before ids are set,
     * returns false, so group rows stay toggleable.
     */
    public boolean isSelectedItem(MultiItemEntity item) {
        if (selectedUserIds != null && item instanceof ContactData) {
            return Arrays.asList(selectedUserIds).contains(((ContactData) item).getUserid().toLowerCase());
        }
        return false;
    }

    /**
     * Starts with an empty list, and data arrives later through replaceData. The type numbers must
     * match getItemType of the items, because the binding casts type 1 to ContactData and type 2
     * to EMGroupWrapper.
     */
    public ChooseMultipleAdapter() {
        super(new ArrayList<>());
        addItemType(1, R.layout.adapter_choose_member);
        addItemType(2, R.layout.adapter_choose_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindItem(helper, (MultiItemEntity) o);
    }

    protected void bindItem(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 1:
                ContactData memberItem = (ContactData) item;
                CommonContactsAdapter.bindContact(mContext, helper, memberItem);

                RadioButton radioButton = (RadioButton) helper.getView(R.id.rb_check);
                if (selectable) {
                    radioButton.setVisibility(View.VISIBLE);

                    // Preselected users get the grey icon, and their checked state is not set;
                    // other users mirror isSelected.
                    if (isSelectedItem(item)) {
                        radioButton.setBackgroundResource(R.drawable.icon_select_active_grey);
                    } else {
                        radioButton.setBackgroundResource(R.drawable.sel_cb_cloud);
                        radioButton.setChecked(memberItem.isSelected());
                    }
                } else {
                    radioButton.setVisibility(View.GONE);
                }
                break;

            case 2:
                EMGroupWrapper wrapper = (EMGroupWrapper) item;
                Team group = wrapper.getGroup();

                ImageView iv_avatar = (ImageView) helper.getView(R.id.iv_avatar);
                TextView tv_name = (TextView) helper.getView(R.id.group_name);
                ImageView singleAvatar = (ImageView) helper.getView(R.id.single_avatar);
                ImageUtils.setTeamAvatar(wrapper.getTeamMembers(), group, iv_avatar, singleAvatar);

                tv_name.setText(group.getName());

                // Groups skip both the selectable and the preselected checks: the box is always
                // drawn and mirrors the wrapper's flag.
                RadioButton rb_check = (RadioButton) helper.getView(R.id.rb_check);
                rb_check.setBackgroundResource(R.drawable.sel_cb_cloud);
                rb_check.setChecked(wrapper.isSelected());
                break;
        }
    }
}
