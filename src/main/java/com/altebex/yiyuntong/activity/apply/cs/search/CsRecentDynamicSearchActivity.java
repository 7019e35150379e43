/*
 * Recent-activity search screen that uses a recent-specific adapter and builds its params from
 * currentDir's id path, the keyword and the area type. Its hideLoading override passes those
 * params to presenter.stopAreaWith. Clearing records always goes through an OK/Cancel dialog
 * before presenter.loadList. Child taps route content to opening or leaving select mode, the menu
 * icon to selection, and the delete control to clearing that one item's record.
 */
package com.altebex.yiyuntong.activity.apply.cs.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.option.CsFileDetailActivity;
import com.altebex.yiyuntong.adapter.cs.CsPersonAreaListAdapter;
import com.altebex.yiyuntong.adapter.cs.CsRecentDynamicAdapter;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import java.util.ArrayList;
import java.util.List;

//最近动态 搜索
public class CsRecentDynamicSearchActivity extends CsFileSearchActivity {
    public static Intent start(Context context, int areaType, CFileModel currentDir) {
        Intent starter = new Intent(context, CsRecentDynamicSearchActivity.class);
        starter.putExtra("EXTRA_AREA_TYPE", areaType);
        starter.putExtra("EXTRA_CURRENT_DIR", currentDir);
        return starter;
    }

    @Override
    protected void setupExtraViews() {
        super.setupExtraViews();
        bottomActionView.setCallback((index, id) -> onSelectionCallback(index, id));
        fileMenuView.setListener((index, id) -> onOptionPicked(index, id));
        fileAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> onItemChildClick(baseQuickAdapter, view, position));

    }

    private void onSelectionCallback(int index, boolean isDelete) {
        // Ignores picks with nothing selected. Index 0 asks for confirmation first, while index 1
        // passes the selection with 0 to presenter.removeListAt straight away.
        if (selectedFiles.isEmpty()) return;
        switch (index) {
            case 0: //清除记录
                confirmClearRecords(selectedFiles);
                break;
            case 1:
                presenter.removeListAt(selectedFiles, 0);
                break;
            case 2: //筛选
                fileFilterView.showPopup(mainLayout);
                break;
            case 3: //重命名
                onRenameClick(areaType);
                break;
            case 4://更多
                boolean containsFolder = containsFolder();
                // Example: three files with no folder enable item 0 and disable item 1, six files
                // disable both, and a single file enables item 1 and enables item 0 unless it is a
                // folder.
                if (selectedFiles.size() > 1) {
                    if (selectedFiles.size() > 5) {
                        fileMenuView.setItemEnable(0, false);
                    } else {
                        fileMenuView.setItemEnable(0, !containsFolder);// 删除
                    }
                    fileMenuView.setItemEnable(1, false);// 属性
                } else {
                    fileMenuView.setItemEnable(0, !containsFolder);// 删除
                    fileMenuView.setItemEnable(1, true);// 属性

                }
                fileMenuView.showAnimated(mainLayout);
                break;
        }
    }


    /**
     * There is no empty check. Index 0 passes the selection with 1 to presenter.removeListAt, and
     * index 1 opens details for the first selected file.
     */
    private void onOptionPicked(int index, boolean isDelete) {
        switch (index) {
            case 0:  //回收站
                presenter.removeListAt(selectedFiles, 1);
                break;
            case 1:  //详情
                String path = currentDir.getName();
                CsFileDetailActivity.start(this, selectedFiles.get(0), path);
                break;
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.content) { //进入
            // In select mode, a content tap only leaves select mode and returns, so it never opens
            // the item.
            if (selectMode) {  //多选模式
                exitSelectMode();
                return;
            }
            onItemClick(position);
        } else if (id == R.id.iv_menu) {  //展示操作项
            toggleItemSelection(position);
        } else if (id == R.id.right_menu_delete) { //删除
            onItemDelete(position);
        }
    }


    @Override
    protected void startSearch(String keyword) {

        // Unlike the favorites screen, no workspace id is set on these params.
        fileParams = new CsAreaFileParamsModel();
        fileParams.setPersonalIdPath(currentDir.getIdPath());
        fileParams.setSearch(keyword);
        fileParams.setPosition(areaType);
        hideLoading();
    }

    @Override

    public void hideLoading() {
        // Overrides the inherited behaviour so that calling hideLoading sends the current
        // fileParams to presenter.stopAreaWith; startSearch depends on this.
        presenter.stopAreaWith(fileParams);
    }


    @Override
    protected CsPersonAreaListAdapter createAdapter() {
        // Uses recent-specific item and white header layouts and starts with no data.
        CsRecentDynamicAdapter adapter = new CsRecentDynamicAdapter(R.layout.item_cs_area_file_show_list_recent, R.layout.header_cs_area_file_show_list_white, null);
        return adapter;
    }

    @Override
    protected void updateBottomActions() {
        // At root, nothing changes. Multi-selection disables items 2 and 3; a single selection
        // enables item 3 and enables item 2 unless it is a folder, and item 1 follows folder
        // absence in both cases.
        if (!rootMode) {
            boolean containsFolder = containsFolder();
            if (selectedFiles.size() > 1) {
                bottomActionView.setEnable(2, false);
                bottomActionView.setEnable(3, false);
            } else {
                bottomActionView.setEnable(3, true);
                bottomActionView.setEnable(2, !containsFolder);
            }
            bottomActionView.setEnable(1, !containsFolder);
        }
    }


    @Override
    protected void onItemClick(int position) {
        CsAreaFileSectionModel csAreaFileSectionModel = fileAdapter.getItem(position);
        CFileModel fileModel = csAreaFileSectionModel != null ? csAreaFileSectionModel.t : null;
        if (fileModel != null) {
            // Items of type 0 are ignored; a file is wrapped in a one-element list and passed with
            // 2 to presenter.removeListAt.
            if (fileModel.getType() != 0) {  //文件
                List<CFileModel> files = new ArrayList<>();
                files.add(fileModel);
                presenter.removeListAt(files, 2);
            }
        }
    }

    @Override
    protected void onItemDelete(int position) {
        CsAreaFileSectionModel csAreaFileSectionModel = fileAdapter.getItem(position);
        CFileModel fileModel = csAreaFileSectionModel != null ? csAreaFileSectionModel.t : null;
        if (fileModel != null) {
            List<CFileModel> files = new ArrayList<>();
            files.add(fileModel);
            // The item is wrapped in a list so that the same confirmation used for batch clearing
            // can be reused.
            confirmClearRecords(files);

        }
    }

    /**
     * Only the OK path is wired here; it clears exactly the list captured when the dialog was
     * created.
     */
    private void confirmClearRecords(List<CFileModel> files) {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确认清除记录吗？");
        dialog.setOkListener(() -> clearRecords(files));
        dialog.show();
    }

    /**
     * Passes the list unchanged to presenter.loadList.
     */
    private void clearRecords(List files) {
        presenter.loadList(files);
    }

    @Override
    protected boolean isServiceEnabled() {
        return true;
    }

}
