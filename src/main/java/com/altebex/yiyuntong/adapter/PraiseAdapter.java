/*
 * Binds one praise entry per row through the shared BaseListAdapter, showing the praising user's
 * avatar and name. The user is looked up in the local contact repository by the lowercased creator
 * id.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.adapter.BaseListAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Colleague;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.session.ContactRepository;

import java.util.List;

public class PraiseAdapter extends BaseListAdapter<Colleague.Praise> {

    public PraiseAdapter(Context context, List<Colleague.Praise> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    protected void bindView(ViewHolder holder, Colleague.Praise item, int position,ViewGroup parent) {
        ImageView ivPraise=holder.findView(R.id.iv_praise);
        TextView tvPraise=holder.findView(R.id.tv_praise);

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.bk_head)
                .error(R.mipmap.bk_head);
        ContactData user = ContactRepository.getContactByUserid(item.getCreateuser().toLowerCase());
        // With no matching contact, any pending image load is cleared so a recycled row cannot
        // show a stale photo. The default head is set and the raw creator id is shown as the name,
        // and the early return skips the photo load.
        if (user == null) {
            com.bumptech.glide.Glide.with(context).clear(ivPraise);
            ivPraise.setImageResource(R.mipmap.bk_head);
            tvPraise.setText(item.getCreateuser());
            return;
        }
        com.bumptech.glide.Glide.with(context).load("https://files.example/" +user.getUserphoto()+ "?x-oss-process=image/resize,w_250/format,png")
                .apply(options)
                .into(ivPraise);
        tvPraise.setText(user.getUsername());
    }
}
