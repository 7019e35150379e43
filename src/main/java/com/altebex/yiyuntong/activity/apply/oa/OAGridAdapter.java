/*
 * Binds the OA shortcut grid, showing each OABean's name and using its drawable resource as the
 * icon.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.OABean;

import java.util.List;

public class OAGridAdapter extends BaseQuickAdapter<OABean, BaseViewHolder> {
    public OAGridAdapter(int layoutId, @Nullable List<OABean> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OABean item) {
        bindOaItem(helper, item);
    }

    protected void bindOaItem(BaseViewHolder helper, OABean bean) {
        helper.setText(R.id.tv_oa_classify, bean.getName());
        ImageView imageView = helper.getView(R.id.iv_oa_icon);
        // The icon id is passed straight to setImageResource, so getIconRes must return an
        // existing drawable resource.
        imageView.setImageResource(bean.getIconRes());
    }
}
