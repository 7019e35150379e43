/*
 * Binds each Vote into a list card: creator name and avatar, start date, title, total votes, a
 * state icon, an action label, and one inflated row per option with a proportional bar. Each
 * card's clickable views carry the item's layout position as a tag, which the click handlers read
 * back. Vote and delete taps go to a VoteActionListener set by the host. The expand toggle flips
 * the Vote's expanded flag and rebinds the item, and option rows open VoterStatisticsActivity for
 * that option.
 */
package com.altebex.yiyuntong.activity.main.colleague.vote;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class VoteListAdapter extends BaseCompatAdapter {
    /**
     * Shared by every option row inflated in one bind; it is rebuilt at the start of each
     * bindVote.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Items are cast to Vote, so the adapter's data must hold only Vote objects.
        bindVote(baseViewHolder, ((Vote) o));
    }
    private VoteActionListener listener;

    /**
     * Above this many options the expand/collapse toggle appears; collapsed cards show the first
     * three options.
     */
    private final static int MAX_VISIBLE_OPTIONS = 3;

    public VoteListAdapter(int layoutResId, @Nullable List<Vote> data) {
        super(layoutResId, data);
    }

    public VoteListAdapter(int layoutResId) {
        super(layoutResId);
    }
    private void initItemLayoutParams(){
        itemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        // A one-dp top margin separates the stacked option rows.
        itemLayoutParams.setMargins(0, DensityUtils.dpToPx(mContext, 1),0,0);
    }
    //填充数据
    protected void bindVote(BaseViewHolder helper, final Vote vote) {
        initItemLayoutParams();
        // Stored as the tag of the delete, vote and toggle views so their handlers know which item
        // was tapped.
        final int layoutPosition = helper.getLayoutPosition();

        View vDelete = helper.getView(R.id.v_delete);
        vDelete.setTag(layoutPosition);
        ImageView ivUserIcon = helper.getView(R.id.iv_user_icon);
        ImageView ivState = helper.getView(R.id.iv_vote_state);
        TextView tvUserIcon = helper.getView(R.id.tv_user_icon);
        TextView tvCreateUser = helper.getView(R.id.tv_creator_name);
        TextView tvCreateDate = helper.getView(R.id.tv_create_date);
        TextView tvSubject = helper.getView(R.id.tv_subject);
        TextView tvPoll = helper.getView(R.id.tv_poll);
        View vPreviewEnd = helper.getView(R.id.v_preview);
        LinearLayout llayOptions = helper.getView(R.id.llay_options);
        final TextView tvVote = helper.getView(R.id.tv_vote);
        final TextView tvAll = helper.getView(R.id.tv_all);
        tvAll.setTag(layoutPosition);

        // Ended votes always offer results. Open votes show "view" if the current user already
        // voted, otherwise "vote now".
        if (vote.isEnd()){
            tvVote.setText("投票截止，查看结果");
        }else {
            tvVote.setText(VoteHelper.isVotedByMe(vote)? "查看":"立即投票");
        }

        tvVote.setTag(layoutPosition);
        tvVote.setOnClickListener(v -> onVoteClick(v));

        // Delete is offered only to the vote's creator, with ids matched ignoring case.
        if (UserSession.getInstance().getUserData().getUserid().equalsIgnoreCase(vote.getCreateuser())){
            vDelete.setVisibility(View.VISIBLE);
            vDelete.setOnClickListener(v -> onDeleteClick(v));
        }else {
            vDelete.setVisibility(View.GONE);
        }

        vPreviewEnd.setVisibility(View.VISIBLE);

        llayOptions.setVisibility(View.VISIBLE);
        // Card views are reused, so option rows from the previous bind are removed before new ones
        // are added.
        llayOptions.removeAllViews();
        List<Vote.Option> options = vote.getOaVoteoptions();

        if (options.size() > MAX_VISIBLE_OPTIONS){
            tvAll.setVisibility(View.VISIBLE);
            if (vote.isExpanded()){
                tvAll.setText("收起");
            }else {
                tvAll.setText("全部选项");
            }
            tvAll.setOnClickListener(v -> onToggleExpand(vote,v));
        }else {
            tvAll.setVisibility(View.GONE);
        }
        for (int i = 0; i < options.size(); i++){
            Vote.Option option = options.get(i);
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_vote_detail, null);
            View vRate = itemView.findViewById(R.id.v_rate);
            View vOther = itemView.findViewById(R.id.v_other);
            TextView tvPoll2 = itemView.findViewById(R.id.tv_poll);
            tvPoll2.setText(option.getCount() + "票");
            itemView.setLayoutParams(itemLayoutParams);

            // The bar is split by weights. With 10 total votes and an option holding 3, the filled
            // part gets weight 3 and the rest weight 7, so it spans 30% of the row. With no votes,
            // both weights are 0.
            int count = VoteHelper.countVotes(vote);
            LinearLayout.LayoutParams paramsRate = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            paramsRate.weight = option.getCount();
            LinearLayout.LayoutParams paramsOther = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            paramsOther.weight = count - option.getCount();

            vRate.setLayoutParams(paramsRate);
            vOther.setLayoutParams(paramsOther);
            TextView tvNum = itemView.findViewById(R.id.tv_number);
            tvNum.setText(String.valueOf((i+1)+"."));
            TextView tvName = itemView.findViewById(R.id.tv_option);
            tvName.setText(option.getOptionname());

            itemView.setOnClickListener(v -> openVoterStatistics(option,v));
            llayOptions.addView(itemView);
            // Collapsed cards stop after index 2, the third option.
            if (!vote.isExpanded() && i == 2) break;
        }


        ivState.setImageResource(vote.isEnd() ? R.drawable.ic_vote_finished : R.drawable.ic_vote_underway);
        // The contact is looked up by the lower-cased creator id. If none is found, the name and
        // avatar are not set in this bind.
        ContactData contactData = ContactRepository.getContactByUserid(vote.getCreateuser().toLowerCase());
        if (contactData != null) {
            tvCreateUser.setText(contactData.getUsername());
            ImageUtils.showAvatar(mContext, contactData.getUserphoto(), contactData.getUsername(), ivUserIcon, tvUserIcon);
        }

        // starttime is parsed as a long and formatted as a year-month-day date.
        tvCreateDate.setText(DateUtils.formatDate(Long.valueOf(vote.getStarttime()), "yyyy-MM-dd"));
        tvSubject.setText(vote.getTitle());
        tvPoll.setText("共" + VoteHelper.countVotes(vote) + "票");
    }

    private void onVoteClick(View v){
        if (listener != null){
            // If no listener is set, vote taps do nothing.
            listener.onVoteClicked(v, (int)v.getTag());
        }
    }

    private void onDeleteClick(View v){
        // Passes the whole backing list so the listener can take the item at the tagged position.
        listener.onDeleteClicked(mData,(int)v.getTag());
    }

    private void onToggleExpand(Vote vote,View v){
        // Expansion state lives on the Vote model, so it persists across rebinds;
        // notifyItemChanged reruns bindVote for that position.
        vote.setExpanded(!vote.isExpanded());
        notifyItemChanged((int)v.getTag());
    }

    private void openVoterStatistics(Vote.Option option,View v){
            Intent intent = new Intent(mContext, VoterStatisticsActivity.class);
            // The key is the option class's simple name, which VoterStatisticsActivity reads back.
            intent.putExtra(Vote.Option.class.getSimpleName(),option);
            mContext.startActivity(intent);
    }

    public void setListener(VoteActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to handle vote and delete actions outside the adapter.
     */
    public interface VoteActionListener{
        public void onVoteClicked(View v,int position);
        public void onDeleteClicked(List<Vote> data,int position);
    }
}
