/*
 * Personal-files search screen with a bottom panel of actions and a "more" popup whose items are
 * enabled according to the selection size and whether a folder is selected. Popup picks move files
 * within currentDir, choose members, or open the first file's properties.
 */
package com.altebex.yiyuntong.activity.apply.cs.search;

import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.apply.cs.option.CsFileDetailActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsMoveFileActivity;
import com.altebex.yiyuntong.model.cs.CFileModel;

//个人文件 搜索
public class CsPersonSearchActivity extends CsFileSearchActivity {

    public static Intent start(Context context, int areaType, CFileModel currentDir) {
        Intent starter = new Intent(context, CsPersonSearchActivity.class);
        starter.putExtra("EXTRA_AREA_TYPE", areaType);
        starter.putExtra("EXTRA_CURRENT_DIR", currentDir);
        return starter;
    }

    @Override
    protected void setupExtraViews() {
        super.setupExtraViews();
        bottomActionView.setCallback((index, id) -> onSelectionCallback(index, id));
        fileMenuView.setListener((index, id) -> onOptionPicked(index, id));
    }

    private void onSelectionCallback(int index, boolean isDelete) {
        // Ignores panel picks with nothing selected.
        if (selectedFiles.isEmpty()) return;
        switch (index) {
            case 0:
                showTransferTip(areaType);
                break;
            case 1:
                showDeleteConfirm(selectedFiles);
                break;
            case 2:
                fileFilterView.showPopup(mainLayout);
                break;
            case 3:
                onRenameClick(areaType);
                break;
            case 4:
                // Example: three files with no folder enable item 1 and disable item 2, six files
                // disable both, and a single file enables item 2 and enables item 1 unless it is a
                // folder.
                boolean containsFolder = containsFolder();
                if (selectedFiles.size() > 1) {
                    if (selectedFiles.size() > 5) {
                        fileMenuView.setItemEnable(1, false);
                    } else {
                        fileMenuView.setItemEnable(1, !containsFolder);
                    }
                    fileMenuView.setItemEnable(2, false);
                } else {
                    fileMenuView.setItemEnable(1, !containsFolder);
                    fileMenuView.setItemEnable(2, true);
                }
                fileMenuView.showAnimated(mainLayout);
                break;
        }
    }


    /**
     * There is no empty check; the properties option reads selectedFiles.get(0), and the move
     * screen opens on currentDir with the launch area type.
     */
    private void onOptionPicked(int index, boolean isDelete) {
        switch (index) {
            case 0:   //移动至
                startActivityForResult(CsMoveFileActivity.createIntent(this, areaType, currentDir, selectedFiles), 59);
                break;
            case 1: //协作成员
                chooseMembers();
                break;
            case 2://属性
                String path = currentDir.getName();
                CsFileDetailActivity.start(this, selectedFiles.get(0), path);
                break;
        }
    }


    @Override
    protected boolean isServiceEnabled() {
        return true;
    }
}
