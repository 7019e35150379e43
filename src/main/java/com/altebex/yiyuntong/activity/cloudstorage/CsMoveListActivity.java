/*
 * Lets the user browse cloud folders and choose the destination for moving the file ids passed in
 * EXTRA_MOVE_FILE_IDS. MoveListPresenter tracks which folder level is open and loads folders 20
 * per page. It reports back through onRefreshSuccess, onLoadMoreSuccess, onLoadComplete and
 * onLoadFailed. The TYPE_* codes passed with each request tell it which of those applies.
 * Pull-to-refresh, load-more and opening a folder all reset or advance the shared pageIndex.
 * Confirming moves the files into the folder currently open and returns RESULT_OK.
 */
package com.altebex.yiyuntong.activity.cloudstorage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage.a.FolderListAdapter;
import com.altebex.yiyuntong.activity.cloudstorage.d.MoveListView;
import com.altebex.yiyuntong.activity.cloudstorage.e.MoveListPresenter;
import com.altebex.yiyuntong.activity.cloudstorage.f.CsCloudUtils;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFolderModel;
import com.altebex.yiyuntong.activity.cloudstorage.model.CsUserRequestParam;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 云存储文件移动时选择文件夹的界面
 */
public class CsMoveListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        MoveListView, LoadMoreHandler, PtrHandler {
    /**
     * 移动文件的id标识参数
     */
    public final static String EXTRA_MOVE_FILE_IDS = "EXTRA_MOVE_FILE_IDS";
    /**
     * 列表刷新操作
     */
    public final static int TYPE_REFRESH = 1;
    /**
     * 列表更多操作
     */
    public final static int TYPE_LOAD_MORE = 2;
    /**
     * 打开文件夹操作
     */
    public final static int TYPE_OPEN_FOLDER = 3;


    private PtrClassicFrameLayout ptrLayout;
    private ListView listView;
    private LoadMoreListViewContainer loadMoreContainer;
    private View emptyView;
    private TextView titleText;
    private FolderListAdapter folderAdapter;
    private CsUserRequestParam userParam;
    /**
     * 1-based page number shared by refresh, load-more and folder navigation. It resets to 1 on
     * refresh or on opening a folder, and rises by one on each load-more.
     */
    private int pageIndex = 1;
    private List<String> moveFileIds;
    /**
     * 云存储移动文件的业务逻辑
     */
    private MoveListPresenter presenter;

    private void initView() {
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.header_title);
        findViewById(R.id.header_confirm).setOnClickListener(this);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadLayout);
        emptyView = findViewById(R.id.emptyPh);

    }

    private void initData() {
        // Unchecked cast: the extra is expected to be a serialized List of String ids.
        moveFileIds = (List<String>) getIntent().getSerializableExtra(EXTRA_MOVE_FILE_IDS);
        presenter = new MoveListPresenter(this);
        userParam = CsCloudUtils.getUserParam(this);
        listView.setEmptyView(emptyView);
        // An empty adapter is installed first, so folderAdapter is never null when a presenter
        // callback calls getFolders, replaceItems or appendItems.
        showFolders(new ArrayList<CSFolderModel>());
        ptrLayout.setPtrHandler(this);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);
        // Marks the load-more footer as idle with more data available, so scrolling to the end can
        // trigger onLoadMore.
        loadMoreContainer.loadMoreFinish(false, true);
        loadFirstPage();
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        showLoadingView();
        pageIndex = 1;
        // The top level is listed by user id and organization id; deeper levels use loadSubFolders
        // instead.
        presenter.loadFolders(userParam.getUserId(), userParam.getOrgid(), pageIndex, 20, TYPE_REFRESH);
    }

    private void overridePageAnimation() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 确定移动选择的文件夹
     */
    private void confirmMove() {
        // Files cannot be moved to the root level, so confirming there only shows a "please select
        // a folder" toast.
        if (presenter.isRootLevel()) {
            toastMessage("请选择文件夹");
        } else {
            String folderId = presenter.getCurrentFolderId();
            presenter.moveFiles(folderId, moveFileIds);
        }
    }

    /**
     * 按返回按钮，判断是否需要回退上一级文件夹或直接退出
     */
    private void handleBack() {
        // Back goes up one folder level and only closes the screen once the root is reached.
        if (presenter.isRootLevel()) {
            finish();
        } else {
            presenter.goToParent();
        }
    }

    @Override
    public void setTitle(String name, boolean isRoot) {
        // The root level always shows the fixed "My files" title and ignores the name.
        if (isRoot) {
            titleText.setText("我的文件");
        } else {
            titleText.setText(name);
        }
    }

    @Override
    public List<CSFolderModel> getFolders() {
        return folderAdapter.getItems();
    }

    @Override
    public void showFolders(List<CSFolderModel> datas) {
        // Replaces the adapter object, not just its items, so any earlier items are dropped.
        folderAdapter = new FolderListAdapter(this, datas);
        listView.setAdapter(folderAdapter);
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void onMoveFinished() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
        // The pull-down check uses this screen's list view rather than the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshSuccess(List<CSFolderModel> datas) {
        ptrLayout.refreshComplete();
        folderAdapter.replaceItems(datas);
        // A full page means more may follow. For example, 20 items keep load-more enabled and 13
        // items disable it. A last page of exactly 20 costs one extra request that comes back
        // short.
        boolean hasMore = datas.size() >= 20;
        loadMoreContainer.loadMoreFinish(false, hasMore);
        dismissLoadingView();
    }

    @Override
    public void onLoadMoreSuccess(List<CSFolderModel> datas) {
        folderAdapter.appendItems(datas);
        boolean hasMore = datas.size() >= 20;
        loadMoreContainer.loadMoreFinish(false, hasMore);
        dismissLoadingView();
    }

    @Override
    public void onLoadComplete() {
        ptrLayout.refreshComplete();
        dismissLoadingView();
    }

    @Override
    public void onLoadFailed() {
        // Undoes the increment made in onLoadMore, so a retry asks for the same page. For example,
        // if page 3 fails, pageIndex returns to 2 and the next load-more requests 3 again; page 1
        // is never decremented.
        if (pageIndex > 1) {
            pageIndex--;
        }
        loadMoreContainer.loadMoreError(1, "链接失败");
        ptrLayout.refreshComplete();
        dismissLoadingView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                handleBack();
                break;
            case R.id.header_confirm:
                confirmMove();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_move);
        initView();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening a folder starts at page 1 and passes the tapped folder to the presenter.
        CSFolderModel item = folderAdapter.getItem(position);
        showLoadingView();
        pageIndex = 1;
        presenter.loadSubFolders(userParam.getUserId(), pageIndex, 20, TYPE_OPEN_FOLDER, item);
    }


    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        showLoadingView();
        pageIndex += 1;
        // At sub-folder levels, load-more and refresh pass null instead of a folder, unlike
        // onItemClick which passes the tapped one.
        if (presenter.isRootLevel()) {
            presenter.loadFolders(userParam.getUserId(), userParam.getOrgid(), pageIndex, 20, TYPE_LOAD_MORE);
        } else {
            presenter.loadSubFolders(userParam.getUserId(), pageIndex, 20, TYPE_LOAD_MORE, null);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fade transition is applied both when leaving and when returning to this screen.
        overridePageAnimation();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        if (presenter.isRootLevel()) {
            loadFirstPage();
        } else {
            showLoadingView();
            pageIndex = 1;
            presenter.loadSubFolders(userParam.getUserId(), pageIndex, 20, TYPE_REFRESH, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePageAnimation();
    }

}
