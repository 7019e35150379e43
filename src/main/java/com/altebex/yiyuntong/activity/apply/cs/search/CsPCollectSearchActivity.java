/*
 * Favorites search screen that swaps in a collect-style adapter and builds its search params from
 * currentDir's workspace id and id path. Its hideLoading override passes those params to
 * presenter.pauseArea, so running a search and issuing that call happen together. Bottom-panel
 * enablement depends on allValidCollect() and the selection size. Tapping a file acts on it only
 * when it is still valid, and deleting an item asks to cancel that single favorite.
 */
package com.altebex.yiyuntong.activity.apply.cs.search;

import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.option.CsFileDetailActivity;
import com.altebex.yiyuntong.adapter.cs.CsMyCollectAdapter;
import com.altebex.yiyuntong.adapter.cs.CsPersonAreaListAdapter;
import com.altebex.yiyuntong.model.cs.CFileCollectModel;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;

import java.util.ArrayList;
import java.util.List;

//我的收藏 搜索
public class CsPCollectSearchActivity extends CsFileSearchActivity {

    /**
     * Returns the Intent so the caller launches it; no second directory is passed here.
     */
    public static Intent start(Context context, int areaType, CFileModel currentDir) {
        Intent starter = new Intent(context, CsPCollectSearchActivity.class);
        starter.putExtra("EXTRA_AREA_TYPE", areaType);
        starter.putExtra("EXTRA_CURRENT_DIR", currentDir);
        return starter;

    }

    @Override
    protected void setupExtraViews() {
        super.setupExtraViews();
        bottomActionView.setCallback((index, id) -> onOptionPicked(index, id));

    }

    private void onOptionPicked(int index, boolean isDelete) {
        // Ignores picks with nothing selected. Index 0 passes the whole selection with 0 to
        // presenter.removeListAt, and index 4 opens details for only the first selected file.
        if (selectedFiles.isEmpty()) return;
        switch (index) {
            case 0: //还原
                presenter.removeListAt(selectedFiles, 0);
                break;
            case 1: //取消收藏
                showCancelFavoriteConfirm(selectedFiles);
                break;
            case 2: //筛选
                fileFilterView.showPopup(mainLayout);
                break;
            case 3: //重命名
                onRenameClick(areaType);
                break;
            case 4: //属性
                String path = currentDir.getName();
                CsFileDetailActivity.start(this, selectedFiles.get(0), path);
                break;
        }
    }

    @Override
    protected void startSearch(String keyword) {
        // A new params object is built for each search, with position set to the launch area type.
        fileParams = new CsAreaFileParamsModel();
        fileParams.setPersonalWsId(currentDir.getWsId());
        fileParams.setPersonalIdPath(currentDir.getIdPath());
        fileParams.setSearch(keyword);
        fileParams.setPosition(areaType);
        hideLoading();

    }


    @Override
    public void hideLoading() {
        // Overrides the inherited behaviour: calling hideLoading sends the current fileParams to
        // presenter.pauseArea, and startSearch depends on this.
        presenter.pauseArea(fileParams);

    }


    @Override
    protected CsPersonAreaListAdapter createAdapter() {
        // Uses collect-specific item and header layouts and starts with no data.
        CsMyCollectAdapter adapter = new CsMyCollectAdapter(R.layout.item_cs_area_file_show_list_collect, R.layout.header_cs_area_file_show_list, null);
        return adapter;
    }


    @Override
    protected void updateBottomActions() {
        // Items 2 and 3 are always off on this screen. Example: two valid files turn item 0 on and
        // item 4 off, while one invalid file turns both off.
        boolean allValidCollect = allValidCollect();
        bottomActionView.setEnable(2, false);
        bottomActionView.setEnable(3, false);
        if (selectedFiles.size() > 1) {
            bottomActionView.setEnable(4, false);
        } else {
            bottomActionView.setEnable(4, allValidCollect);
        }
        bottomActionView.setEnable(0, allValidCollect);
    }


    @Override
    protected void onItemClick(int position) {
        CsAreaFileSectionModel csAreaFileSectionModel = fileAdapter.getItem(position);
        CFileModel fileModel = csAreaFileSectionModel != null ? csAreaFileSectionModel.t : null;
        if (fileModel != null) {
            if (fileModel.getType() != 0) {  //文件
                // The cast assumes that every file row in this adapter is a CFileCollectModel.
                // Items of type 0 are skipped entirely.
                CFileCollectModel collectModel = (CFileCollectModel) fileModel;
                boolean valid = collectModel.isValid();
                if (valid) {
                    List<CFileModel> files = new ArrayList<>();
                    files.add(collectModel);
                    presenter.removeListAt(files, 2);
                } else {
                    showInvalidFileTip();
                }
            }
        }
    }

    @Override
    protected void onItemDelete(int position) {
        CsAreaFileSectionModel csAreaFileSectionModel = fileAdapter.getItem(position);
        CFileModel fileModel = csAreaFileSectionModel != null ? csAreaFileSectionModel.t : null;
        if (fileModel != null) {
            // The single item is wrapped in a list so that the same confirmation used for batch
            // selections can be reused.
            List<CFileModel> files = new ArrayList<>();
            files.add(fileModel);
            showCancelFavoriteConfirm(files);
        }
    }


    @Override
    protected boolean isServiceEnabled() {
        return true;
    }
}
