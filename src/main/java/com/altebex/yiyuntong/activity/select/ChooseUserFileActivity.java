/*
 * Lets the user pick files from a paged server list and returns the picks to the caller. The
 * refresh handler and the load-more listener both post fileRequest with pageIndex and set
 * refreshing. onRequestSuccess and onRequestFailed read that flag to replace or append rows, or to
 * roll the page back. selectedFiles is shared with FileChooseAdapter and toggled by row taps.
 * Typing in the search field or the query view applies a ListView text filter.
 */
package com.altebex.yiyuntong.activity.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.FileChooseAdapter;
import com.altebex.yiyuntong.request.FileListRequest;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ChooseUserFileActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,SearchView.OnQueryTextListener, BaseHttpApi.ResponseListener {

	private SearchEditText searchEditText;
	private ListView listView;
	private PtrFrameLayout refreshLayout;
	private List<UserFileData> fileList;
	private List<UserFileData> selectedFiles;
	private FileChooseAdapter fileAdapter;
	private FileListRequest fileRequest;
	private int pageIndex = 0;
	/**
	 * This is true for page-0 refreshes and false for load-more. It decides whether the next
	 * response replaces fileList or extends it.
	 */
	private boolean refreshing = true;
	private boolean chatMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_user_file_layout);
		showReturnButton();
		setPageTitle("选择文件");
		searchEditText = (SearchEditText) findViewById(R.id.search_view);
		searchEditText.addTextChangedListener(this);
		listView = (ListView) findViewById(R.id.user_file_listview);
		refreshLayout = (PtrFrameLayout) findViewById(R.id.pull_layout);
		CommonUtils.addRefreshHeader(this, refreshLayout);
		refreshLayout.setLoadMoreEnable(true);
		fileList = new ArrayList<UserFileData>();
		selectedFiles = new ArrayList<UserFileData>();
		ArrayList<UserFileData> arrayList = (ArrayList<UserFileData>) getIntent().getSerializableExtra("selectedFiles");
		if (arrayList!=null){
			selectedFiles.addAll(arrayList);
		}
		//判断是否是聊天文件，如果是应该只允许选择一个文件
		String chatFile = getIntent().getStringExtra("chat_file");
		// Only the exact value "chatFile" turns on single selection. Any other value, or none,
		// keeps multi-select.
		if (!TextUtils.isEmpty(chatFile) && chatFile.equals("chatFile")){
			chatMode = true;
		}
		// The adapter gets the same selectedFiles list, so changes made in onItemClick show after
		// notifyDataSetChanged.
		fileAdapter = new FileChooseAdapter(this, fileList, selectedFiles);
		listView.setTextFilterEnabled(true);
		listView.setAdapter(fileAdapter);
		listView.setOnItemClickListener(this);
		setSubmitButton("确定", this);
		fileRequest = new FileListRequest();
		fileRequest.setPage(0);
		fileRequest.setType(2);
		refreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler
						.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pageIndex = 0;
				refreshing = true;
				fileRequest.setPage(pageIndex);
				fileRequest.asyncPost(ChooseUserFileActivity.this);
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void loadMore() {
				refreshing = false;
				pageIndex++;
				fileRequest.setPage(pageIndex);
				fileRequest.asyncPost(ChooseUserFileActivity.this);
			}
		});
		refreshLayout.autoRefresh(true);
		KeyboardUtils.hideKeyboard(this);
	}

	@Override
	public boolean onQueryTextChange(String s) {
		if (TextUtils.isEmpty(s)){
			listView.clearTextFilter();
		}else {
			listView.setFilterText(s);
		}
		listView.dispatchDisplayHint(View.INVISIBLE);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		return true;
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> request) {
		if (refreshing) {
			fileList.clear();
		}
		// lastResult holds the page just fetched. On a refresh the old rows were cleared above; on
		// load-more this page is appended.
		List<UserFileData> data = (List<UserFileData>) fileRequest.lastResult();
		fileList.addAll(data);
		// A page shorter than ten rows is taken as the last one, so load-more is closed. For
		// example, 7 rows on page 3 ends paging.
		if (data.size() < 10) {
			refreshLayout.loadMoreComplete(false);
		}
		refreshLayout.refreshComplete();
		fileAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRequestFailed(Exception e, String message) {
		// A failed load-more rolls pageIndex back so the next attempt asks for the same page. If
		// page 2 fails, pageIndex returns to 1 and the next loadMore requests 2 again. A failed
		// refresh leaves it at 0.
		if (!refreshing && pageIndex > 0) {
			pageIndex--;
		}
		refreshLayout.refreshComplete();
		// Unlike the false passed after a short page, true leaves load-more available, so it can
		// run again.
		refreshLayout.loadMoreComplete(true);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s)){
			listView.clearTextFilter();
		}else {
			listView.setFilterText(s.toString());
		}
		listView.dispatchDisplayHint(View.INVISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// selectedFiles was created as an ArrayList, so the cast holds and the list goes out as a
		// Serializable extra. fromKey is passed back unchanged from the starting intent.
		intent.putExtra("selected", (ArrayList) selectedFiles);
		intent.putExtra("fromKey", getIntent().getStringExtra("fromKey"));
		setResult(Activity.RESULT_OK, intent);
		KeyboardUtils.hideKeyboard(this);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserFileData file = fileAdapter.getFile(position);
		// In chat mode, a tap replaces the whole selection with this one file.
		if (chatMode){
			selectedFiles.clear();
			selectedFiles.add(file);
		}else {
			int selectedCount = selectedFiles.size();
			if (selectedCount != 0) {
				// Toggles by file id. A match is removed and the loop stops; reaching the last
				// index with no match adds the file. For example, with ids [3, 8] selected,
				// tapping 8 removes it and tapping 5 appends it.
				for (int i = 0; i < selectedCount; i++) {
					if (selectedFiles.get(i).getFileid() == file.getFileid()) {
						selectedFiles.remove(i);
						break;
					}
					if (i == selectedCount - 1) {
						selectedFiles.add(file);
					}
				}
			} else {
				selectedFiles.add(file);
			}
		}
		fileAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeyboardUtils.hideKeyboard(this);
	}

}
