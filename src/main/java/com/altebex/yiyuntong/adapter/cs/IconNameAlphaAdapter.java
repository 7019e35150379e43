/*
 * Binds icon-and-name option tiles whose background tint shows whether each option can be used.
 * Every bound row fills its icon, name and background from one model item.
 */
package com.altebex.yiyuntong.adapter.cs;

import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.IconNameAlphaModel;

import java.util.List;

public class IconNameAlphaAdapter extends BaseQuickAdapter<IconNameAlphaModel, BaseViewHolder> {


    public IconNameAlphaAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, IconNameAlphaModel item) {
        bindIconName(helper, item);
    }

    /**
     * Enabled items get the full mail_blue_text background. Disabled items get the same color with
     * its alpha set to 122 of 255, a little under half opacity. The background view's enabled flag
     * follows the item as well, so a disabled tile is both dimmed and not enabled.
     */
    protected void bindIconName(BaseViewHolder helper, IconNameAlphaModel item) {
        ((ImageView) helper.getView(R.id.iv_icon)).setImageResource(item.getIcon());
        helper.setText(R.id.iv_name,item.getName());
        if (item.isEnable()){
            helper.setBackgroundColor(R.id.ll_option_background,mContext.getResources().getColor(R.color.mail_blue_text));
        }else{
            helper.setBackgroundColor(R.id.ll_option_background, ColorUtils.setAlphaComponent(mContext.getResources().getColor(R.color.mail_blue_text),122));
        }
        helper.getView(R.id.ll_option_background).setEnabled(item.isEnable());

    }
}
