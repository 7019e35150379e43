/*
 * Binds each voter of a vote option to a row showing avatar, name and vote time. The contact is
 * looked up by the session user's company code and the voter's lowercased userid. The time line is
 * hidden when no creation time is set.
 */
package com.altebex.yiyuntong.activity.main.colleague.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class VoterStatisticsAdapter extends BaseQuickAdapter<Vote.Option.VoteUser, BaseViewHolder> {

	public VoterStatisticsAdapter(int layoutResId, @Nullable List<Vote.Option.VoteUser> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, Vote.Option.VoteUser item) {
		convertVoter(helper, item);
	}

	protected void convertVoter(BaseViewHolder helper, Vote.Option.VoteUser voter) {
		ImageView icon = (ImageView) helper.getView(R.id.iv_user_icon);
		TextView iconText = (TextView) helper.getView(R.id.tv_user_icon);
		TextView username = (TextView) helper.getView(R.id.tv_username);
		TextView votetime = (TextView) helper.getView(R.id.tv_vote_date);

		// This requires a session with user data and a voter with a non-null id and userid, since
		// each is dereferenced here.
		ContactData user = ContactRepository.findContact(UserSession.getInstance().getUserData().getCompanycode(), voter.getId().getUserid().toLowerCase());
		// For an unknown voter the icon and name views are cleared, so a recycled row shows no
		// earlier content.
		if (null != user){
			ImageUtils.showAvatar(mContext, user.getUserphoto(),user.getUsername(), icon, iconText);
			username.setText(user.getUsername());
		} else {
			icon.setImageDrawable(null);
			iconText.setText("");
			username.setText("");
		}
		
		// Visibility is set in both branches because rows are recycled. A creation time of 0 or
		// below hides the line, and any positive value is formatted as yyyy-MM-dd HH:mm.
		if (voter.getCreationtime() > 0) {
			votetime.setVisibility(View.VISIBLE);
			votetime.setText(DateUtils.formatDate(voter.getCreationtime(), "yyyy-MM-dd HH:mm"));
		} else {
			votetime.setVisibility(View.GONE);
		}
	}
}
