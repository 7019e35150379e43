/*
 * Lets the user pick one topic from a searchable, pull-to-refresh list and returns it to the
 * caller as an activity result. TopicSelectionPresenter drives loading and reports back through
 * the TopicSearchContract.View2 callbacks, chiefly showTopicResults, which replaces the list
 * adapter. Typed text goes into a single lazily created DelayedKeywordPoster. search is subscribed
 * on the main thread for that event type; it starts the spinner and hands the keyword to the
 * presenter. Tapping a row puts the chosen Topic into the result intent and finishes the activity.
 */
package com.altebex.yiyuntong.activity.main.colleague.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.module.contract.TopicSearchContract;
import com.altebex.yiyuntong.mvp.presenter2.TopicSelectionPresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicSelectionActivity extends BaseActivity implements TopicSearchContract.View2 {

    private RecyclerView topicList;
    private TopicSelectionListAdapter adapter;

    private EditText searchInput;
    private SwipeRefreshLayout refreshLayout;
    private DelayedKeywordPoster searchEvent;
    private TopicSelectionPresenter presenter;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_topic_selection);
	        this.presenter = new TopicSelectionPresenter(this);
	        initViews();
	        showBackButton(R.id.tv_back);
	        // This runs after initViews because presenter callbacks such as startRefresh and
	        // showTopicResults use the adapter and refresh layout created there.
	        presenter.startRecording();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.srl_topic);
        refreshLayout.setOnRefreshListener(() -> refreshTopics());
        searchInput = findViewById(R.id.et_search);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchEvent == null) {
                    // Created on the first edit and reused afterwards, so each later change only
                    // replaces its keyword.
                    searchEvent = new DelayedKeywordPoster();
                }
                searchEvent.setKeyword(s.toString());
            }
        });

        topicList = findViewById(R.id.rv_topic);
        topicList.setLayoutManager(new LinearLayoutManager(this));
        topicList.addItemDecoration(new RecycleViewDivider(this, 0));
        adapter = new TopicSelectionListAdapter(R.layout.adapter_topic_selection_item);
        topicList.setAdapter(adapter);
    }

    private void refreshTopics() {
        // Pull-to-refresh goes through startAmplitudeThread, not the startRecording call made in
        // onCreate.
        presenter.startAmplitudeThread();

    }

    @Override
    public void showTopicResults(List<Topic> topics) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // A fresh adapter is built for every result set, so the click listener has to be attached
        // here rather than in initViews.
        adapter = new TopicSelectionListAdapter(R.layout.adapter_topic_selection_item, topics);
        topicList.setAdapter(adapter);
        // The lambda holds on to this topics list, and its adapter parameter hides the field of
        // the same name.
        adapter.setOnItemClickListener((adapter, view, position) -> onTopicClicked(topics, adapter, view, position));
    }

    private void onTopicClicked(List topics, BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        // The extra key is the simple class name, Topic. The cast requires the list elements to be
        // Serializable.
        intent.putExtra(Topic.class.getSimpleName(), (Serializable) topics.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster event) {
        // The spinner is turned off again in showTopicResults when the presenter delivers results.
        refreshLayout.setRefreshing(true);
        presenter.search(event.getKeyword());
    }

    @Override
    public void startRefresh() {
        adapter.setEmptyView(loadingView);
    }

    @Override
    public void showEmptyView(boolean b) {
    	// The flag is ignored, and the empty view is always installed on whichever adapter is
    	// current.
    	adapter.setEmptyView(emptyView);
    }

    @Override
    public void finishLoadMore(boolean b) {

    }

    @Override
    public void setRefreshing(boolean b) {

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
