/*
 * Shows the members of a shared team with avatar, name, post and role, and switches rows between a
 * read-only look and an edit mode. Member details come from the local LitePal contact table, keyed
 * by the signed-in user's dbcid from UserSession and the member's user id. In edit mode, non-admin
 * rows show a down arrow, can be swiped left to a delete menu and accept clicks on the role area.
 * Admin rows do none of this.
 */
package com.altebex.yiyuntong.adapter.cs;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.cs.CpcGroupShareUserRoleModels;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.RoundImageview;
import com.altebex.yiyuntong.widget.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

import org.litepal.crud.DataSupport;

public class TeamMemberAdapter extends BaseQuickAdapter<CpcGroupShareUserRoleModels, BaseViewHolder> {

    private boolean editMode;

    public TeamMemberAdapter(int layoutResId, @Nullable List<CpcGroupShareUserRoleModels> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, CpcGroupShareUserRoleModels item) {
        bindMember(helper, item);
    }

    protected void bindMember(BaseViewHolder helper, CpcGroupShareUserRoleModels item) {
        // The dbcid comes from the current session, not from the item, so members are matched only
        // within the signed-in user's dbcid.
        ContactData contactData = DataSupport.where("dbcid = ? and userid = ?", UserSession.getInstance().getUserData().getDbcid(), item.getUserId())
                .findFirst(ContactData.class);

        RoundImageview ivHead = (RoundImageview) helper.getView(R.id.iv_userhead); // 头像
        TextView usericonTv = (TextView) helper.getView(R.id.usericon_tv); // 头像text
        // Both branches write every field because holders are recycled. Without the else branch, a
        // member missing from the contact table would show the previous row's person.
        if (contactData != null) {
            String name = contactData.getUsername(); // 名字
            String postName = contactData.getPostName(); // 岗位
            ImageUtils.showAvatar(mContext, contactData.getUserphoto(), name, ivHead, usericonTv);
            helper.setText(R.id.title, name);
            helper.setGone(R.id.information_text, !TextUtils.isEmpty(postName));
            helper.setText(R.id.information_text, postName);
        } else {
            ivHead.setImageDrawable(null);
            usericonTv.setText("");
            helper.setText(R.id.title, "");
            helper.setGone(R.id.information_text, false);
            helper.setText(R.id.information_text, "");
        }

        helper.setText(R.id.tv_role_name, item.getRoleName());

        EasySwipeMenuLayout swipeMenuLayout = (EasySwipeMenuLayout) helper.getView(R.id.swipe_menu_layout);

        // Only a role code of exactly "admin" marks the row as admin. Any other code, null
        // included, is handled as an ordinary member.
        boolean admin = "admin".equals(item.getRoleCode());
        // 编辑模式下，显示箭头
        if (admin){
            // 管理员，不显示箭头和滑动
            helper.setGone(R.id.iv_arrow_down,false);
            swipeMenuLayout.setCanLeftSwipe(false);
        }else{
            // 普通成员，按编辑模式显示箭头并设置滑动
            helper.setGone(R.id.iv_arrow_down,editMode);
            swipeMenuLayout.setCanLeftSwipe(editMode);
        }


        if (!admin && editMode){
            // 编辑模式下，且不为管理员，才设置点击
            helper.addOnClickListener(R.id.ll_role_name);
        }

        // The delete button's click is registered on every row. It can only be reached by swiping,
        // which is off for admins and outside edit mode.
        helper.addOnClickListener(R.id.right_menu_delete);
    }

    /**
     * Stores the flag only. Existing rows pick up the new arrow, swipe and click state when they
     * are bound again.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
