/*
 * Hosts a tab per title from PublicFolderPresenter, each page a FileListFragment, and routes
 * header actions, popup operations and folder navigation for the public area. initData builds the
 * fragments, wires the ViewPager to the TabLayout and registers two broadcast receivers built with
 * this activity, which onDestroy unregisters. onPageSelected keeps currentPage and currentFileType
 * in step; currentPage picks the fragment to refresh, and currentFileType goes with search and
 * with the ACTION_PUBLIC_FILE_BACK broadcast that moves up a folder. Delete and download requests
 * from FileOperationDialog are acted on only for certain popup type strings, deletes through the
 * presenter and downloads as a broadcast.
 */
package com.altebex.yiyuntong.activity.cloudstorage;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage.adapter.CsFolderPagerAdapter;
import com.altebex.yiyuntong.activity.cloudstorage.fragment.FileListFragment;
import com.altebex.yiyuntong.activity.cloudstorage.view.PublicFileView;
import com.altebex.yiyuntong.activity.cloudstorage.presenter.PublicFolderPresenter;
import com.altebex.yiyuntong.activity.cloudstorage.util.CsCloudUtils;
import com.altebex.yiyuntong.activity.cloudstorage.popup.FileOperationDialog;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.activity.cloudstorage.model.CsUserRequestParam;
import com.altebex.yiyuntong.activity.cloudstorage.receiver.ShareFileListDataChangeReceiver;
import com.altebex.yiyuntong.activity.cloudstorage.receiver.ShowPopWindowPublicReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：公共区文件主页面
 */

