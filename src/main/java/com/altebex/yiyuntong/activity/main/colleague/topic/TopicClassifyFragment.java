/*
 * Shows the list of topic categories, with a search box as the list header, pull-to-refresh, and a
 * tap that opens the topic's list page. The presenter delivers data through showTopicList, which
 * builds a fresh adapter each time, and through appendTopics, which replaces the rows of the
 * current adapter. Typing hands the text to a DelayedKeywordPoster; the search handler receives
 * that poster as an EventBus event and asks the presenter to search. Refreshes come from the swipe
 * gesture, from TopicChangeNotifier, and from TopicChangedMessage events with code 0 or 50.
 * EventBus registration lasts from onCreate to onDestroy, and the notifier listener from
 * onActivityCreated to onDestroy.
 */
package com.altebex.yiyuntong.activity.main.colleague.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.TopicChangedMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.module.contract.TopicListContract;
import com.altebex.yiyuntong.mvp.presenter2.TopicClassifyPresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 话题列表分类界面
 */
public class TopicClassifyFragment extends BaseFragment implements TopicChangeListener, TopicListContract.View2 {
    private RecyclerView recyclerView;//显示分类数据列表
    private TopicSelectionListAdapter topicAdapter;//分类数据显示适配器
    private SwipeRefreshLayout swipeRefresh;
    private EditText searchEdit;//输入关键词进行话题搜索
    private TopicClassifyPresenter presenter;
    private DelayedKeywordPoster searchFilter;
    private View headerView;
    private Activity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the views and presenter exist, so events can arrive while
        // presenter is null; refreshTopics checks for that.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container; the annotation silences the lint warning about this.
        return inflater.inflate(R.layout.fragment_topic_classify, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // Added here and removed in onDestroy. onRefreshRequested relies on presenter and the
        // views, which are set just below.
        TopicChangeNotifier.instance.addListener(this);

        //初始化P层
        presenter = new TopicClassifyPresenter(this);

        //下拉刷新
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.srl_topic_classify);
        swipeRefresh.setOnRefreshListener(() -> refreshTopics());

        //初始化分类数据显示列表
        recyclerView = (RecyclerView) findView(R.id.rv_topic);
        // Created with no data; showTopicList replaces it with a new adapter that holds the
        // topics.
        topicAdapter = new TopicSelectionListAdapter(R.layout.adapter_topic_selection_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new RecycleViewDivider(activity, 0));

        // The search box lives in a header view that is part of the list, and showTopicList
        // attaches it again to each new adapter.
        headerView = View.inflate(getActivity(), R.layout.search_head_view, null);
        searchEdit = headerView.findViewById(R.id.et_search);

        //搜索区域关键字输入的监听方法
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The poster is created on the first edit and then reused, so later edits only
                // update its keyword.
                if (searchFilter == null) {
                    searchFilter = new DelayedKeywordPoster();
                }
                searchFilter.setKeyword(s.toString());
            }
        });

        recyclerView.setAdapter(topicAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TopicChangeNotifier.instance.removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * P层中显示话题列表分类的数据回调方法
     *
     * @param data 话题列表分类数据
     */
    @Override
    public void showTopicList(List<Topic> data) {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // A new adapter is built on every delivery, so the header and the click listener must be
        // added to it again below.
        topicAdapter = new TopicSelectionListAdapter(R.layout.adapter_topic_selection_item, data);
        recyclerView.setAdapter(topicAdapter);
        // The header still has the list from the previous adapter as its parent. Android throws
        // IllegalStateException when adding a view that already has a parent, so the header is
        // detached first.
        if (headerView.getParent() != null) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        topicAdapter.addHeaderView(headerView);
        topicAdapter.setOnItemClickListener((adapter, view, position) -> onTopicClicked(adapter, view, position));
    }

    /**
     * 单击分类列表区域中单个区域条目的单击事件，用于跳转至话题列表界面
     *
     * @param adapter  分类的话题列表
     * @param view     显示单击的话题条目
     * @param position 被点击的话题位置
     */
    private void onTopicClicked(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(activity, TopicListActivity.class);
        // The clicked position indexes presenter.getTopics() directly. Request code 27 has no
        // effect because onActivityResult is empty.
        intent.putExtra(Topic.class.getSimpleName(), (Serializable) presenter.getTopics().get(position));
        startActivityForResult(intent, 27);
    }

    /**
     * 下拉刷新所有话题数据的回调方法
     *
     * @param data 所有话题的数据
     */
    @Override
    public void appendTopics(List<Topic> data) {
        swipeRefresh.setRefreshing(false);
        // Keeps the current adapter, header and listener; only the rows change.
        topicAdapter.replaceData(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster poster) {
        // Shows the spinner while the search runs. The keyword is the poster's latest value, which
        // is empty after refreshTopics clears the box.
        swipeRefresh.setRefreshing(true);
        presenter.searchTopics(poster.getKeyword());
    }

    /**
     * 刷新请求
     */
    @Override
    public void onRefreshRequested() {
        refreshTopics();
    }

    @Override
    public void startRefresh() {
        // The adapter shows emptyView whenever it has no rows.
        topicAdapter.setEmptyView(emptyView);
    }

    @Override
    public void showEmptyView(boolean hasData) {
        // While a keyword is typed, the empty view and its hint text are left unchanged.
        if (TextUtils.isEmpty(searchEdit.getText())) {//搜索区域内容为空
            TextView emptyView = this.emptyView.findViewById(R.id.tv_empty_hint);
            emptyView.setText("还没有话题");
            topicAdapter.setEmptyView(this.emptyView);
        }
    }

    @Override
    public void finishLoadMore(boolean hasData) {

    }

    @Override
    public void setRefreshing(boolean enabled) {

    }

    @Override
    public void enableLoadMore() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void stopRefresh() {

    }

    public void reloadTopics() {
        // Does nothing while the presenter reports that it is inactive.
        if (presenter.isActive()) {
            startRefresh();
            presenter.startRecording();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void colleagueEvent(TopicChangedMessage msg) {
        int type = msg.getCode();
        // Only codes 0 and 50 trigger a refresh; all other codes are ignored.
        if (type == 0 || type == 50) {
            refreshTopics();
        }
    }

    /**
     * 刷新所有话题数据，即P层的话题列表分类数据
     */
    public void refreshTopics() {
        // Null until onActivityCreated, although events can arrive from onCreate onward. Returning
        // here also avoids touching swipeRefresh and searchEdit before they are found.
        if (presenter == null) {
            return;
        }
        // Skips the call when the spinner is already showing, as it is when the swipe gesture
        // started this refresh.
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        if (TextUtils.isEmpty(searchEdit.getText())) {
            //搜索内容为空时直接刷新话题列表
            presenter.startAmplitudeThread();
        } else {
            //清空搜索内容，由文本监听重新触发搜索
            searchEdit.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
