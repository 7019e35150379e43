/*
 * Shows pending form items from a PendingFormView presenter, each with creation date, title, and
 * the creator's name and avatar. The creator is looked up in three steps. First comes the local
 * contact store for the session's company, then the NIM user info provider with an account id
 * built from creator and company code, and finally an anonymous default. Rows whose title contains
 * "加入申请" hide the message area.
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
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.CustomizePendingFormData;
import com.altebex.yiyuntong.mvp.contract3.PendingFormView;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class PendingFormAdapter extends BaseAdapter {
    private Context context;
    /**
     * The presenter holds the list; count and items are read from it on every call.
     */
    private PendingFormView presenter;

    public PendingFormAdapter(Context context,PendingFormView presenter) {
        this.context = context;
        this.presenter = presenter;
    }
    @Override
    public int getCount() {
        return presenter.getPendingCount();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    public CustomizePendingFormData getItemData(int position) {
        return presenter.getPending(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(context, R.layout.fromlistitemset, null);
        CustomizePendingFormData item = getItemData(position);
        TextView tv_item_hour = ViewFinder.findCachedView(convertView, R.id.tv_item_hour);
        tv_item_hour.setText(item.getCreateDate());
        // The creator id is lowercased before the lookup; a null result sends the row to the
        // fallbacks below.
        ContactData contactData = ContactRepository.findContact(UserSession.getInstance().getUserData().getCompanycode(), item.getCreateUser().toLowerCase());
        ImageView mImageAvatar = ViewFinder.findCachedView(convertView,R.id.iv_item_status);
        TextView emptyAvatar = ViewFinder.findCachedView(convertView,R.id.empty_avatar);
        TextView tvUserName = ViewFinder.findCachedView(convertView,R.id.tv_username);
        if (contactData != null){
            tvUserName.setText(contactData.getUsername());
            ImageUtils.showAvatar(context, contactData.getUserPhoto(), contactData.getUsername(), mImageAvatar, emptyAvatar);
        } else {
            // Example: creator "U01" and company code "C9" give the account id "u01_c9".
            String id = (item.getCreateUser() + "_" + UserSession.getInstance().getUserData().getCompanycode()).toLowerCase();
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(id);
            if (userInfo!=null){
                tvUserName.setText(userInfo.getName());
                ImageUtils.showAvatar(context, userInfo.getAvatar(), userInfo.getName(), mImageAvatar, emptyAvatar);
            } else {
                // With no user info at all, the default head image is loaded, the empty-avatar
                // view is hidden and the name is shown as "匿名".
                Glide.with(context).load(R.mipmap.bk_head).into(mImageAvatar);
                emptyAvatar.setVisibility(View.INVISIBLE);
                tvUserName.setText("匿名");
            }
        }
        TextView item_title = ViewFinder.findCachedView(convertView, R.id.tv_item_title);
        item_title.setText(item.getTitle());

        // Visibility is set in both branches so a reused row does not keep the message area hidden
        // from an earlier join-request item.
        if (item.getTitle().contains("加入申请")){
            ViewFinder.findCachedView(convertView,R.id.ll_msgs).setVisibility(View.GONE);
        } else {
            ViewFinder.findCachedView(convertView,R.id.ll_msgs).setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
