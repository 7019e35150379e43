/*
 * Shows per-user topic statistics in a pull-to-refresh list and puts a summary string in the page
 * title. TopicStatisticsPresenter is created in onCreate and asked to load through startRecording,
 * both at start and on every pull. It answers through the TopicItemContract.View2 callbacks.
 * showTopicTip sets the title, and showTopicItems replaces the adapter with one built over the
 * returned topics.
 */
package com.altebex.yiyuntong.activity.main.colleague.topic;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.module.contract.TopicItemContract;
import com.altebex.yiyuntong.mvp.presenter2.TopicStatisticsPresenter;
import com.altebex.yiyuntong.widget.SwipeRefreshView;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

public class TopicStatisticsActivity extends BaseActivity implements TopicItemContract.View2 {

    private RecyclerView topicList;
    private TopicStatisticsAdapter adapter;
    private SwipeRefreshView statisticsView;
    private TopicStatisticsPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_statistics);
        
        showReturnButton();
        	
        	this.presenter = new TopicStatisticsPresenter(this);
            initViews();
            // This must follow initViews, since it installs the loading view on the adapter
            // created there. That placeholder goes away when showTopicItems swaps in a new
            // adapter.
            startRefresh();
            presenter.startRecording();
    }
    
    private void initViews() {
        statisticsView = findViewById(R.id.srv_statistics);
        statisticsView.setOnRefreshListener(() -> refreshStatistics());
        topicList = findViewById(R.id.rv_statistics);
        adapter = new TopicStatisticsAdapter(R.layout.adapter_topic_statistics);
        topicList.setLayoutManager(new LinearLayoutManager(this));
        topicList.addItemDecoration(new RecycleViewDivider(this, 0));
        topicList.setAdapter(adapter);
    }

    private void refreshStatistics() {
        presenter.startRecording();
    }

    @Override
    public void showTopicTip(String totalTopic) {
        setPageTitle(totalTopic);
    }

    @Override
    public void showTopicItems(List<Topic> topics) {
        // This stops the pull spinner whether the load was started by a pull or by onCreate.
        statisticsView.setRefreshing(false);
        adapter = new TopicStatisticsAdapter(R.layout.adapter_topic_statistics, topics);
        topicList.setAdapter(adapter);
    }

    @Override
    public void startRefresh() {
        adapter.setEmptyView(loadingView);
    }

    @Override
    public void showEmptyView(boolean b) {
    	TextView tv_empty_hint = emptyView.findViewById(R.id.tv_empty_hint);
    	// The hint is rewritten on every call and the flag is ignored. The empty view goes on
    	// whichever adapter is current.
    	tv_empty_hint.setText("话题暂无动态");
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void finishLoadMore(boolean isShow) {

    }

    @Override
    public void setRefreshing(boolean isRefresh) {

    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void enableLoadMore() {

    }

}
