/*
 * Binds contact rows with name, post, avatar and a tag/company line. That line depends on the
 * contact type and on whether the contact shares the session user's unit (dbcid). The static
 * bindContact does all of this, so any holder with these view ids can reuse it. The instance
 * bindItem calls it and then hides tag and company when the flags are off. Company names arrive
 * asynchronously per account and are written only if the row still shows the same contact.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.nim.utils.NimUserInfoHelper;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;

/**
 * 联系人
 */
public class CommonContactsAdapter extends BaseCompatAdapter<ContactData, BaseViewHolder> {

    /**
     * Both flags default to true and are read at bind time, so a change affects only rows bound
     * after it.
     */
    private boolean showCompany = true;
    private boolean showTag = true;


    @Override
    protected void convert(BaseViewHolder helper, ContactData item) {
        bindItem(helper, item);
    }

    public CommonContactsAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setShowCompany(boolean showCompany) {
        this.showCompany = showCompany;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    /**
     * bindContact makes tag and company visible again, so the flags must be applied after it to
     * take effect.
     */
    protected void bindItem(BaseViewHolder helper, ContactData item) {
        bindContact(mContext, helper, item);
        TextView tv_tag = helper.getView(R.id.tv_tag);
        TextView tv_company = helper.getView(R.id.tv_company);
        if (!showTag) {
            tv_tag.setVisibility(View.GONE);
        }
        if (!showCompany) {
            tv_company.setVisibility(View.GONE);
        }
    }



    public static void bindContact(Context context, BaseViewHolder helper, ContactData item) {
        helper.setText(R.id.tv_name, item.getUsername());
        TextView tv_post = helper.getView(R.id.tv_post);
        // The post is hidden when the post name is empty. It is also hidden when the contact
        // shares the session user's unit and isLoggedIn() is false. Example: same dbcid, not
        // logged in, post 经理 gives hidden; different dbcid with post 经理 gives shown.
        if ((UserSession.getInstance().getUserData().getDbcid().equals(item.getDbcid())
                && !UserSession.getInstance().isLoggedIn() && !TextUtils.isEmpty(item.getPostName()))
                || TextUtils.isEmpty(item.getPostName())) {
            tv_post.setVisibility(View.GONE);
        } else {
            tv_post.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_post, item.getPostName());
        }
        //头像
        ImageView iv_userhead = helper.getView(R.id.iv_userhead);
        TextView usericon_tv = helper.getView(R.id.usericon_tv);
        ImageUtils.showAvatar(context, item.getUserPhoto(), item.getUsername(), iv_userhead, usericon_tv);

        TextView tv_tag = helper.getView(R.id.tv_tag);
        TextView tv_company = helper.getView(R.id.tv_company);
        // Layouts lacking either the tag or the company view skip this block and show only name,
        // post and avatar.
        if (null != tv_tag && null != tv_company) {
            tv_tag.setVisibility(View.VISIBLE);
            tv_company.setVisibility(View.VISIBLE);
            switch (item.getType()) {
                // Type "1" gets the customer tag and type "2" the supplier tag. Both also load the
                // short company name.
                case "1": {
                    tv_tag.setText("客户");
                    tv_tag.setTextColor(context.getResources().getColor(R.color.white));
                    tv_tag.setBackgroundResource(R.drawable.shape_tag_customer);
                    setShortCompany(tv_company, item);
                }
                break;
                case "2": {
                    tv_tag.setText("供应商");
                    tv_tag.setTextColor(context.getResources().getColor(R.color.white));
                    tv_tag.setBackgroundResource(R.drawable.shape_tag_supplier);
                    setShortCompany(tv_company, item);
                }
                break;
                // Other types show no tag. The company is shown only for contacts outside the
                // session user's unit.
                default:
                    tv_tag.setVisibility(View.GONE);
                    tv_company.setVisibility(View.GONE);
                    //非本人单位
                    if (!UserSession.getInstance().getUserData().getDbcid().equals(item.getDbcid())) {
                        tv_company.setVisibility(View.VISIBLE);
                        setShortCompany(tv_company, item);
                    }
                    break;
            }
        }

    }

    private static void setShortCompany(TextView tv_company, ContactData item) {
        // A late answer is applied only while the row still shows the same contact.
        tv_company.setText("");
        // The item is stored under the tv_company key and compared by reference in the callback,
        // so answers for a contact the row no longer shows are dropped.
        tv_company.setTag(R.id.tv_company, item);
        NimUserInfoHelper.getShortCompany(item.getAccount(), company -> {
            if (tv_company.getTag(R.id.tv_company) == item)
                setCompanyText(tv_company, company);
        });
    }

    private static void setCompanyText(TextView tv_company, String company) {
        tv_company.setText("@" + company);
    }
}
