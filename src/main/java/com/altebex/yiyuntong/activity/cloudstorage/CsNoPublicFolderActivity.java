/*
 * Shows one page at a time of the files and folders under the folder passed in the intent, with
 * pull-to-refresh, load-more, folder drill-down and a file download page. The activity is the view
 * for NoPublicFolderPresenter: each request passes a page size of 20, the current pageIndex and
 * one of the MODE_ constants to loadFiles, and results come back through onFilesLoaded,
 * onMoreFilesLoaded, onFolderChanged, onLoadError or onRequestFinished. pageIndex is the shared
 * state: refresh and opening a folder reset it to 1, load-more raises it before asking, and a
 * failed load lowers it again. The back button finishes the activity or asks the presenter for the
 * parent folder, depending on the isTopLevel flag that onFolderChanged keeps.
 */
package com.altebex.yiyuntong.activity.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage.adapter.FileListAdapter;
import com.altebex.yiyuntong.activity.cloudstorage.view.NoPublicFolderView;
import com.altebex.yiyuntong.activity.cloudstorage.presenter.NoPublicFolderPresenter;
import com.altebex.yiyuntong.activity.cloudstorage.popup.FileOperationDialog;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSAllFileModel;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;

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
 * 描述：非公共区列表
 */

public class CsNoPublicFolderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
        , NoPublicFolderView, FileOperationDialog.FileOperationResultListener, LoadMoreHandler, PtrHandler {

    /**
     * Intent extra key for the Serializable CSFileModel of the folder to list; initData reads it
     * once and hands it to the presenter as the starting folder.
     */
    public static final String FATHER_FILE_EXTRA = "EXTRA_FATHER_FILE";

    /**
     * 刷新列表
     */
    public static final int MODE_REFRESH = 1;
    /**
     * 加载更多
     */
    public static final int MODE_LOAD_MORE = 2;
    /**
     * 打开文件夹
     */
    public static final int MODE_OPEN_FOLDER = 3;

    private TextView backButton;
    private TextView titleView;
    private ListView listView;
    private PtrClassicFrameLayout ptrLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private View emptyView;

    private NoPublicFolderPresenter presenter;
    private FileListAdapter adapter;

    /**
     * Only used to build the presenter; onFolderChanged receives a folder of the same name but
     * does not write this field.
     */
    private CSFileModel fatherFile;


    // 是否第一层 true: 第一层
    private boolean isTopLevel = true;

    /**
     * One-based page number sent with every loadFiles call; the presenter may also overwrite it
     * through setPageIndex.
     */
    private int pageIndex = 1;


    private void initView() {
        backButton = (TextView) findViewById(R.id.tv_header_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        backButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadLayout);
        emptyView = findViewById(R.id.emptyPh);
        listView.setOnItemClickListener(this);
    }

    /**
     * The empty adapter and empty view are installed before the first request, so the list is
     * valid while loading, and the first page is asked for with MODE_REFRESH and no folder.
     */
    private void initData() {
        fatherFile = (CSFileModel) getIntent().getSerializableExtra(FATHER_FILE_EXTRA);
        presenter = new NoPublicFolderPresenter(this, fatherFile);
        listView.setEmptyView(emptyView);
        initAdapter(new ArrayList<CSFileModel>());
        ptrLayout.setPtrHandler(this);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);
        // Reports a non-empty result with more to come, so load-more stays enabled until the first
        // page tells otherwise.
        loadMoreContainer.loadMoreFinish(false, true);
        showLoadingView();
        presenter.loadFiles(20, pageIndex, MODE_REFRESH, null);
    }

    /**
     * At the top level back leaves the screen; below it, the presenter loads the parent, and
     * onFolderChanged later updates isTopLevel.
     */
    private void goBack() {
        if (isTopLevel) {

            finish();
        } else {
            // 直接上报代理加载上一个文件夹
            presenter.backToParentFolder();
        }
    }

    @Override
    public CSAllFileModel getAllFileModel() {
        return adapter.getAllFileModel();
    }

    @Override
    public void setPageIndex(int page) {
        pageIndex = page;
    }

    @Override
    public void onFilesLoaded(CSAllFileModel allFileModel) {
        // Ends any pull-to-refresh animation whether or not this load came from a pull, then
        // replaces the adapter's whole data set.
        ptrLayout.refreshComplete();
        adapter.setAllFileModel(allFileModel);
        int fileCount = allFileModel.getFileList().size();
        int folderCount = allFileModel.getFolderList().size();
        // A full page of either kind means another page may exist, e.g. 20 files and 3 folders
        // gives true, 19 files and 19 folders gives false; the 20 must match the page size passed
        // to loadFiles.
        boolean hasMore = fileCount >= 20 || folderCount >= 20;
        loadMoreContainer.loadMoreFinish(false, hasMore);
        dismissLoadingView();
    }

    @Override
    public void onFolderChanged(CSFileModel fatherFile, boolean isTopLevel) {
        this.isTopLevel = isTopLevel;
        if (isTopLevel) {
            backButton.setText("返回");
        } else {
            backButton.setText("返回上层");
        }
        // The title always shows the new folder's name, including at the top level.
        titleView.setText(fatherFile.getFileName());
    }

    public void showOperationPopup(String fileName, List<CSFileModel> csFileModels) {
        FileOperationDialog dialog = new FileOperationDialog(this, R.id.ll_no_pub_main, fileName, csFileModels);
        dialog.setResultListener(CsNoPublicFolderActivity.this);
        dialog.show();
    }

    @Override
    public void initAdapter(List<CSFileModel> files) {
        // Each call builds a fresh adapter, so the list's earlier data and adapter state are
        // dropped.
        adapter = new FileListAdapter(this, files, "PW_TYPE_SHARE_FILE_NO_PUBLIC");
        listView.setAdapter(adapter);
    }

    @Override
    public void onRequestFinished() {
        ptrLayout.refreshComplete();
        dismissLoadingView();
    }

    /**
     * Appends rather than replaces, and does not call refreshComplete because load-more never
     * starts a pull-to-refresh.
     */
    @Override
    public void onMoreFilesLoaded(CSAllFileModel allFileModel) {
        adapter.addAllFileModel(allFileModel);
        int fileCount = allFileModel.getFileList().size();
        int folderCount = allFileModel.getFolderList().size();
        boolean hasMore = fileCount >= 20 || folderCount >= 20;
        loadMoreContainer.loadMoreFinish(false, hasMore);
        dismissLoadingView();
    }

    @Override
    public void onDownloadFiles(List<CSFileModel> filesToDownload, String filePath) {
        // 文件下载
        Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_ADD_DOWNLOAD_FILES");
        // The cast requires the caller to pass an ArrayList, which is Serializable; any other List
        // type throws ClassCastException.
        intent.putExtra("EXTRA_DOWNLOAD_FILE", (ArrayList<CSFileModel>) filesToDownload);
        sendBroadcast(intent);
        toastMessage("已加入下载队列");
    }

    @Override
    public void onLoadError() {
        // 加载文件夹类发生错误时，控制pageIndex不增加
        if (pageIndex > 1) {
            // Undoes the increment made in onLoadMore, e.g. a failed request for page 3 leaves
            // pageIndex at 2 so the next load-more asks for page 3 again; page 1 is never lowered.
            pageIndex--;
        }
        loadMoreContainer.loadMoreError(1, "链接失败");
        ptrLayout.refreshComplete();
        dismissLoadingView();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks listView rather than the passed content view, so a pull only starts refreshing
        // when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_back:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_no_public_folder);
        initView();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CSFileModel clickFile = adapter.getFileItem(position);

        // A file mark of 0 is handled as a folder; every other value is handled as a file.
        if (clickFile.getFileMark() == 0) {
            // 打开文件夹
            pageIndex = 1;
            // A new folder starts from its first page, and passing the clicked item tells the
            // presenter which folder to open.
            presenter.loadFiles(20, pageIndex, MODE_OPEN_FOLDER, clickFile);
            showLoadingView();
        } else {
            // 文件类
            CsDownloadActivity.start(CsNoPublicFolderActivity.this, clickFile);
        }

    }


    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        showLoadingView();
        // Incremented before the request so the presenter receives the next page number;
        // onLoadError takes it back on failure.
        pageIndex++;
        presenter.loadFiles(20, pageIndex, MODE_LOAD_MORE, null);
    }


    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        showLoadingView();
        // A refresh always restarts from page 1 in the current folder, since no folder is passed.
        pageIndex = 1;
        presenter.loadFiles(20, pageIndex, MODE_REFRESH, null);
    }
}
