/*
 * Left-hand list of ChartGroup headers in which exactly one row, the one whose index equals
 * selectedPosition, is drawn as selected. Callers change that index through setSelectedPosition
 * and must refresh the list themselves, because the setter does not notify the adapter.
 */
package com.altebex.yiyuntong.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ChartGroup;

import java.util.List;

public class PolicyLeftAdapter extends BaseQuickAdapter<ChartGroup, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is highlighted until a caller sets another position.
     */
    private int selectedPosition;

    public PolicyLeftAdapter(int layoutResId, @Nullable List<ChartGroup> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChartGroup item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, ChartGroup item) {
        TextView tvLabel = holder.getView(R.id.label_text);
        tvLabel.setText(item.header);
        // Label width is capped at six ems.
        tvLabel.setMaxEms(6);

        TextView indicator = holder.getView(R.id.indicator);
        ConstraintLayout constraintLayout = holder.getView(R.id.item_layout);

        // The item's index comes from mData.indexOf. The selected row gets blue bold text, a
        // visible indicator and a white background; other rows get the normal text color and a
        // transparent background.
        if (selectedPosition == mData.indexOf(item)) {
            tvLabel.setTextColor(mContext.getResources().getColor(R.color.blue_3BBBED));
            tvLabel.getPaint().setFakeBoldText(true);
            indicator.setVisibility(View.VISIBLE);
            constraintLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            tvLabel.setTextColor(mContext.getResources().getColor(R.color.mail_main_text));
            tvLabel.getPaint().setFakeBoldText(false);
            indicator.setVisibility(View.INVISIBLE);
            constraintLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Only stores the index; call notifyDataSetChanged or similar afterwards so rows are redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
