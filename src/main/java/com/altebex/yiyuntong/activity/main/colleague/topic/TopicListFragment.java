/*
 * Shows the colleague posts under one topic on top of BaseColleagueListFragment, and forwards
 * reloads to the presenter of the hosting TopicListActivity. The host reference is taken in
 * onActivityCreated, so reloadData and hideLoading depend on that having run first. Topic change
 * messages arriving over EventBus either reload the list or finish the inherited
 * takePhotoActivity.
 */
package com.altebex.yiyuntong.activity.main.colleague.topic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.event.TopicChangedMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseColleagueListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 话题下同事动态列表
 */
public class TopicListFragment extends BaseColleagueListFragment{

	private TopicListActivity activity;

	@Override
	protected void initViews() {
		super.initViews();
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This cast requires the fragment to be hosted by TopicListActivity.
		activity = (TopicListActivity) getActivity();
	}

	@Override
	public void showEmptyView(boolean empty) {
		// The hint is set on every call, whatever the flag, before the base class decides
		// visibility.
		TextView tv_empty_hint = emptyView.findViewById(R.id.tv_empty_hint);
		tv_empty_hint.setText("该话题暂无动态");
		super.showEmptyView(empty);
	}
	
	@Override
	public void reloadData() {
		super.reloadData();
		activity.presenter.startRecording();
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
		activity.presenter.startRecording();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void topicEvent(TopicChangedMessage eventValue) {
		int value = eventValue.getCode();
		switch (value) {
		case 0://	刷新
			this.reloadData();
			break;
		// Codes other than 0 and 50 are ignored.
		case 50:
			takePhotoActivity.finish();
			break;
		
		default:
			break;
		}
	} 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
