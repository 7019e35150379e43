/*
 * Binds each item of an untyped list to a row by casting it to DMSProduct and showing its app name
 * in tv_condition, so every item in the list must be a DMSProduct.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DMSProduct;

import java.util.List;

public class ProductAdapter extends BaseQuickAdapter {

    public ProductAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindProductView(helper,(DMSProduct) item);
    }


    protected void bindProductView(BaseViewHolder helper, DMSProduct product) {

        helper.setText(R.id.tv_condition ,product.getAppname());

    }



}
