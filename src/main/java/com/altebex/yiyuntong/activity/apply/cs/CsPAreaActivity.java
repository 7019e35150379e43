/*
 * Runs a cloud-storage area screen. It reads the starting folder from the launching intent and
 * lets a subclass pick the area type. It then asks the presenter for the folder listing, which
 * returns through showAreaFiles and, once sorted, through showSectionList. Tapping folders extends
 * the path in pathText, and back steps up one level until the starting folder is reached. The item
 * menu icon enters a selection mode that keeps selectedFiles, each model's checked flag, the
 * header and the bottom bar in step. Child screens report through onActivityResult, and an
 * optionally bound transfer service receives download tasks.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsCreateFolderActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsMoveFileActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsUploadFilesActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsUploadMediaActivity;
import com.altebex.yiyuntong.activity.apply.cs.task.FileTransferService;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.adapter.cs.CsPersonAreaListAdapter;
import com.altebex.yiyuntong.model.cs.CFileCollectModel;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.cloudshare.AreaFileListContract;
import com.altebex.yiyuntong.mvp.filepresenter.CsAreaListPresenter;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.widget.LoginDialog;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.filter.CsAllSelectActionView;
import com.altebex.yiyuntong.widget.filter.CsBottomActionView;
import com.altebex.yiyuntong.widget.filter.CsTopActionView;
import com.altebex.yiyuntong.widget.filter.FileOptionsMorePopup;
import com.altebex.yiyuntong.widget.filter.FileSelectPopup;
import com.altebex.yiyuntong.widget.filter.FileSharePopup;
import com.altebex.yiyuntong.widget.filter.FileSortPopup;
import com.altebex.yiyuntong.widget.filter.FileTypeFilterPopup;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getAreaType. They may also override the hooks needsTransferService,
 * setupExtra, canEditFiles, createAdapter and loadCurrentDir to change how the screen starts and
 * behaves.
 */
public abstract class CsPAreaActivity extends BaseActivity implements AreaFileListContract.AreaFileListView {

    /**
     * Set once in initData from getAreaType. It stamps every opened folder, goes into the query
     * params, configures the bottom bar and the more-options popup, and is passed to every child
     * screen. The values -1 and -2 make the screen read-only.
     */
    protected int areaType;

    /**
     * Created in initData before initViews runs, so every listener registered there can use it.
     * All listing, rename, delete, share and collect requests go through it.
     */
    protected AreaFileListContract.AreaFileListModel presenter;

    /**
     * True only for area types -1 and -2. It stops item taps from opening subfolders and lets
     * finish and back close the screen at once. It also routes row deletes to the permanent-delete
     * dialog and makes updateBottomActions leave the bar alone.
     */
    protected boolean readOnly;


    protected CsTopActionView topActionView;
    protected CsBottomActionView bottomActionView;

    /**
     * Records whether the header currently offers to cancel a select-all. toggleSelectAll flips
     * it, and exitSelectionMode resets it to false.
     */
    private boolean allSelected;

    private FileSelectPopup addFilePopup;

    /**
     * Its getSortType value decides which presenter sort call runs each time a fresh listing
     * arrives (see applySort).
     */
    private FileSortPopup sortPopup;
    protected FileTypeFilterPopup filterPopup;
    protected FileSharePopup sharePopup;
    protected FileOptionsMorePopup moreOptionsMenu;

    protected TextView titleText;   // top bar title
    protected LinearLayout mainLayout;  // main layout
    protected RelativeLayout topBarLayout; // top bar
    protected TextView pathText;    // path view

    private SwipeRefreshLayout refreshLayout;   // swipe refresh layout
    private RecyclerView recyclerView;  // file list
    private CsAllSelectActionView allSelectView; // select header
    protected CsPersonAreaListAdapter listAdapter;  // list adapter
    /**
     * Stays null until the service connection delivers the binder. While it is null, showTransfers
     * does nothing.
     */
    private FileTransferService.TransferBinder transferBinder;

    protected ImageView addFileButton;       // add file flat button
    protected ImageView searchButton;       // search menu item
    protected ImageView deleteButton;     // delete menu item


    /**
     * The folder listed right now. openFolder replaces it, and finish and back compare its folder
     * id with currentDir's to decide whether to close the screen or step up.
     */
    protected CFileModel currentFolder;     // current folder
    /**
     * The starting folder from the "EXTRA_CURRENT_DIR" extra, which marks the top level of this
     * screen. Soft deletes are issued against it.
     */
    protected CFileModel currentDir;    // current dir
    protected CFileModel secondDir; // second dir
    protected CFileModel companyPath;   // company path
    /**
     * Rebuilt by openFolder for every folder opened. The filter callback changes its filter value
     * and then refetches the listing with it.
     */
    protected CsAreaFileParamsModel queryParams = null; // query list params


