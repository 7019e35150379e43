package com.altebex.yiyuntong.activity.main.colleague;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.ColleagueMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.main.colleague.detail.ColleaguesDetailActivity;
import com.altebex.yiyuntong.activity.main.colleague.list.ColleagueListAdapter;
import com.altebex.yiyuntong.activity.main.colleague.topic.TopicListActivity;
import com.altebex.yiyuntong.mvp.module.contract.ColleagueListContract;
import com.altebex.yiyuntong.mvp.presenter2.ColleagueListPresenter;
import com.altebex.yiyuntong.model.Colleague;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.session.MomentDao;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.altebex.yiyuntong.widget.EmoticonInputPopup;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Moment list screen: it hosts the list, pull-to-refresh, the voice/recording overlay and the
 * comment input popup. Subclasses add headers through initListHeader and initHeader, and fill in
 * user info through onUserInfoLoaded.
 */
public   class BaseColleagueListFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ColleagueListContract.View2 {
    protected     BaseTakePhotoActivity takePhotoActivity;
    protected     ColleagueListAdapter colleagueAdapter;
    protected     SwipeRefreshLayout refreshLayout;
    protected ColleagueListPresenter presenter;

    private ViewStub viewStub;

    private RecyclerView recyclerView;
    private View recordingContainer;
    private ImageView micImage;
    private TextView recordingHint;
     private EmoticonInputPopup inputPopup;
    private ColleagueMainFragment mainFragment;
    private View colleagueView;
    private int currentPosition = 0;
    private ColleagueListAdapter.ColleagueActionListener actionListener = new ColleagueListAdapter.ColleagueActionListener() {
        @Override
        public void onReplyClicked(Colleague.Reply reply, int position) {
            // Taps on replies written by the logged-in user are ignored, so the input only opens
            // for replying to someone else.
            if (!(reply.getCreateuser().equals(UserSession.getInstance().getUserData().getUserid()))) {
                presenter.setToUser(reply.getCreateuser());
                presenter.setSelectedPosition(position);
                showSubtitle("回复" + reply.getUsername());
            }
        }

        @Override
        public void onCommentClicked(int position) {
            // Clears any reply target left from an earlier reply tap before opening the input with
            // an empty hint.
            presenter.setToUser("");
            presenter.setSelectedPosition(position);
            showSubtitle("");
        }

        @Override
        public void onTopicClicked(Topic topic) {
            Intent intent = new Intent(takePhotoActivity, TopicListActivity.class);
            intent.putExtra(Topic.class.getSimpleName(), topic);
            startActivityForResult(intent, 27);
        }

        @Override
        public void onUserClicked(String userId) {
            new ActivityNavigator(takePhotoActivity).openContactDetail(userId);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_colleague_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseTakePhotoActivity, or this cast throws
        // ClassCastException.
        takePhotoActivity = (BaseTakePhotoActivity) getActivity();

        // The presenter must exist before initRecyclerView, because the adapter is built on
        // presenter.getMoments().
        this.presenter = new ColleagueListPresenter(this, takePhotoActivity);
        initStateViews();
        requestRecordPermission();

        // initViews finds the ViewStub that initRecyclerView inflates, so it must run first.
        // loadInitialData uses the adapter, so it runs last.
        initViews();

        initRecyclerView();

        loadInitialData();

        // Registered once the presenter and adapter exist, so sticky events can be handled;
        // paired with unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void showTitle(String targetUserName) {
        showMessage(targetUserName);
    }

    @Override
    public void showColleagueResult(List<Colleague> colleagues, JSONObject jsonObject, Boolean isEnd) {
        handleListResult(colleagues, jsonObject, isEnd);
        // After a fresh result arrives, locally stored moments of type 3 for this user and dbcid
        // are deleted.
        MomentDao.deleteMomentsOfType(UserSession.getInstance().getUserData().getUserid(), UserSession.getInstance().getUserData().getDbcid(), 3);
    }

    @Override
    public void showColleagues(List<Colleague> colleagues) {
        // The load-more footer is reset before the new page is appended.
        colleagueAdapter.loadMoreComplete();
        colleagueAdapter.addData(colleagues);
    }

    @Override
    public void finishLoadMore(boolean isEnd) {
        colleagueAdapter.loadMoreEnd(isEnd);
    }

    @Override
    public void enableLoadMore() {
        colleagueAdapter.initDefaults();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void hideLoading() {
        inputPopup.hidePopup();
        colleagueAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRecording() {
        recordingContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecording() {
        // INVISIBLE keeps the overlay's layout slot, so surrounding views do not shift when it
        // toggles.
        recordingContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setMicImage(Drawable drawable) {
        micImage.setImageDrawable(drawable);
    }

    /**
     * Request code 20 must match the two annotated handlers below.
     */
    private void requestRecordPermission() {
        MPermission.with(this)
                .setRequestCode(20)
                .permissions(android.Manifest.permission.RECORD_AUDIO)
                .request();
    }

    @OnMPermissionDenied(20)
    public void onRecordPermissionDenied() {
        Toast.makeText(takePhotoActivity, "授权失败", Toast.LENGTH_SHORT).show();
    }

    @OnMPermissionGranted(20)
    public void onRecordPermissionGranted() {

    }

    protected void initViews() {

        viewStub = (ViewStub) findView(R.id.stub_colleague);

        inputPopup = new EmoticonInputPopup(takePhotoActivity, new EmoticonInputPopup.InputActionListener() {
            @Override
            public void onSend(String content) {
                // Sending closes the input, shows the refresh spinner, then hands the text to the
                // presenter.
                inputPopup.hidePopup();
                refreshLayout.setRefreshing(true);
                presenter.sendComment(content);
            }

            @Override
            public void onMaskClick() {

            }

            @Override
            public void onVoiceButtonReady(View view) {
                presenter.bindTouch(view);
            }
        });

        inputPopup.setVoiceVisible(true);
        inputPopup.setFaceVisible(true);
        inputPopup.setVoiceEnabled(true);


        // Looks for the main fragment in the same fragment manager. If there is none, mainFragment
        // stays null and showSubtitle skips hiding the menu.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof ColleagueMainFragment) {
                mainFragment = (ColleagueMainFragment) fragment;
                break;
            }
        }

    }

    private void initRecyclerView() {
        // A ViewStub can be inflated only once, so this guard keeps a second call from throwing.
        if (colleagueView == null) {
            colleagueView = viewStub.inflate();
            recyclerView = (RecyclerView) colleagueView.findViewById(R.id.rv_colleague);
            recyclerView.setLayoutManager(new LinearLayoutManager(takePhotoActivity));
            recyclerView.addItemDecoration(new RecycleViewDivider(takePhotoActivity, 0));
            // The adapter shares the presenter's moments list. Changing that list and then calling
            // notifyDataSetChanged is how items are added or replaced.
            colleagueAdapter = new ColleagueListAdapter(R.layout.colleagues_circle_item, presenter.getMoments(), presenter);
            colleagueAdapter.setOnLoadMoreListener(this,recyclerView);
            // Subclass headers are added after the adapter exists and before it is attached to the
            // RecyclerView.
            initListHeader();
            colleagueAdapter.setListener(actionListener);
            colleagueAdapter.setOnItemClickListener((adapter, view, position) -> {//进入评论详情页面
                openColleagueDetail(adapter, view, position);
            });
            recyclerView.setAdapter(colleagueAdapter);
            // refreshLayout is only assigned here, so setRefreshing calls before this point would
            // hit null.
            refreshLayout = (SwipeRefreshLayout) colleagueView.findViewById(R.id.srl_colleague);
            refreshLayout.setOnRefreshListener(() -> onRefresh());

            recordingContainer = colleagueView.findViewById(R.id.recording_container);
            micImage = (ImageView) colleagueView.findViewById(R.id.mic_image);
            recordingHint = (TextView) colleagueView.findViewById(R.id.recording_hint);
            initHeader();
        }
    }

    /**
     * The loading and empty views are inflated without a parent; they fill the list when shown.
     */
    private void initStateViews() {
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void initHeader() {
    }

    protected void initListHeader() {
    }

    /**
     * An out-of-range position is caught and ignored. currentPosition is saved so replaceColleague
     * can put the updated item back at the same index.
     */
    private void openColleagueDetail(BaseQuickAdapter adapter, View v, int position) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("docid", String.valueOf(presenter.getMoments().get(position).getDocid()));
            bundle.putString("createuser", presenter.getMoments().get(position).getCreateuser());
            bundle.putSerializable(Topic.class.getSimpleName(), presenter.getTopic());
            currentPosition = position;
            Intent intent = new Intent(takePhotoActivity, ColleaguesDetailActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 22);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRefresh() {
        // The pull spinner is stopped right away and the reload runs without it.
        refreshLayout.setRefreshing(false);
        reloadData();
    }

    @Override
    public void updateRecordingHint(boolean cancel) {
        if (cancel) {
            recordingHint.setText(R.string.recording_cancel_tip);
            recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
        } else {
            recordingHint.setText(R.string.recording_cancel);
            recordingHint.setBackgroundResource(0);
        }
    }

    @Override
    public void onClick(View v) {
    }



    @Override
    public void onStop() {
        super.onStop();
        // Stops voice playback when the fragment leaves the screen.
        if (presenter.mediaPlayer != null && presenter.mediaPlayer.isPlaying()) {
            presenter.mediaPlayer.stop();
        }
    }

    private void loadInitialData() {
        try {
            // The preloaded list is read under the key "Colleague[]". Missing arguments or a wrong
            // type are caught, and the first page is requested either way.
            List<Colleague> colleagues = (List<Colleague>) getArguments().getSerializable(Colleague[].class.getSimpleName());
            colleagueAdapter.replaceData(colleagues);
        } catch (Exception e) {
            e.printStackTrace();
        }

        presenter.loadFirstPage();
        presenter.refreshMoments();
        presenter.notifyMomentsChanged();

    }

    public void reloadData() {
        // Paging is reset before refreshing, so a reload starts from the first page again.
        presenter.resetPaging();
        presenter.refreshMoments();
        presenter.notifyMomentsChanged();
    }

    private void loadMoreData() {
         presenter.loadNextPage();
         presenter.refreshMoments();
         presenter.notifyMomentsChanged();
    }

    private void handleListResult(List<Colleague> colleagues, JSONObject object, Boolean isEnd) {
        colleagueAdapter.notifyDataSetChanged();
        onUserInfoLoaded(object, isEnd);
    }


    protected  void  onUserInfoLoaded(JSONObject object, Boolean isEnd){}

    /**
     * Replaces the item at the index last opened in detail. If that index is out of range, remove
     * throws before anything changes and the list stays as it was.
     */
    protected void replaceColleague(Colleague colleague) {
        try {
            presenter.getMoments().remove(currentPosition);
            presenter.getMoments().add(currentPosition, colleague);
            colleagueAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void showColleagueAt(String docid, int position) {
        colleagueAdapter.notifyDataSetChanged();
    }

    @Override
    public void setColleagueSelected(int count, boolean isEnd) {

    }

    @Override
    public void showColleagueInfo(JSONObject jsonObject) {
    }

    @Override
    public void showSubtitle(String title) {
        if (mainFragment != null) {
            mainFragment.fabMenu.hideMenu(true);
        }
        // The hint is set before the popup is shown; an empty hint follows a non-reply action.
        inputPopup.setHint(title);
        inputPopup.showPopup();
    }

    @Override
    public void stopRefresh() {
    }

    @Override
    public void startRefresh() {
        colleagueAdapter.setEmptyView(loadingView);
    }

    @Override
    public void onLoadMoreRequested() {
        loadMoreData();
    }

    @Override
    public void showCount(int count) {

    }

    @Override
    public void showHint(String hint) {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showEmptyView(boolean show) {
        colleagueAdapter.setEmptyView(emptyView);
    }

    /**
     * Sticky events are delivered on the main thread. Code 0 inserts the payload at the top, or
     * reloads everything when the payload is null. Code 1 replaces the item at currentPosition.
     * Other codes are ignored here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void colleagueEvent(ColleagueMessage<Colleague> event) {
        switch (event.getCode()) {
            case 0:
                if (event.getPayload() != null) {
                    presenter.getMoments().add(0, event.getPayload());
                    colleagueAdapter.notifyDataSetChanged();
                }
                else
                    reloadData();
                break;
            case 1:
                replaceColleague(event.getPayload());
                break;
            default:
                break;
        }
    }


}
