/*
 * Binds each policy row: the name goes into a text view and the desk icon is loaded with Glide.
 * convert only delegates to the protected convertPolicy.
 */
package com.altebex.yiyuntong.activity.policy;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.PolicyModel;

import java.util.List;

public class PolicyShareSearchAdapter extends BaseQuickAdapter<PolicyModel, BaseViewHolder> {
    public PolicyShareSearchAdapter(int layoutResId, @Nullable List<PolicyModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PolicyModel item) {
        convertPolicy(helper, item);
    }

    protected void convertPolicy(BaseViewHolder helper, PolicyModel item) {
        helper.setText(R.id.tv_ment, item.getMentname());
        ImageView imageView = helper.getView(R.id.iv_ment);
        RequestOptions options = new RequestOptions().error(R.drawable.empty_photo).placeholder(R.drawable.empty_photo);
        // The icon URL is the base URL, a slash and the stored path, so a deskicon of "a.png"
        // loads base + "/a.png". empty_photo shows while the icon loads and if it fails.
        com.bumptech.glide.Glide.with(mContext).load(com.altebex.yiyuntong.net.ApiEndpoints.yiyuntongBaseUrl + "/" + item.getDeskicon()).apply(options).into(imageView);
    }
}
