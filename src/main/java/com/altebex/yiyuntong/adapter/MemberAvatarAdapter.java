/*
 * Shows the members of a sale chance as a strip of avatars. Each member's user id is lowercased
 * and looked up in the local contacts first, then in the NIM user info provider. If neither knows
 * the user, the avatar falls back to the label "匿名" (anonymous) with no photo URL. setMembers
 * swaps the list and redraws.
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
import com.altebex.yiyuntong.model.SaleChanceDetailModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

public class MemberAvatarAdapter extends BaseAdapter {

    private Context context;
    private List<SaleChanceDetailModel.MemberBean> members;

    public MemberAvatarAdapter(Context context, List<SaleChanceDetailModel.MemberBean> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem returns null for it.
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members == null ? null : members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.customer_details_imageview_item, null);
        }
        SaleChanceDetailModel.MemberBean member = (SaleChanceDetailModel.MemberBean) getItem(position);
        ImageView avatarImageView = ViewFinder.findCachedView(convertView, R.id.iv_userhead);
        TextView nameTextView = ViewFinder.findCachedView(convertView, R.id.usericon_tv);
        // Both lookups use the lowercased user id with no company code appended.
        ContactData contact = ContactRepository.getContactByUserid(member.getUserid().toLowerCase());
        if (contact == null) {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(member.getUserid().toLowerCase());
            if (userInfo != null) {
                ImageUtils.showAvatar(context, userInfo.getAvatar(), userInfo.getName(), avatarImageView, nameTextView);
            } else {
                // The fallback label "匿名" is passed as the name, so the text avatar shows it
                // instead of the id.
                ImageUtils.showAvatar(context, "", "匿名", avatarImageView, nameTextView);
            }
        } else {
            ImageUtils.showAvatar(context, contact.getUserphoto(), contact.getUsername(), avatarImageView, nameTextView);
        }
        return convertView;
    }

    /**
     * Replaces the reference rather than copying it, then redraws right away.
     */
    public void setMembers(List<SaleChanceDetailModel.MemberBean> members) {
        this.members = members;
        notifyDataSetChanged();
    }
}
