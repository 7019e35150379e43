/*
 * Binds contact rows: a text avatar made from the contact name, the name, job and company, an
 * admin_text label shown only when the visible value is 1, and two buttons whose clicks go to the
 * host's item-child click listener.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.utils.ImageUtils;

public class CRMLinkmanAdapter extends BaseQuickAdapter {

    public CRMLinkmanAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindLinkman(helper, (CrmLinkmanBean) item);
    }

    protected void bindLinkman(BaseViewHolder helper, CrmLinkmanBean linkman) {
        ImageView ivHead = helper.getView(R.id.iv_userhead);
        TextView tvHead = helper.getView(R.id.usericon_tv);
        String linkmanName = "";
        // Null or empty contacts both become the empty string, so the avatar and name views always
        // receive a non-null string.
        if (TextUtils.isEmpty(linkman.getContacts())) {
            linkmanName = "";
        } else {
            linkmanName = linkman.getContacts();
        }
        // Uses showAvatar with an empty url, not the http-checking variant that the customer
        // adapters call.
        ImageUtils.showAvatar(mContext, "", linkmanName, ivHead, tvHead);
        helper.setText(R.id.tv_name, linkmanName);
        helper.setText(R.id.tv_post, linkman.getJob());
        helper.setText(R.id.tv_company, linkman.getCompanyname());
        // Any value other than 1 makes admin_text GONE, which also resets rows reused from a
        // contact where the label was shown.
        if (linkman.getVisible() == 1) {
            helper.setGone(R.id.admin_text, true);
        } else {
            helper.setGone(R.id.admin_text, false);
        }

        helper.addOnClickListener(R.id.iv_message);
        helper.addOnClickListener(R.id.call_btn);

    }
}
