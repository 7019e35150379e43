/*
 * Builds the funnel chart legend: each row pairs a dot icon with the stage name and its formatted
 * count.
 */
package com.altebex.yiyuntong.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.NumberFormatUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.FunnelViewLegendModel;

public class FunnelViewLegendAdapter extends BaseQuickAdapter<FunnelViewLegendModel, BaseViewHolder> {
    public FunnelViewLegendAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunnelViewLegendModel item) {
        bindLegend(helper, item);
    }

    /**
     * Six dot drawables are cycled by row, so rows beyond the sixth reuse them from the start.
     */
    private int[] legendIcons = new int[]{
            R.drawable.crm_dash_board_dot_ab,
            R.drawable.crm_dash_board_dot_cd,
            R.drawable.crm_dash_board_dot_ef,
            R.drawable.crm_dash_board_dot_gh,
            R.drawable.crm_dash_board_dot_ij,
            R.drawable.crm_dash_board_dot_kl
    };

    protected void bindLegend(BaseViewHolder helper, FunnelViewLegendModel item) {
        int layoutPosition = helper.getLayoutPosition();
        // Layout position modulo six picks the dot. For example, row 7 gets 7 % 6 = 1, the second
        // drawable, the same as row 1.
        helper.setImageResource(R.id.iv_funnel_legend_icon, legendIcons[layoutPosition%legendIcons.length]);
        helper.setText(R.id.tv_funnel_legend_name, item.getbUserStage());
        // The count is formatted with the shared price pattern from NumberFormatUtils before
        // display.
        String count = NumberFormatUtils.formatWith(
                NumberFormatUtils.FormatPatterns.pricePattern, item.getbUserCount()
        );
        helper.setText(R.id.tv_funnel_legend_count, count);
    }
}
