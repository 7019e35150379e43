/*
 * Draws the chosen contacts and groups as avatar-only cells for the forward confirmation grid.
 * TYPE_MEMBER items must be ContactData and get an avatar from the user's photo and name.
 * TYPE_GROUP items must be EMGroupWrapper and get the team avatar from its members. No names or
 * checkboxes are bound.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.EMGroupWrapper;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class MemberPreviewAdapter extends BaseMultiItemQuickAdapter {

    /**
     * These values equal the item types 1 and 2 used by ChooseMultipleAdapter, so the same entity
     * list can feed both adapters.
     */
    public static final int TYPE_MEMBER = 1;
    public static final int TYPE_GROUP = 2;

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindItem(helper, (MultiItemEntity) o);
    }

    /**
     * Takes the initial items. MessageForwardActivity passes the current selection here and later
     * swaps in new selections with replaceData.
     */
    public MemberPreviewAdapter(List list) {
        super(list);
        addItemType(TYPE_MEMBER, R.layout.adapter_member_preview);
        addItemType(TYPE_GROUP, R.layout.adapter_group_chat_preview);
    }

    protected void bindItem(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case TYPE_MEMBER:
                ContactData memberItem = (ContactData) item;

                ImageUtils.showAvatar(mContext, memberItem.getUserphoto(), memberItem.getUsername(),
                        (ImageView) helper.getView(R.id.iv_userhead), (TextView) helper.getView(R.id.usericon_tv));
                break;

            case TYPE_GROUP:
                EMGroupWrapper wrapper = (EMGroupWrapper) item;
                Team group = wrapper.getGroup();
                ImageView ivAvatar = helper.getView(R.id.iv_avatar);
                ImageView singleAvatar = helper.getView(R.id.single_avatar);

                ImageUtils.setTeamAvatar(wrapper.getTeamMembers(), group, ivAvatar, singleAvatar);
                break;
        }
    }
}
