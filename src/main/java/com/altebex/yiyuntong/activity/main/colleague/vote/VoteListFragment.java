/*
 * Shows the vote list in a swipe-to-refresh RecyclerView driven by a VoteListPresenter, which
 * calls back through the VoteListContract.View2 methods here. Pull-to-refresh and EventBus code 0
 * reload through presenter.startRecording, and load-more calls startAmplitudeThread. Deletion goes
 * from the card's delete view to a confirmation dialog to presenter.selectVote, and showVoteEmpty
 * reloads afterwards. Tapping a card's action opens VoteDetailActivity with the vote and its
 * position; a VoteMessage with code 1 later replaces the item at a given position in place.
 */
package com.altebex.yiyuntong.activity.main.colleague.vote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.VoteMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.mvp.module.contract.VoteListContract;
import com.altebex.yiyuntong.mvp.presenter2.VoteListPresenter;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoteListFragment extends BaseFragment implements VoteListContract.View2 {
    private Activity hostActivity;
    private VoteListPresenter presenter;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private VoteListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and paired with the unregister in
        // onDestroy; without this, voteEvent is never called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_colleague_vote, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
        // The presenter and views are created only here; reloadData guards against earlier calls
        // with a null check.
        presenter = new VoteListPresenter(this);
        recyclerView = (RecyclerView) findView(R.id.rv_vote);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_vote);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        // A placeholder adapter with no data until showVoteList replaces it.
        adapter = new VoteListAdapter(R.layout.adapter_colleague_topic);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(()-> onRefresh());
    }

    private void onRefresh() {
        presenter.startRecording();
    }

    @Override
    public void stopRefresh() {
    }

    @Override
    public void showError() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showVoteList(List<Vote> votes) {
        refreshLayout.setRefreshing(false);
        // Each time, a new adapter is built on presenter.votes (not the votes argument), and all
        // listeners are attached to it again.
        adapter = new VoteListAdapter(R.layout.adapter_colleague_topic, presenter.votes);
        adapter.setOnItemClickListener((baseAdapter, view, i) -> onItemClick(baseAdapter,view,i));
        adapter.setListener(new VoteListAdapter.VoteActionListener() {
            @Override
            public void onVoteClicked(View v, int position) {
                Intent intent = new Intent(hostActivity, VoteDetailActivity.class);
                // The vote is sent serialized under its class's simple name, together with its
                // list position, using request code 30.
                intent.putExtra(Vote.class.getSimpleName(), (Serializable) adapter.getData().get(position));
                intent.putExtra("position", position);
                startActivityForResult(intent,30);
            }

            @Override
            public void onDeleteClicked(List<Vote> data, int position) {
                // A delete tap on a card only asks for confirmation here; nothing is removed until
                // OK is pressed.
                showVoteDetail(data.get(position));
            }
        });
        // Load-more is bound to the RecyclerView, so scrolling to the end triggers onLoadMore.
        adapter.setOnLoadMoreListener(() -> onLoadMore(), recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private static void onItemClick(BaseQuickAdapter baseAdapter, View view, int i) {
    }


    private void onLoadMore() {
        presenter.startAmplitudeThread();
    }

    public void reloadData(){
        if (presenter != null){
            presenter.startRecording();
        }
    }

    @Override
    public void appendVoteList(List<Vote> votes) {
        // Ends the current load-more state before appending the next page.
        adapter.loadMoreComplete();
        adapter.addData(votes);
    }

    @Override
    public void showVoteEmpty() {
        // Reached after a delete: shows "deleted successfully", then reloads the list.
        Toast.makeText(hostActivity, "删除成功",Toast.LENGTH_SHORT).show();
        presenter.startRecording();
    }

    @Override
    public void showVoteDetail(Vote vote) {
        OkCancelDialog dialog = new OkCancelDialog(hostActivity);
        dialog.setTitle("提示");
        dialog.setMessage("确定要删除该投票？");
        // Deletion proceeds only from the OK button.
        dialog.setOkListener(()-> deleteVote(vote));
        dialog.show();
    }

    private void deleteVote(Vote vote){
        presenter.selectVote(vote);
    }

    @Override
    public void showEmptyView(boolean isEnable) {
        refreshLayout.setRefreshing(false);
        // emptyView comes from BaseFragment; its hint is set to "no votes yet".
        TextView tvHint = emptyView.findViewById(R.id.tv_empty_hint);
        tvHint.setText("还没有投票");
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void finishLoadMore(boolean isSmothScroler) {
        adapter.loadMoreEnd(isSmothScroler);
    }

    @Override
    public void enableLoadMore() {
        adapter.initDefaults();
    }

    @Override
    public void setRefreshing(boolean active) {
        refreshLayout.setRefreshing(active);
    }

    @Override
    public void startRefresh() {
        // Shows the inherited loading view as the adapter's empty state.
        adapter.setEmptyView(loadingView);
    }


    public void refreshIfNeeded() {
        // Acts only while the presenter reports active: it shows the loading view, then calls
        // stopRecording(false).
        if (presenter.isActive()){
            startRefresh();
            presenter.stopRecording(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void voteEvent(VoteMessage<Vote> dataMessage) {
        // Code 0 reloads everything. Code 1 carries an updated Vote as payload and its list
        // position as extra, replacing that item and rebinding only that row. Other codes are
        // ignored.
        switch (dataMessage.getCode()){
            case 0:
                presenter.startRecording();
                break;
            case 1:
                int position = dataMessage.getExtra();
                adapter.getData().set(position, dataMessage.getPayload());
                adapter.notifyItemChanged(position);
                break;
            default:
                break;
        }
    }
}
