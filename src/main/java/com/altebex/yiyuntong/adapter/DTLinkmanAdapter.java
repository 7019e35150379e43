/*
 * Binds customer contacts with an avatar drawn from the name, the name, the post, and one company
 * string shared by all rows. An admin marker is added for type 1. Message and call buttons are
 * registered for child clicks.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DisLinkmanMore;
import com.altebex.yiyuntong.utils.ImageUtils;

public class DTLinkmanAdapter extends BaseQuickAdapter<DisLinkmanMore, BaseViewHolder> {

    /**
     * One value for every row, empty by default.
     */
    private String company = "";

    @Override
    protected void convert(BaseViewHolder helper, DisLinkmanMore item) {
        bindItem(helper, item);
    }

    public DTLinkmanAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindItem(BaseViewHolder helper, DisLinkmanMore item) {
        ImageView iv_userhead = helper.getView(R.id.iv_userhead);
        TextView usericon_tv = helper.getView(R.id.usericon_tv);
        // A null name becomes an empty string for both the avatar and the name text.
        String linkman = TextUtils.isEmpty(item.getLinkman()) ? "" : item.getLinkman();
        ImageUtils.showAvatar(mContext, "", linkman, iv_userhead, usericon_tv);
        helper.setText(R.id.tv_name, linkman);
        helper.setText(R.id.tv_post, item.getPostname());
        helper.setText(R.id.tv_company, company);

        // Only type 1 shows the admin marker; any other type hides it.
        if (item.getType() == 1) {
            helper.setGone(R.id.admin_text, true);
        } else {
            helper.setGone(R.id.admin_text, false);
        }
        helper.addOnClickListener(R.id.iv_message);
        helper.addOnClickListener(R.id.call_btn);
    }

    /**
     * Applies to rows bound after the call.
     */
    public void setCompany(String company) {
        this.company = company;
    }
}
