/*
 * Binds one list row per form in the search results: the name with the search keyword highlighted,
 * the desk icon and, for forms whose type is not 301, an outstanding button. Taps on that button
 * go to the OutstandingClickListener given to the constructor, which FormSearchActivity uses to
 * open the outstanding list for that form.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class FormSearchAdapter extends BaseQuickAdapter<FormCategoryData, BaseViewHolder> {

    private OutstandingClickListener listener;
    /**
     * Empty until the search box changes. setKeyword only stores it, so rows show a new highlight
     * when they are next bound.
     */
    private String keyword = "";

    public FormSearchAdapter(@LayoutRes int layoutId, @Nullable List<FormCategoryData> data, OutstandingClickListener listener) {
        super(layoutId, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FormCategoryData item) {
        bindFormItem(helper, item);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    protected void bindFormItem(BaseViewHolder helper, FormCategoryData data) {
        helper.setText(R.id.tv_form_name, CommonUtils.highlightText(mContext.getResources().getColor(R.color.blue_3BBBED), data.getMentName(), keyword));
        ImageView iconView = helper.getView(R.id.iv_form_icon);
        ImageUtils.setDeskIcon(mContext, data, iconView);
        View outstandingView = helper.getView(R.id.tv_outstanding);
        // Type 301 forms get no outstanding button. Both branches set visibility because recycled
        // rows would otherwise keep the state of the form bound before.
        if (data.getType() == 301) {
            outstandingView.setVisibility(View.GONE);
        } else {
            outstandingView.setVisibility(View.VISIBLE);
            outstandingView.setOnClickListener(v -> onOutstandingTapped(data, v));
        }
    }

    /**
     * The tapped view is not used; only the row's form data is passed on.
     */
    private void onOutstandingTapped(FormCategoryData data, View v){
        listener.onOutstandingClick(data);
    }

    /**
     * Implemented by the screen hosting the list, and must be non-null whenever a visible
     * outstanding button can be tapped.
     */
    public interface OutstandingClickListener{
        void onOutstandingClick(FormCategoryData data);
    }
}
