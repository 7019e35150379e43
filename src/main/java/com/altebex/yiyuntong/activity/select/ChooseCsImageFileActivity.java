/*
 * Lets the user pick cloud-storage images, either by paging through a root-level file listing or
 * by keyword search, and returns them to the caller in the "selected" extra. Pull-to-refresh,
 * load-more and search-box edits each start an async request. The shared callbacks tell the two
 * kinds apart by comparing the request with the fileListRequest and searchRequest fields.
 * isRefreshing decides whether results replace or extend the adapter, and pageIndex holds the last
 * list page asked for.
 */
package com.altebex.yiyuntong.activity.select;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.FileSelectAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage.api.FileSearchAPI;
import com.altebex.yiyuntong.activity.cloudstorage.api.FileListAPI;
import com.altebex.yiyuntong.activity.cloudstorage.util.OssUrlUtils;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSAllFileModel;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.activity.imagebrowser.ImageViewerActivity;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.session.SessionManager;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

public class ChooseCsImageFileActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, PtrHandler, OnLoadMoreListener, FileSelectAdapter.SelectionListener, ApiRequest.RequestCallback2 {
    /**
     * Intent keys read in initData: the images the caller already holds, the maximum total, and
     * the files passed on to the adapter.
     */
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_LIMIT = "limit";

    public static final String EXTRA_ARRAY = "array";

    /**
     * A list page shorter than this turns load-more off in onRequestSuccess.
     */
    private static final int PAGE_SIZE = 20;
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private FileSelectAdapter adapter;
    private View emptyView;
    private TextView selectedCountView;

    /**
     * Each load replaces these with a new instance so onRequestSuccess can match by identity. A
     * late reply from a replaced instance matches neither branch and only ends the refresh
     * indicators.
     */
    private FileListAPI fileListRequest;
    private FileSearchAPI searchRequest;


    private UserData userData;
    /**
     * The last list page requested, starting at 1.
     */
    private int pageIndex = 1;

    /**
     * True for refresh and search loads, whose results replace the list; false for load-more,
     * whose results are appended. It also decides whether a failure rolls back pageIndex.
     */
    private boolean isRefreshing = false;

    private SearchEditText searchEdit;


    private int existingCount;
    private int limit;
    private ArrayList<CSFileModel> selectedFiles;


    private void initViews() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        listView = (ListView) findViewById(R.id.list_view);
        selectedCountView = (TextView) findViewById(R.id.tv_check_members);
        searchEdit = (SearchEditText) findViewById(R.id.set_search);
        searchEdit.addTextChangedListener(this);
        emptyView = findViewById(R.id.view_empty);
        listView.setOnItemClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void initData() {
        backActivity();
        setPageTitle("图片");
        userData = SessionManager.getInstance().getUserData();
        // Defaults are 0 existing images and a limit of 9.
        existingCount = getIntent().getIntExtra(EXTRA_COUNT, 0);
        limit = getIntent().getIntExtra(EXTRA_LIMIT, 9);
        // Stays null if the caller sends no array extra, and is handed to the adapter as is.
        selectedFiles = (ArrayList<CSFileModel>) getIntent().getSerializableExtra(EXTRA_ARRAY);

        listView.setEmptyView(emptyView);
        adapter = new FileSelectAdapter(this,selectedFiles);
        listView.setAdapter(adapter);
        adapter.setSelectionListener(this);
        setText(R.id.tv_pic_count, "已存在" + existingCount + "张图片，");
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setPtrHandler(this);
        refreshLayout.autoRefresh();
    }

    // load-more callback; only pages the plain list, not search results
    @Override
    public void loadMore() {
        String searchStr = searchEdit.getText().toString().trim();
        if (searchStr.length() <= 0) {
            showLoadingView();
            // Sets appending mode. pageIndex is raised before the request and lowered again by
            // onRequestFailed, e.g. 2 drops back to 1, so the next load-more asks for 2 again.
            isRefreshing = false;
            pageIndex++;
            loadFileList(pageIndex);
        }
    }

    public void loadFileList(int page) {
        fileListRequest = new FileListAPI();
        // Always lists from parent "0" with type 2 and no keyword; only the page changes between
        // calls.
        fileListRequest.setParentId("0");
        fileListRequest.setUserId(userData.getUserid());
        fileListRequest.setOrgId(userData.getOrgid());
        fileListRequest.setPage(page);
        fileListRequest.setPageSize(PAGE_SIZE);
        fileListRequest.setKeyword("");
        fileListRequest.setType(2);
        fileListRequest.asyncPost(this);
    }