    /**
     * The last unsorted listing from the presenter. Sort choices re-sort this cached list instead
     * of asking for a new one.
     */
    protected List<CFileModel> currentFiles = null;     // Loaded file listing
    /**
     * Filled in selection mode and kept in step with each model's checked flag. Rename, share,
     * encrypt and link sharing read index 0, so they run only with at least one entry.
     */
    protected List<CFileModel> selectedFiles = new ArrayList<>();   // current selected file array




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. initData must set areaType and the presenter before initViews
        // configures the action views, and loadCurrentDir needs both views and sortPopup, because
        // the listing reply reads its sort type.
        setContentView(R.layout.activity_cs_person_area);

        isTopBarEnabled();

        // The service is started before binding so that it keeps running after onDestroy unbinds
        // this screen.
        if (needsTransferService()) {
            Intent intent = new Intent(this, FileTransferService.class);
            startService(intent);
            bindService(intent, transferConnection, Context.BIND_AUTO_CREATE);
        }

        initData(); // 初始化数据
        initViews();
        // 加载当前目录
        loadCurrentDir();
    }

    protected boolean isTopBarEnabled() {
        return false;
    }

    protected boolean needsTransferService() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded by the same hook as the bind in onCreate, because unbinding a connection that
        // was never bound throws IllegalArgumentException.
        if (needsTransferService()) {
            unbindService(transferConnection);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the RESULT_OK check so the share library also sees cancelled share
        // flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 59 is used by the upload, media, new-folder and move screens. Each
            // returns the string extra "extra". The value "finish" closes every cloud-storage
            // screen, and any other value is taken as a new name and shown as the page title.
            case 59: // 新建文件夹成功, 上传文件或照片成功
                if (data == null) {
                    showRetry();
                    return;
                }
                String dir = data.getStringExtra("extra");
                if (dir.equals("finish")) {
                    setResult(RESULT_OK);
                    CsFinishHelper.finishAll(); // 关闭云盘所有界面
                } else {
                    setPageTitle(dir);
                    // In a team folder, the old team name in the path text is replaced by the
                    // returned name. For example, path "/Files/TeamA" with cgsName "TeamA" and dir
                    // "TeamB" becomes "/Files/TeamB". String.replace swaps every occurrence.
                    if (currentDir instanceof CsTeamModel) {   // 小组文件
                        String groupName = ((CsTeamModel) currentDir).getCgsName();
                        String path = pathText.getText().toString().trim();
                        path = path.replace(groupName, dir);
                        pathText.setText(path);
                    }
                    setResult(RESULT_OK);
                }
                break;
            // Request code 60 comes from chooseMembers. The chosen people and the current
            // selection go to the presenter together, and nothing happens when no one was picked.
            case 60: // 添加员工
                ArrayList selected = data.getParcelableArrayListExtra("selected");
                if (selected == null || selected.isEmpty()) {
                    return;
                }
                presenter.loadContactFiles(selected,selectedFiles);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The screen closes only when no folder is open yet, when the open folder has the starting
        // folder's id, or when it is read-only. Otherwise finish() steps up one folder, so calling
        // it from a subfolder does not close the screen.
        if (currentFolder == null || currentFolder.getFdrId() == currentDir.getFdrId() || readOnly) {
            super.finish();
        } else {  // 页面没有到达顶层目录可以返回
            goBackFolder();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as finish, so the back key also walks up the folder path.
        if (currentFolder == null || currentFolder.getFdrId() == currentDir.getFdrId() || readOnly) {
            super.onBackPressed();
        } else {  // 页面没有到达顶层目录可以返回
            goBackFolder();
        }
    }

    // 后退到父目录
    private void goBackFolder() {
        // In selection mode the first back only leaves selection mode. Otherwise the last "/name"
        // segment is trimmed from the path when it is there, and the parent opens. For example,
        // "/Docs/Reports" with folder "Reports" becomes "/Docs". A null parent leaves the screen
        // unchanged.
        if (listAdapter.isSelectMode()) {
            exitSelectionMode();
        } else {
            CFileModel folder = currentFolder.getParentFile();
            if (folder != null) {
                String path = pathText.getText().toString().trim();
                String lastSegment = "/" + currentFolder.getName();
                if (path.endsWith(lastSegment)) {
                    path = path.substring(0, path.length() - lastSegment.length());
                }
                pathText.setText(path);
                openFolder(folder);
            }
        }
    }

    // 初始化数据
    protected void initData() {
        // All three extras are Serializable CFileModel values. openFolder dereferences currentDir
        // as soon as loadCurrentDir runs, so it must be present.
        currentDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_CURRENT_DIR");
        secondDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_SECOND_DIR");
        companyPath = (CFileModel) getIntent().getSerializableExtra("EXTRA_COMPANY_PATH");
        // The abstract getAreaType is read here, before any view exists, and it decides read-only
        // mode straight away.
        areaType = getAreaType();

        if(areaType == -2 || areaType == -1){
            readOnly = true;
        }


        // The presenter takes this activity as its view and answers through the AreaFileListView
        // callbacks below.
        presenter = new CsAreaListPresenter<>(this);
    }

    // 初始化界面
    private void initViews() {
        showReturnButton();
        titleText = findViewById(R.id.tv_page_title);
        mainLayout = findViewById(R.id.ll_main);
        topBarLayout = findViewById(R.id.top_bar_lay);
        allSelectView = findViewById(R.id.person_select_all_action_view);
        addFileButton = findViewById(R.id.iv_add_file);
        searchButton = findViewById(R.id.iv_search_file);
        deleteButton = findViewById(R.id.iv_delete_file);
        topActionView = findViewById(R.id.person_action_view);
        bottomActionView = findViewById(R.id.person_bottom_action_view);
        pathText = findViewById(R.id.tv_cs_path);
        refreshLayout = findViewById(R.id.srl_file_list);
        recyclerView = findViewById(R.id.rv_file_list);


        // 添加文件菜单
        addFileButton.setOnClickListener(this::toggleAddFilePopup);
        // The add-file popup opens anchored on the top bar. Its option position picks the child
        // screen in onAddFileOptionChosen.
        addFilePopup = new FileSelectPopup(this);
        addFilePopup.setTabSelectedListener(this::onAddFileOptionChosen);

        // 类型
        topActionView.setCallback(this::toggleSortFilterPopup);

        // Dismissing the sort popup lowers the sort arrow only when no option is still chosen.
        sortPopup = new FileSortPopup(this);
        sortPopup.setDismissListener(this::updateSortArrow);
        sortPopup.setTabSelectedListener(this::onSortChosen);

        // 过滤
        filterPopup = new FileTypeFilterPopup(this);
        filterPopup.setDismissListener(this::updateFilterArrow);
        filterPopup.setTabSelectedListener(this::onFilterChosen);
        // The header's cancel action ends selection mode, and its other action switches between
        // selecting all rows and none.
        allSelectView.setCallback(new CsAllSelectActionView.SelectAllListener() {
            @Override
            public void onCancel() {
                exitSelectionMode();
            }

            @Override
            public void onSelectAll() {
                toggleSelectAll();
            }
        });
        // 底部菜单
        bottomActionView.setOptions(areaType);

        // The more-options popup, like the bottom bar, is configured from areaType, so it depends
        // on initData having run first.
        moreOptionsMenu = new FileOptionsMorePopup(this);
        moreOptionsMenu.show(areaType);
        // 分享
         sharePopup = new FileSharePopup(this);
        sharePopup.setTabSelectListener(this::onShareOptionChosen);


        // Pull-to-refresh calls hideLoading, which asks the presenter for the current folder with
        // the current queryParams.
        refreshLayout.setOnRefreshListener(this::hideLoading);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.gray_DDDCDC)));
        // 设置 recyclerView 的动画为0
        recyclerView.getItemAnimator().setChangeDuration(0);

        // The adapter shows section headers and file rows. Only child-view clicks are listened
        // for, so a tap must land on R.id.content, R.id.iv_menu or R.id.right_menu_delete to have
        // an effect.
        listAdapter = createAdapter();
        recyclerView.setAdapter(listAdapter);
        listAdapter.setEmptyView(emptyView);
        listAdapter.setOnItemChildClickListener(this::onItemChildClick);

        // Runs last so subclass code can use every view and popup set up above.
        setupExtra();
    }

    protected abstract int getAreaType();

    protected void setupExtra() {}

    protected boolean canEditFiles() {
        return true;
    }



    /**
     * Opens the add-file popup anchored on the top bar, and a second tap while it is showing
     * closes it.
     */
    private void toggleAddFilePopup(View v) {
        if (!addFilePopup.isShowing()) {
            addFilePopup.showAt(topBarLayout);
        } else {
            addFilePopup.dismiss();
        }
    }

    /**
     * Index 0 is the sort tab and 1 the filter tab. Opening one popup first closes the other, so
     * at most one hangs below topActionView. Collapsing the tab or tapping it again while it is
     * open dismisses that popup.
     */
    private void toggleSortFilterPopup(int index, boolean expand) {
        switch (index) {
            case 0: // 排序
                if (expand && !sortPopup.isShowing()) {
                    if (filterPopup.isShowing()) {
                        filterPopup.dismiss();
                    }
                    sortPopup.showAt(topActionView);
                } else {
                    sortPopup.dismiss();
                }
                break;
            case 1: // 过滤
                if (expand && !filterPopup.isShowing()) {
                    if (sortPopup.isShowing()) {
                        sortPopup.dismiss();
                    }
                    filterPopup.showAt(topActionView);
                } else {
                    filterPopup.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Arrow 0 belongs to the sort tab. It stays raised while a sort option remains chosen.
     */
    private void updateSortArrow() {
        if (!sortPopup.isAnySelected()) {
            // 排序
            topActionView.setArrowDown(0);
        }
    }

    /**
     * A checked choice re-sorts the cached currentFiles without going back to the server: position
     * 0 uses fetchAreaSorted and position 1 uses fetchAreaCounted. Unchecking restores the plain
     * list, and other positions do nothing.
     */
    private void onSortChosen(int position, boolean checked) {
        if (checked) {
            switch (position) {
                case 0:
                    presenter.fetchAreaSorted(currentFiles);
                    break;
                case 1:
                    presenter.fetchAreaCounted(currentFiles);
                    break;
                default:
                    break;
            }
        } else {
            presenter.fetchAreaFileList(currentFiles);
        }
    }

    // 更新过滤状态
    private void updateFilterArrow() {
        // A filter of -1 means no filter is set. Only then does the arrow for tab 1 drop back
        // down.
        if (queryParams.getFilter() == -1) {
            // 过滤
            topActionView.setArrowDown(1);
        }
    }

    // 事件：过滤筛选
    private void onFilterChosen(int position, boolean checked) {
        // Position 0 ("all") maps to filter value 8, and any other position is used as the value
        // directly, so position 3 sets filter 3. Unchecking sets -1 and restores the "过滤" label.
        // Both branches then refetch the listing.
        if (checked) {  // 选中
            if (position == 0) { // 类型 为：全部
                queryParams.setFilter(8);
            } else {
                queryParams.setFilter(position);    // FileType 与 过滤 Option 的位置相同
            }
            topActionView.setFilterText(filterPopup.getTypeName(position));
        } else {    // 取消选中
            queryParams.setFilter(-1);
            topActionView.setFilterText("过滤");
        }
        hideLoading();
    }

    /**
     * Every share option goes to applyFileAction with its position as the action type. The checked
     * flag plays no part.
     */
    private void onShareOptionChosen(int position, boolean checked) {
        applyFileAction(position);
    }

    // 加载当前目录
    protected void loadCurrentDir() {
        // Subclasses can override this to start elsewhere. The base opens the folder from the
        // intent.
        openFolder(currentDir);
    }

    // 打开文件夹
    protected void openFolder(CFileModel folder) {
        // All navigation passes through here. The folder is stamped with the area type, and new
        // query params are built from its folder id and id path. The old params object, with any
        // filter set on it, is dropped, and then the listing is requested. Callers update pathText
        // before calling.
        currentFolder = folder;
        currentFolder.setAreaType(areaType);
        queryParams = new CsAreaFileParamsModel(areaType, currentFolder.getFdrId(), currentFolder.getIdPath());
        hideLoading();

    }

    @Override
    public void hideLoading() {
        // Asks the presenter for the listing described by queryParams. openFolder, filter changes,
        // pull-to-refresh and showRetry all refresh through this one method.
        presenter.fetchAreaList(queryParams);
    }
    @Override
    public void showAreaFiles(List<CFileModel> fileModels) {
        // Caches the raw listing, then sorts it by the sort popup's current choice, where -1 means
        // unsorted. The presenter replies through showSectionList.
        currentFiles = fileModels;
        applySort(sortPopup.getSortType());
    }

    private void applySort(int type) {
        switch (type) {
            case -1:
                presenter.fetchAreaFileList(currentFiles);
                break;
            case 0:
                presenter.fetchAreaSorted(currentFiles);
                break;
            case 1:
                presenter.fetchAreaCounted(currentFiles);
                break;
            default:
                break;
        }
    }

    @Override
    public void showSectionList(List<CsAreaFileSectionModel> sectionModels) {
        // setNewData replaces the adapter's contents with the new headers and rows in one step.
        listAdapter.setNewData(sectionModels);
    }

    @Override
    public void showEmptyState(boolean scrollTop) {
        // The flag drives the swipe spinner directly: true keeps it spinning and false stops it.
        refreshLayout.setRefreshing(scrollTop);
    }

    // 上传文件, 上传照片, 新建文件夹
    private void onAddFileOptionChosen(int position, boolean checked) {
        // Positions 1 and 2 both open the media upload screen and pass the position itself as its
        // second argument. Position 0 uploads files and 3 creates a folder. All four use request
        // code 59, so onActivityResult handles their results.
        switch (position) {
            case 0: // 上传文件
                startActivityForResult(CsUploadFilesActivity.createIntent(this, areaType, currentFolder, currentDir, companyPath), 59);
                break;
            case 1:
                startActivityForResult(CsUploadMediaActivity.createIntent(this, 1, areaType, currentFolder, currentDir, companyPath), 59);
                break;
            case 2:
                startActivityForResult(CsUploadMediaActivity.createIntent(this, 2, areaType, currentFolder, currentDir, companyPath), 59);
                break;
            case 3: // 新建文件夹
                startActivityForResult(CsCreateFolderActivity.createIntent(this, areaType, currentFolder), 59);
                break;
            default:
                break;
        }
    }

    // 列表子 view 点击响应
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps on rows without a model are ignored. The content area opens a folder or a file, the
        // menu icon toggles selection, and the delete button removes that single item.
        CsAreaFileSectionModel section = (CsAreaFileSectionModel) listAdapter.getItem(position);
        CFileModel model = section != null ? section.t : null;
        if (model != null) {
            if (view.getId() == R.id.content) { // 打开文件夹或下载文件
                onItemClick(model);
            } else if (view.getId() == R.id.iv_menu) { // 打开选择模式
                selectItem(model);
            } else if (view.getId() == R.id.right_menu_delete) { // 删除
                onDeleteClick(model);
            }
        }
    }

    /**
     * The first selection turns on selection mode, disables pull-to-refresh so a swipe cannot
     * refetch mid-selection, and shows the header and bottom panels. Later taps add or remove the
     * model based on its checked flag before it is toggled, which keeps the list and the flags in
     * step. Bottom actions refresh in both cases.
     */
    protected void selectItem(CFileModel model) {
        if (!listAdapter.isSelectMode()) {  // 当前页面不是批量模式
            refreshLayout.setEnabled(false);
            listAdapter.setSelectMode(true);
            model.setChecked(true);
            selectedFiles.add(model);
            listAdapter.notifyDataSetChanged();
            // 显示 "取消 全选" 头部
            allSelectView.showPanel();
            bottomActionView.showPanel();
            allSelectView.setSelectPageTitle(selectedFiles.size());
        } else {
            if (model.isChecked()) {
                selectedFiles.remove(model);
            } else {
                selectedFiles.add(model);
            }
            allSelectView.setSelectPageTitle(selectedFiles.size());
            model.toggle();
            listAdapter.notifyDataSetChanged();
            // Unchecking the last item ends selection mode, which also hides both panels and
            // re-enables pull-to-refresh.
            if (selectedFiles.isEmpty()) {
                exitSelectionMode();
            }
        }

        updateBottomActions();
    }

    // 点击文件或文件夹
    protected void onItemClick(CFileModel model) {
        // 当前模式是选择模式
        if (listAdapter.isSelectMode()) {
            // In selection mode a content tap only ends the selection and does not toggle the row.
            exitSelectionMode();// 取消选择模式
        } else if (model.getType() == 0) { // 点击文件夹
            if (readOnly) {
                return;
            }
            if(currentFolder==null) {
                model.setParentFile(currentDir);
                model.setWsId(currentDir.getWsId());    // 设置文件夹的所属工作空间
            }else {
                model.setParentFile(currentFolder);
                model.setWsId(currentFolder.getWsId());
            }

            String path = pathText.getText().toString().trim();
            // For example, path "/Docs" and folder "Reports" give "/Docs/Reports", and
            // goBackFolder later trims that same "/Reports".
            String newPath = String.format("%s/%s", path, model.getName());
            pathText.setText(newPath);
            openFolder(model);
        } else if (canEditFiles()) { // 点击文件
            presenter.loadFile(model);
        }
    }

    // 删除文件, 彻底删除文件
    protected void onDeleteClick(CFileModel model) {
        // A single item is wrapped in a list so row deletes share the batch dialogs. Editable
        // areas get the dialog that says files can be recovered, and read-only areas get the
        // permanent-delete dialog.
        List<CFileModel> files = new ArrayList<>();
        files.add(model);
        if (!readOnly) { // 删除文件
            confirmDelete(files);
        } else { // 彻底删除文件
            confirmPermanentDelete(files);
        }
    }

    // 退出选择模式
    protected void exitSelectionMode() {
        // 关闭选择状态
        refreshLayout.setEnabled(true);
        // Unchecks and removes each selected model, re-enables pull-to-refresh, resets the
        // select-all label and state, and hides both panels.
        listAdapter.setSelectMode(false);
        clearSelection();
        allSelected = false;
        allSelectView.setSelectAllText(getResources().getString(R.string.selectAll));

        // 底部菜单隐藏
        allSelectView.hidePanel();
        bottomActionView.hidePanel();
    }

    // 全选或取消全选
    private void toggleSelectAll() {
        // The button text always names what the next tap will do. The selection count and bottom
        // actions refresh after either branch.
        if (!allSelected) {
            allSelectView.setSelectAllText(getResources().getString(R.string.cancelSelectAll));
            selectAllItems();
        } else {
            allSelectView.setSelectAllText(getResources().getString(R.string.selectAll));
            clearSelection();
        }
        allSelected = !allSelected;
        allSelectView.setSelectPageTitle(selectedFiles.size());
        updateBottomActions();
    }

    // 全部取消选择
    private void clearSelection() {
        // Walks backwards so that removing an entry does not shift the entries still to be
        // visited. Only models whose checked flag is set are removed.
        for (int i = selectedFiles.size() - 1; i >= 0; --i) {
            CFileModel model = selectedFiles.get(i);
            if (model.isChecked()) {
                model.setChecked(false);
                selectedFiles.remove(model);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    // 选择全部
    private void selectAllItems() {
        // Header sections are skipped, and rows that are already checked are not added again, so
        // this path adds no duplicates.
        List<CsAreaFileSectionModel> all = listAdapter.getData();
        for (CsAreaFileSectionModel section : all) {
            if (section.isHeader) {
                continue;
            }
            if (!section.t.isChecked()) {
                section.t.setChecked(true);
                selectedFiles.add(section.t);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    // 设置底部菜单的启用或禁用
    protected void updateBottomActions() {
        // With more than one item selected, slots 2 and 3 are disabled. Otherwise slot 3 is
        // enabled and slot 2 only when no folder is selected, and slot 0 follows the same
        // no-folder rule. For example, one folder gives 0 off, 2 off and 3 on, while two files
        // give 0 on, 2 off and 3 off.
        if (!readOnly) {
            boolean hasFolder = hasFolderSelected();
            if (selectedFiles.size() > 1) {
                bottomActionView.setEnable(2, false);
                bottomActionView.setEnable(3, false);
            } else {
                bottomActionView.setEnable(3, true);
                bottomActionView.setEnable(2, !hasFolder);
            }
            bottomActionView.setEnable(0, !hasFolder);
        }
    }

    protected boolean hasFolderSelected() {
        for (CFileModel model : selectedFiles) {
            if (model.getType() == 0) {
                return true;
            }
        }
        return false;
    }

    protected boolean hasFileSelected() {
        for (CFileModel model : selectedFiles) {
            if (model.getType() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every selected model is cast to CFileCollectModel, and a single invalid one returns false.
     * An empty selection returns true.
     */
    protected boolean allCollectsValid() {
        for (CFileModel model : selectedFiles) {
            if (!((CFileCollectModel) model).isValid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void showFileName(CFileModel model, String filename) {
        // Receives the file name the presenter resolved for the model and hands both to
        // CloudFileOpener.
        CloudFileOpener.openFile(this, model, filename);
    }

    // 重命名弹窗
    protected void showRenameDialog(int position) {
        // Renames the first selected item. Folders show their full name, while files show it
        // without the extension, so "report.pdf" becomes "report". The dialog's setUserId call
        // sets the rename title text.
        final CFileModel file = selectedFiles.get(0);
        String name = file.getType() == 0 ? file.getName() : FileUtil.getFileNameNoEx(file.getName());
        new LoginDialog(this)
                .setUserId(getResources().getString(R.string.rename))
                .setHint("")
                .setName(name)
                .setListener(name1 -> doRename(file, position, name1))
                .show();
    }

    // 执行重命名
    private void doRename(CFileModel model, int position, String filename) {
        // Empty input is ignored. Folders and files go to different presenter calls, both given
        // the open folder and the caller's position.
        if (!TextUtils.isEmpty(filename)) {
            if (model.getType() == 0) {
                presenter.loadNamed(currentFolder, model, filename, position);
            } else {
                presenter.removeNamed(currentFolder, model, filename, position);
            }
        }
    }

    @Override
    public void showShareResult(CFileModel file, CFileModel current, String postScript, int position) {
        // Branches on the type of current: type 0 goes to saveNamed and anything else to
        // moveNamed, each with the same arguments.
        if (current.getType() == 0) { // 文件夹
            presenter.saveNamed(file, current, postScript, position);
        } else {
            presenter.moveNamed(file, current, postScript, position);
        }
    }

    /**
     * 删除弹窗
     */
    protected void confirmDelete(List<CFileModel> files) {
        // The OK action passes the same list on to deleteFiles, and a cancel leaves everything
        // unchanged.
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确定删除文件吗？");
        dialog.setDetailContent("可在回收站中找回已删除文件");
        dialog.setOkListener(() -> deleteFiles(files));
        dialog.show();
    }

    // 删除文件
    private void deleteFiles(List files) {
        // Passes the starting folder, not the open subfolder, to the presenter along with the
        // list.
        presenter.loadWithList(currentDir, files);
    }

    // 彻底删除确认弹窗
    protected void confirmPermanentDelete(List<CFileModel> files) {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确定删除文件吗？");
        dialog.setDetailContent("删除后将无法恢复！");
        dialog.setOkListener(() -> permanentlyDelete(files));
        dialog.show();
    }

    // 开始彻底删除
    private void permanentlyDelete(List files) {
        // Unlike deleteFiles, this passes the folder that is open now.
        presenter.saveWithList(currentFolder, files);
    }

    // 转入任务列表弹窗
    protected void showAddedToTaskTip() {
        // Shows a notice without buttons, then after 1000 ms closes it and sends the current
        // selection and area type to the presenter. new Handler() binds to the calling thread's
        // looper, which is the main thread here.
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setButtonsHidden(true);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("已添加至任务列表");
        dialog.show();
        new Handler().postDelayed(() -> onTaskTipShown(dialog), 1000);
    }

    private void onTaskTipShown(OkCancelDialog dialog) {
        dialog.dismiss();
        presenter.loadListAt(selectedFiles, areaType);
    }

    @Override
    public void showTransfers(List<CFileTransferModel> tasks) {
        if (transferBinder == null) {  // 服务未连接，不执行任何操作
            return;
        }
        // Reads the task count before adding and passes it to startDownload. If addDownloadTasks
        // appends, then with 3 tasks queued and 2 added the new ones sit at indexes 3 and 4, and
        // startDownload gets 3.
        int st = transferBinder.getDownloadTasks().size();
        transferBinder.addDownloadTasks(tasks);
        transferBinder.startDownload(st);
    }

    @Override
    public void showSelected(List<CFileModel> selected) {
        // Confirming opens the move screen with request code 59, so its result is handled like the
        // upload results.
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("原目录不存在，是否还原到其他目录？");
        dialog.setOkListener(() -> moveFiles(selected));
        dialog.show();
    }

    // 移动文件
    private void moveFiles(List files) {
        startActivityForResult(CsMoveFileActivity.createIntent(this, areaType, currentFolder, files),59);
    }

    // 收藏文件
    protected void confirmCollect() {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确定收藏文件吗？");
        dialog.setDetailContent("收藏文件在我的收藏查看");
        dialog.setOkListener(this::collectFiles);
        dialog.show();
    }

    // 收藏文件
    private void collectFiles() {
        // Sends the selection together with the open folder and secondDir.
        presenter.loadPairList(selectedFiles, currentFolder, secondDir);
    }

    // 取消收藏文件
    protected void confirmCancelCollect(List<CFileModel> files) {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确定取消收藏文件吗？");
        dialog.setOkListener(() -> cancelCollect(files));
        dialog.show();
    }

    // 取消收藏文件
    private void cancelCollect(List files) {
        // Passes the folder that is open now together with the given list.
        presenter.removeWithList(currentFolder, files);
    }

    // 原文件已失效弹窗
    protected void showInvalidDialog() {
        // Hides the cancel button, so the notice has a single action.
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setMessage("已失效");
        dialog.setDetailContent("目标文件已失效，无法操作");
        dialog.setCancelHidden(true);
        dialog.show();
    }

    @Override
    public void showOwnerFile(String userId, CFileModel file) {

    }

    @Deprecated
    // 加密或取消加密
    protected void showEncryptDialog(int encryptType) {
        // Both buttons make the same presenter call with the share popup's selected days. The last
        // argument is 1 for "加密" and 0 for "不加密".
        final int days = sharePopup.getSelectedDays();
        final CFileModel file = selectedFiles.get(0);
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage(file.getName());
        dialog.setOkText("加密");
        dialog.setCancelText("不加密");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                presenter.loadSized(encryptType, file, days, 1);
            }

            @Override
            public void onCancel() {
                presenter.loadSized(encryptType, file, days, 0);
            }
        });
        dialog.show();
    }

    // 对选中的第一个文件执行所选操作
    protected void applyFileAction(int type){
        // Acts on the first selected item with the share popup's selected days. Type 4 sends 1 as
        // the last argument, and every other type sends 0.
        int days = sharePopup.getSelectedDays();
        final CFileModel file = selectedFiles.get(0);
      if(type != 4) {
          presenter.loadSized(type, file, days, 0);
      }else{
          presenter.loadSized(type, file, days, 1);
      }
    }

    // 选择分享成员
    protected void chooseMembers() {
        // Opens the member picker with the extra "count" set to 9. Its result comes back under
        // request code 60.
        Intent intent = new Intent(this, MultiplyChooseMemberActivity.class); // 选择员工
        intent.putExtra("count", 9);
        startActivityForResult(intent, 60);
    }

    @Override
    public void showProgress() {
        // Redraws the rows in place and sets RESULT_OK, so the launching screen receives OK when
        // this one closes.
        listAdapter.notifyDataSetChanged();
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void showRetry() {
        // Refetches the listing, leaves selection mode if it is on, and sets RESULT_OK.
        // onActivityResult also calls it when a request-59 result has no data.
        hideLoading();
        if (listAdapter.isSelectMode()) exitSelectionMode();
        setResult(Activity.RESULT_OK);
    }

    // 显示产生的分享链接
    @Override
    public void showShareLink(int position, CsShareLinkModel model, int shareType) {
        // When shareType is 1, the text holds the link and the extraction code; otherwise it holds
        // only the link. Positions 0 to 2 send a link card to a platform, 3 sends the text by SMS,
        // and 4 copies it and shows a toast.
        CFileModel file = selectedFiles.get(0);
        String text;
        if (shareType == 1) {
            text = String.format("云盘链接：%s 提取码：%s", model.getShareLink(), model.getShareCode());
        } else {
            text = String.format("云盘链接：%s", model.getShareLink());
        }

        switch (position) {
            case 0: // 微信好友
                shareLink(SHARE_MEDIA.WEIXIN, model, file, shareType);
                break;
            case 1: // 朋友圈
                shareLink(SHARE_MEDIA.WEIXIN_CIRCLE, model, file, shareType);
                break;
            case 2: // qq
                shareLink(SHARE_MEDIA.QQ, model, file, shareType);
                break;
            case 3: // 短信
                CommonUtils.shareText(this, SHARE_MEDIA.SMS, text);
                break;
            case 4: // 复制
                ClipboardUtil.clipboardCopyText(this, text);
                showToast("复制成功");
                break;
            default:
                break;
        }
    }

    // 三方分享
    private void shareLink(SHARE_MEDIA platform, CsShareLinkModel model, CFileModel file, int shareType) {
        // The card uses the file name as its title and the app icon. Its description is the
        // extraction code when shareType is 1, and otherwise the fixed "分享文件".
        if (shareType == 1) {
            CommonUtils.sharePlatform(this, platform, model.getShareLink(),
                    file.getName(), String.format("提取码：%s", model.getShareCode()), R.mipmap.app_icon);

        } else {
            CommonUtils.sharePlatform(this, platform, model.getShareLink(),
                    file.getName(), "分享文件", R.mipmap.app_icon);
        }
    }

    @Override
    public void showFileCount(List<CFileModel> files, int what) {
        // A value of 0 shows the task notice and 1 opens the member picker. A value of 2 opens the
        // first file, so it needs a non-empty list.
        switch (what) {
            case 0: // 转入任务列表
                showAddedToTaskTip();
                break;
            case 1: // 选择分享用户
                chooseMembers();
                break;
            case 2: // 打开文件
                presenter.loadFile(files.get(0));
                break;
            default:
                break;
        }
    }

    protected CsPersonAreaListAdapter createAdapter() {
        // Starts with no data. The two layouts are the file row and the section header.
        return new CsPersonAreaListAdapter(R.layout.item_cs_area_file_show_list, R.layout.header_cs_area_file_show_list, null);
    }

    /**
     * Bound only when needsTransferService returns true. A disconnect leaves transferBinder as it
     * was.
     */
    private ServiceConnection transferConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The IBinder is cast to the service's own binder type, which is what later lets
            // showTransfers queue and start downloads.
            transferBinder = (FileTransferService.TransferBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


}