public class CsPublicFolderActivity extends BaseActivity implements ViewPager.OnPageChangeListener
        , View.OnClickListener, PublicFileView, FileOperationDialog.FileOperationTaskListener
        , FileOperationDialog.FileOperationResultListener {

    public static final String EXTRA_PW_TYPE = "EXTRA_PW_TYPE";
    public static final String EXTRA_PW_FILE_LIST = "EXTRA_PW_FILE_LIST";

    private TextView backButton;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;


    /**
     * Created with this activity as its view; it supplies tab titles, fragments and per-tab file
     * types.
     */
    private PublicFolderPresenter presenter;

    /**
     * Parallel by index with fragments, since fragments are created from titles.size().
     */
    private List<String> titles;

    private List<Fragment> fragments;

    private ShareFileListDataChangeReceiver fileChangeReceiver;
    private ShowPopWindowPublicReceiver popupReceiver;


    /**
     * Read once in initData; its user id is sent with every delete request.
     */
    private CsUserRequestParam userParam;

    /**
     * 当前切换页面的标识
     */
    private String currentFileType = "-1";
    // 是否第一层
    private boolean isTopLevel = true;

    /**
     * Index of the selected tab, set to 0 in initData and then by onPageSelected; it indexes
     * fragments in both refresh methods.
     */
    public int currentPage = 0;

    private void initView() {
        backButton = (TextView) findViewById(R.id.tv_header_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        tabLayout = (TabLayout) findViewById(R.id.tl_title);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * The presenter must exist before titles and fragments are asked for, and the adapter must be
     * set before TabLayout is linked so the tabs take their labels from it.
     */
    private void initData() {
        presenter = new PublicFolderPresenter(CsPublicFolderActivity.this);
        userParam = CsCloudUtils.getUserRequestParam(this);
        titles = presenter.getTitles();
        fragments = presenter.createFragments(titles.size());

        CsFolderPagerAdapter csFolderPagerAdapter = new CsFolderPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(csFolderPagerAdapter);
        // An offscreen limit equal to the page count keeps every created fragment instead of
        // destroying pages swiped away.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        currentPage = 0;
        registerReceivers();
    }

    /**
     * Below the top level, back goes through the same broadcast as backToParentFolder instead of
     * the presenter.
     */
    private void goBack() {
        if (isTopLevel) {
            finish();
        } else {
            // 直接上报代理加载上一个文件夹
            backToParentFolder();
        }
    }

    private void startSearch() {
        Intent searchIntent = new Intent(CsPublicFolderActivity.this, CsSearchActivity.class);
        // Search type 4 together with the current file type tells the search page which public tab
        // it was opened from.
        searchIntent.putExtra("EXTRA_TYPE", 4);
        searchIntent.putExtra("EXTRA_FILE_REMARK", currentFileType);
        startActivity(searchIntent);
    }


    /**
     * Both receivers are registered here and unregistered in onDestroy, so this must run exactly
     * once per instance; the popup receiver listens for two actions.
     */
    private void registerReceivers() {
        fileChangeReceiver = new ShareFileListDataChangeReceiver(this);
        registerReceiver(fileChangeReceiver,
                new IntentFilter("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_PUBLIC_FILE_DATA_CHANGE"));
        popupReceiver = new ShowPopWindowPublicReceiver(this);
        IntentFilter filter = new IntentFilter("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_PUBLIC_SHOW_POPUP_WINDOW");
        filter.addAction("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_SEARCH_SHARE_FILE_PUBLIC_DELETE_SUCCESS");
        registerReceiver(popupReceiver, filter);
    }

    @Override
    public void refreshCurrentPageIfAdded() {
        // The check skips a fragment not yet attached; refreshCurrentPage below does no such
        // check, and both casts need every page to be a FileListFragment.
        if (fragments.get(currentPage) != null && fragments.get(currentPage).isAdded()) {
            ((FileListFragment) fragments.get(currentPage)).refresh();
        }
    }

    @Override
    public void onFolderChanged(CSFileModel fatherFile, boolean isTopLevel) {
        this.isTopLevel = isTopLevel;
        if (isTopLevel) {
            backButton.setText("返回");
            // At the top level the title is fixed to the public area label rather than the
            // folder's name.
            titleView.setText("公共区");
        } else {
            backButton.setText("返回上层");
            titleView.setText(fatherFile.getFileName());
        }
    }

    @Override
    public void showOperationPopup(String pageFilterType, List<CSFileModel> filesToDownload) {
        FileOperationDialog dialog = new FileOperationDialog(this, R.id.ll_pub_main, pageFilterType
                , filesToDownload);
        // The same dialog reports both task requests (delete, download) and their results to this
        // activity.
        dialog.setTaskListener(CsPublicFolderActivity.this);
        dialog.setResultListener(CsPublicFolderActivity.this);
        dialog.show();
    }

    @Override
    public void onDeleteFiles(List<CSFileModel> files, String filterType) {
        // Only the two admin popup types may delete; any other type is ignored without feedback.
        if ("PW_TYPE_SHARE_FILE_PUBLIC_FOLDER_ADMIN".equals(filterType) ||
                "PW_TYPE_SHARE_FILE_PUBLIC_FILE_ADMIN".equals(filterType)) {
            showLoadingView();
            // The loading view shown just before is not dismissed here.
            presenter.deleteFiles(userParam.getUserId(), files);
        }
    }

    @Override
    public String getCurrentFileType() {
        return currentFileType;
    }

    @Override
    public void onDownloadFiles(List<CSFileModel> files, String filterType) {
        // Only file popup types, admin or not, may download; folder types are ignored.
        if ("PW_TYPE_SHARE_FILE_PUBLIC_FILE_ADMIN".equals(filterType)
                || "PW_TYPE_SHARE_FILE_PUBLIC_FILE_NOT_ADMIN".equals(filterType)) {
            Intent downloadIntent = new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_ADD_DOWNLOAD_FILES");
            // The cast requires an ArrayList; any other List type throws ClassCastException.
            downloadIntent.putExtra("EXTRA_DOWNLOAD_FILE", (ArrayList<CSFileModel>) files);
            sendBroadcast(downloadIntent);
            toastMessage("已加入下载队列");
        }
    }

    @Override
    public void refreshCurrentPage() {
        ((FileListFragment) fragments.get(currentPage)).refresh();
    }

    @Override
    public void backToParentFolder() {
        Intent backIntent = new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_PUBLIC_FILE_BACK");
        // Carries the current tab's file type so the back request applies to that tab's list.
        backIntent.putExtra("EXTRA_FILE_TYPE", getCurrentFileType());
        sendBroadcast(backIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_back:
                goBack();
                break;
            case R.id.btnSearch:
                startSearch();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_public_folder);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceivers in initData; unregistering a receiver that was never
        // registered would throw IllegalArgumentException.
        unregisterReceiver(fileChangeReceiver);
        unregisterReceiver(popupReceiver);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Updates page index, file type and the presenter's current fragment together, so later
        // refresh, search and back actions all target the same tab.
        currentPage = position;
        currentFileType = presenter.getFileType(position);
        presenter.setCurrentFragment((FileListFragment) fragments.get(position));
    }
}
