package com.altebex.yiyuntong.activity.main.colleague;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.utils.recyclerview.CustomLoadMoreView;

import java.util.List;

/**
 * Every constructor calls initDefaults, so each adapter starts with the custom load-more footer,
 * load-more enabled and the load animation.
 */
public abstract class BaseCompatAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseCompatAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        initDefaults();
    }


    public BaseCompatAdapter(@Nullable List<T> data) {
        super(data);
        initDefaults();
    }

    public BaseCompatAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        initDefaults();
    }


    @Override
    public void onBindViewHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);


    }

    /**
     * Also called from onDataCleared to restore these settings after a reset.
     */
    public void initDefaults() {
        setLoadMoreView(new CustomLoadMoreView());
        setEnableLoadMore(true);
        openLoadAnimation();
    }
}
