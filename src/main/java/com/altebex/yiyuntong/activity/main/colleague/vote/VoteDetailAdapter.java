/*
 * Draws each option of one Vote in one of two modes. If the vote has ended or the user has voted,
 * a row shows the count and a proportional bar; otherwise it shows a checkbox. In single-choice
 * mode the pick is kept in selectedPosition and mirrored into each option's checked flag. In
 * multi-choice mode each option's checked flag is toggled directly. VoteDetailActivity reads both
 * when the vote button is tapped.
 */
package com.altebex.yiyuntong.activity.main.colleague.vote;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Vote;

public class VoteDetailAdapter extends BaseQuickAdapter<Vote.Option, BaseViewHolder> {
    /**
     * -1 means nothing picked. Otherwise it holds the layout position of the picked row, which is
     * also its index in the option list.
     */
    private int selectedPosition = -1;
    private Vote vote;

    public VoteDetailAdapter(int layoutId, @Nullable Vote vote) {
        super(layoutId, vote.getOaVoteoptions());
        this.vote = vote;
    }

    @Override
    protected void convert(BaseViewHolder helper, Vote.Option item) {
        bindOption(helper, item);
    }

    protected void bindOption(BaseViewHolder helper, Vote.Option item) {
        // The layout position serves as the data index in onMultiChoiceClick and as the number
        // shown before the option text.
        int pos = helper.getLayoutPosition();
        final CheckBox checkBox = helper.getView(R.id.cb_vote);
        View itemView = helper.itemView;
        LinearLayout rateLayout = helper.getView(R.id.llay_rate);
        View rateView = helper.getView(R.id.v_rate);
        View otherView = helper.getView(R.id.v_other);
        TextView pollText = helper.getView(R.id.tv_poll);
        View optionBg = helper.getView(R.id.v_vote_option);
        // onMultiChoiceClick reads this tag back to find which option was tapped.
        helper.itemView.setTag(pos);

        // 把投票条绘制出来
        int count = VoteHelper.countVotes(vote);
        if (vote.isEnd() || VoteHelper.isVotedByMe(vote)) {
            // 隐藏复选按钮
            checkBox.setVisibility(View.GONE);
            pollText.setVisibility(View.VISIBLE);
            // 显示票数
            pollText.setText(item.getCount() + "票");
            // 显示投票条
            rateLayout.setVisibility(View.VISIBLE);
            // Each weight is an option's share of the total. Example: 10 votes in total and 3 for
            // this option give weights 3:7, so the bar fills 30% of the row.
            LinearLayout.LayoutParams rateParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            rateParams.weight = item.getCount();
            LinearLayout.LayoutParams otherParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            otherParams.weight = count - item.getCount();
            // 比例条
            rateView.setLayoutParams(rateParams);
            // 剩余比例条
            otherView.setLayoutParams(otherParams);
        } else {
            // The gray option background is set only in this voting-mode branch.
            optionBg.setBackgroundColor(mContext.getResources().getColor(R.color.gray_ECECEC));
            rateLayout.setVisibility(View.INVISIBLE);
            pollText.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.VISIBLE);

            if (vote.getVotetype().equals("0")) { // 单选
                checkBox.setChecked(pos == selectedPosition);
                itemView.setOnClickListener((v) -> onSingleChoiceClick(pos, checkBox, v));
            } else { // 多选
                checkBox.setChecked(item.isChecked());
                itemView.setOnClickListener((v) -> onMultiChoiceClick(checkBox, v));
            }
        }
        helper.<TextView>getView(R.id.tv_number).setText(String.valueOf((pos + 1) + "."));
        helper.<TextView>getView(R.id.tv_option).setText(item.getOptionname());
    }

    private void onSingleChoiceClick(int pos, CheckBox checkBox, View v) {
        // Tapping the row that is already picked does nothing, so single choice can't be cleared.
        // A new pick ticks this box directly and redraws the old row with payload 0 so its box is
        // cleared. It then sets only the new option's checked flag to true.
        if (selectedPosition != pos) {
            checkBox.setChecked(true);
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition, 0);
            }
            selectedPosition = pos;
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setChecked(i == selectedPosition);
            }
        }
    }

    private void onMultiChoiceClick(CheckBox checkBox, View v) {
        // The box and the option's flag are both flipped, then every row is redrawn from the
        // flags.
        Vote.Option item = mData.get((Integer) v.getTag());
        checkBox.setChecked(!item.isChecked());
        item.setChecked(!item.isChecked());
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
