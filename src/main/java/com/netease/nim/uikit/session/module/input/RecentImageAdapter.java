/*
 * Binds each recent photo to a grid cell. It loads the thumbnail from the item's content URI with
 * Glide and shows a checked or unchecked box from the item's choose flag. The tick is registered
 * as a child click, so the owning panel decides what a tap does.
 */
package com.netease.nim.uikit.session.module.input;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;

public class RecentImageAdapter extends BaseQuickAdapter<PhotoInfo, BaseViewHolder> {

    public RecentImageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoInfo item) {
        helper.getAdapterPosition();
        ImageView ivImg = helper.getView(R.id.iv_recent);
        ImageView ivCheck = helper.getView(R.id.iv_check);
        // The clickable area is v_check rather than the icon iv_check, and the panel's child-click
        // handler matches on this id.
        helper.addOnClickListener(R.id.v_check);
        // The box only mirrors the flag; the panel flips the flag and then calls notifyItemChanged
        // to redraw it.
        ivCheck.setBackgroundResource(item.isChoose() ? R.drawable.nim_contact_checkbox_checked_green : R.drawable.nim_contact_checkbox_unchecked);
        Glide.with(mContext).load(Uri.parse(item.getUriStr())).into(ivImg);
    }
}
