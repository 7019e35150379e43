/*
 * Binds a sectioned list of ChartGroup entries: header rows show a label with an optional count
 * and gray band, and item rows show the wrapped model's name and icon. Both callbacks cast to
 * ChartGroup, so every entry must be that type. Rows set no click handlers here. scrollToPosition
 * pins an entry to the top.
 */
package com.altebex.yiyuntong.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ChartGroup;

import java.util.List;

public class PolicyShareListAdapter extends BaseSectionQuickAdapter {
    public PolicyShareListAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        ChartGroup chartGroup = (ChartGroup) item;
        bindHeader(helper, chartGroup);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        ChartGroup chartGroup = (ChartGroup) o;
        bindItem(helper, chartGroup);
    }

    /**
     * Header "Sales" with childCount 2 reads "Sales (2)", and with 0 the count is left off;
     * headIndex 0 hides gray_head.
     */
    protected void bindHeader(BaseViewHolder helper, ChartGroup item) {
        View grayHeadView = helper.getView(R.id.gray_head);
        TextView labelTv = helper.getView(R.id.label_text);
        if (item.childCount > 0) {
            labelTv.setText(item.header + " (" + item.childCount + ")");
        } else {
            labelTv.setText(item.header);
        }

        if (item.headIndex == 0) {
            grayHeadView.setVisibility(View.GONE);
        } else {
            grayHeadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills tv_ment and loads the icon from the fixed host plus deskicon, with empty_photo shown
     * while loading and on failure.
     */
    protected void bindItem(BaseViewHolder helper, ChartGroup item) {
        helper.setText(R.id.tv_ment, item.t.getMentname());
        ImageView iv = helper.getView(R.id.iv_ment);
        RequestOptions options = new RequestOptions().error(R.drawable.empty_photo)
                .placeholder(R.drawable.empty_photo);
        Glide.with(mContext)
                 .load("https://cdn.example/" + item.t.getDeskicon())
                .apply(options)
                .into(iv);
    }

    /**
     * Assumes a LinearLayoutManager on the attached RecyclerView. Offset 0 aligns entry p, counted
     * with headers included, with the top edge.
     */
    public void scrollToPosition(int p) {
        LinearLayoutManager lm = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        lm.scrollToPositionWithOffset(p, 0);
    }
}