    // pull-to-refresh callback
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        isRefreshing = true;
        showLoadingView();
        String searchStr = searchEdit.getText().toString().trim();
        if (searchStr.length() <= 0) {
            // A refresh restarts the list at page 1; with text in the box it reruns the search
            // instead, which is not paged.
            pageIndex = 1;
            loadFileList(pageIndex);
        } else {
            searchFiles(searchStr);
        }
    }

    public void searchFiles(String str) {
        searchRequest = new FileSearchAPI();
        searchRequest.setKeyword(str);
        searchRequest.setType("2");
        searchRequest.setOrgId(userData.getOrgid());
        searchRequest.setUserId(userData.getUserid());
        searchRequest.asyncPost(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().trim().length() > 0) {
            isRefreshing = true;
            // Every edit fires a request at once. Backslashes are doubled first, e.g. a\b is sent
            // as a\\b. Unlike the empty-box branch, no loading view is shown.
            searchFiles(s.toString().trim().replace("\\", "\\\\"));
        } else {
            // Clearing the box reloads page 1 of the plain list, replacing the search results.
            isRefreshing = true;
            showLoadingView();
            pageIndex = 1;
            loadFileList(pageIndex);
        }
    }

    @Override
    public void updateSelectedCount(int count) {
        // A count of 0 shows the prompt text instead of a number.
        if (count > 0) {
            selectedCountView.setText("已选择(" + count + ")");
        } else {
            selectedCountView.setText("请选择图片");
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Duplicates are rejected before the count check.
                if (adapter.hasDuplicates()) {
                    toastMessage("文件不能重复选取");
                    return;
                }
                ArrayList<CSFileModel> tempList = adapter.getSelectedFiles();
                // A null selection skips this check. With existingCount 7 and limit 9, selecting 3
                // gives 10 > 9 and is refused, while selecting 2 gives 9 and passes.
                if(tempList!=null&&(tempList.size()+existingCount)>limit){
                    toastMessage("图片数量不能超过" + limit + "张");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("selected", adapter.getSelectedFiles());
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_cs_file_layout);
        initViews();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ChooseCsImageFileActivity.this, ImageViewerActivity.class);
        ArrayList<String> tempList = new ArrayList<String>();
        // The viewer gets a one-item list holding only the tapped file's download URL, so the
        // position is 0.
        tempList.add(OssUrlUtils.getDownloadUrl("example-test-bucket", adapter.getFile(position).getFiOssKey()));
        intent.putStringArrayListExtra("bitmapsInUrls", tempList);
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        // Only a failed load-more undoes the page step; refresh and search failures leave
        // pageIndex alone.
        if (!isRefreshing) {
            pageIndex--;
        }
        toastMessage(msg);
        refreshLayout.refreshComplete();
        // Both indicators are ended, and load-more stays enabled so the user can retry.
        refreshLayout.loadMoreComplete(true);
        dismissLoadingView();

    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        if (request == fileListRequest) {
            List<CSFileModel> fileLists = fileListRequest.lastResult();
            // A refresh replaces the items and calls reset; a load-more appends them.
            if (isRefreshing) {
                adapter.setList(fileLists);
                adapter.reset();
            } else {
                adapter.appendList(fileLists);
            }
            // A short page ends paging: 13 items against PAGE_SIZE 20 disables load-more, while a
            // full 20 keeps it on.
            if (fileLists.size() < PAGE_SIZE) {
                refreshLayout.loadMoreComplete(false);
            } else {
                refreshLayout.loadMoreComplete(true);
            }
        } else if (request == searchRequest) {
            CSAllFileModel fileModel = searchRequest.lastResult();
            List<CSFileModel> lists = fileModel.getAllFileList();
            // Search results are shown only in replace mode, and both search callers set
            // isRefreshing first. Load-more is turned off because search has no pages.
            if (isRefreshing) {
                adapter.setList(lists);
                adapter.reset();
            }
            refreshLayout.loadMoreComplete(false);
        }
        refreshLayout.refreshComplete();
        // The whole refresh layout is hidden when the adapter has no items, so the empty view
        // takes its place.
        if (adapter.isEmpty()) {
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        dismissLoadingView();
    }

}
