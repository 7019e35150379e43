/*
 * Searches records as the user types and lists the matches; tapping a file opens its download
 * page, tapping a folder only shows a toast. Each non-empty edit trims the keyword, escapes
 * backslashes and asks RecentSearchPresenter for page 1 of up to 500 results for the current user,
 * and results arrive through showSearchResult. Emptying the text or pressing clear marks the
 * search canceled on the presenter and empties the list. A fade transition is applied on pause and
 * on resume.
 */
package com.altebex.yiyuntong.activity.cloudstorage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage.adapter.RecentRecordAdapter;
import com.altebex.yiyuntong.activity.cloudstorage.view.RecentSearchView;
import com.altebex.yiyuntong.activity.cloudstorage.presenter.RecentSearchPresenter;
import com.altebex.yiyuntong.activity.cloudstorage.util.CsCloudUtils;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSRecentRecordModel;

import java.util.ArrayList;
import java.util.List;

public class CsRecentSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener
        ,AdapterView.OnItemClickListener,RecentSearchView{

    private EditText searchEdit;
    private ImageView clearButton;
    private ListView resultList;

    private RecentRecordAdapter adapter;
    private RecentSearchPresenter presenter;


    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        resultList = (ListView) findViewById(R.id.lv_file);
        searchEdit.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        resultList.setOnItemClickListener(this);
    }

    /**
     * Marks canceled before setText because setText runs afterTextChanged at once: for "" that
     * cancels again and clears the list, for other text it clears the flag and starts a search.
     */
    private void setSearchText(String keyword){
        presenter.setSearchCanceled(true);
        searchEdit.setText(keyword);
    }

    private void initData() {
        presenter = new RecentSearchPresenter(this);
        resultList.setEmptyView(findViewById(R.id.empty));
        initAdapter(new ArrayList<CSRecentRecordModel>());
    }
    private void setFadeTransition() {
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    public void initAdapter(List<CSRecentRecordModel> models) {
        adapter = new RecentRecordAdapter(this, models);
        resultList.setAdapter(adapter);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            presenter.setSearchCanceled(false);
            clearButton.setVisibility(View.VISIBLE);
            // Trims first, then doubles each backslash, e.g. " a\b " becomes a\\b before it is
            // sent.
            String keyword = s.toString().trim().replace("\\", "\\\\");
            int pageSize = 500;
            // The user id is read afresh on every edit, and only page 1 is requested, so at most
            // 500 records are shown.
            presenter.search(keyword,pageSize,CsCloudUtils.getUserRequestParam(this).getUserId(),1);
        } else {
            presenter.setSearchCanceled(true);
            // Clears the list here, since no search result follows an empty keyword.
            adapter.clear();
            clearButton.setVisibility(View.GONE);

        }
    }

    @Override
    public void showSearchResult(List<CSRecentRecordModel> models) {
        adapter.setData(models);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_clear:
                setSearchText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_search);
        initView();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // May yield null, in which case the tap does nothing.
        CSRecentRecordModel clickRecord = adapter.getRecord(position);
        if (clickRecord != null){
            // A record with size greater than 0 is handled as a file; size 0 or less, including an
            // empty file, is reported as a folder.
            if (clickRecord.getSize() > 0){
                // 文件 直接进入文件下载页面
                CsDownloadActivity.start(this, CSRecentRecordModel.getDownLoadModelFromRecentRecord(clickRecord));
            } else {
                toastMessage("当前为文件夹");
            }
        }
    }

    @Override
    protected void onPause() {
        // Applying the fade on both pause and resume overrides the default animation when this
        // screen is left and when it returns.
        super.onPause();
        setFadeTransition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFadeTransition();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
