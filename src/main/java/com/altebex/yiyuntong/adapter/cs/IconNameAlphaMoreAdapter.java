/*
 * Binds icon-and-name option rows, marking unavailable options by fading the name text rather than
 * tinting a background.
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

public class IconNameAlphaMoreAdapter extends BaseQuickAdapter<IconNameAlphaModel, BaseViewHolder> {


    public IconNameAlphaMoreAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, IconNameAlphaModel item) {
        bindIconNameMore(helper, item);
    }

    /**
     * Enabled items show the name in full mail_main_text color, and disabled ones use that color
     * with alpha 122 of 255. Both branches set the color, so a recycled row never keeps the tint
     * of the item it showed before. The option background's enabled flag mirrors the item.
     */
    protected void bindIconNameMore(BaseViewHolder helper, IconNameAlphaModel item) {
        ((ImageView) helper.getView(R.id.iv_icon)).setImageResource(item.getIcon());
        helper.setText(R.id.iv_name,item.getName());
        if (item.isEnable()){
            helper.setTextColor(R.id.iv_name,mContext.getResources().getColor(R.color.mail_main_text));
        }else{
            helper.setTextColor(R.id.iv_name, ColorUtils.setAlphaComponent(mContext.getResources().getColor(R.color.mail_main_text),122));
        }
        helper.getView(R.id.ll_option_background).setEnabled(item.isEnable());

    }
}
