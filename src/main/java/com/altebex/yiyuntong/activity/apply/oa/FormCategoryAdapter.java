/*
 * Binds each form category as a name header over a nested four-column grid of its forms, capped at
 * seven forms plus a trailing more cell. Taps and long presses in a grid go to the
 * OnCategoryClickListener. A tap on the more cell reports the whole category, and any other tap or
 * long press reports the form at that position.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.FormMainClass;

import java.util.ArrayList;
import java.util.List;

public class FormCategoryAdapter extends BaseQuickAdapter<FormMainClass, BaseViewHolder> {
    /**
     * Stays null when the adapter is built with the layout-only constructor.
     */
    private OnCategoryClickListener listener;

    public FormCategoryAdapter(int layoutResId, @Nullable List<FormMainClass> data, OnCategoryClickListener listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    public FormCategoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormMainClass category) {
        List<FormCategoryData> forms = category.getSubclasses();
        TextView tvCategoryName = helper.getView(R.id.tv_category);
        tvCategoryName.setTag(helper.getLayoutPosition());
        // A category with no forms hides its header but still gets an empty grid.
        if (forms.size() == 0) {
            tvCategoryName.setVisibility(View.GONE);
        } else {
            tvCategoryName.setVisibility(View.VISIBLE);
            tvCategoryName.setText(category.getTypename());
        }
        RecyclerView gridView = helper.getView(R.id.rv_subclass);
        gridView.setTag(helper.getLayoutPosition());
        // A new layout manager and grid adapter are created on every bind, including for recycled
        // rows.
        gridView.setLayoutManager(new GridLayoutManager(mContext, 4));
        List<FormCategoryData> latestVisits = new ArrayList<>();
        // With 10 forms, the first 7 are kept and the more cell makes 8 cells, two full rows of
        // four. With 5 forms, all 5 show and there is no more cell. Exactly 7 forms also get the
        // more cell.
        if (forms.size() > 7) {
            latestVisits.addAll(forms.subList(0, 7));
        } else {
            latestVisits.addAll(forms);
        }
        // A full row of seven forms gets an extra "more" cell at position 7
        if(latestVisits.size() == 7) {
            FormCategoryData more = new FormCategoryData();
            more.setMore(true);
            latestVisits.add(more);
        }
        FormGridAdapter adapter = new FormGridAdapter(R.layout.adapter_form_grid, latestVisits);
        gridView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(category, adapter1, view, position));
        adapter.setOnItemLongClickListener((adapter12, view, position) -> onItemLongClick(adapter12, view, position));
    }

    private void onItemClick(FormMainClass category, BaseQuickAdapter adapter, View view, int position) {
        // Index 7 exists only in the 8-cell lists that end with the more cell, so this test
        // identifies it.
        if (position == 7) {
            listener.onCategoryMoreClick(category);
        } else {
            listener.onFormClick((FormCategoryData) adapter.getData().get(position));
        }
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // A long press on the more cell passes its placeholder entry too.
        listener.onFormLongClick((FormCategoryData) adapter.getData().get(position));
        return false;
    }


    public interface OnCategoryClickListener {
        void onFormClick(FormCategoryData form);

        void onCategoryMoreClick(FormMainClass category);

        void onFormLongClick(FormCategoryData form);
    }
}
