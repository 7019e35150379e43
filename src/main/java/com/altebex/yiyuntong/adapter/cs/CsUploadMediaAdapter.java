/*
 * Binds a grid of picked media. Glide loads each item's uri into the picture with a crossfade, a
 * play badge appears only for type 2, and the check image follows isChecked. Only the check icon
 * is registered for child clicks, so the host toggles isChecked and notifies to redraw it.
 */
package com.altebex.yiyuntong.adapter.cs;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CFileModel;

/*
* 图片和视频上传适配器
* */
public class CsUploadMediaAdapter extends BaseQuickAdapter<CFileModel, BaseViewHolder> {

    public CsUploadMediaAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CFileModel item) {
        bindMedia(helper, item);
    }

    protected void bindMedia(BaseViewHolder helper, CFileModel item) {
        ImageView iv_pic = helper.getView(R.id.iv_pic);
        com.bumptech.glide.Glide.with(mContext).load(item.getUri()).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(iv_pic);
        // In this library setVisible switches between VISIBLE and INVISIBLE, so the badge keeps
        // its space when hidden.
        helper.setVisible(R.id.iv_play, item.getType() == 2);
        if (item.isChecked()) {
            helper.setImageResource(R.id.iv_check, R.mipmap.cb_image_and_video_selected);
        } else {
            helper.setImageResource(R.id.iv_check, R.mipmap.cb_image_and_video_no_selected);
        }
        helper.addOnClickListener(R.id.iv_check);
    }

}
