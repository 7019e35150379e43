/*
 * Recycle-bin search screen that only replaces the bottom-panel handler, inheriting searching and
 * list handling from CsFileSearchActivity. Index 0 passes the selection, 0 and areaType to
 * presenter.loadListRange, and index 1 asks before deleting permanently.
 */
package com.altebex.yiyuntong.activity.apply.cs.search;

import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.model.cs.CFileModel;

//回收站 搜索
public class CsPRecyclerSearchActivity extends CsFileSearchActivity {

    public static Intent start(Context context, int areaType, CFileModel currentDir) {
        Intent starter = new Intent(context, CsPRecyclerSearchActivity.class);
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
        // Ignores picks with nothing selected; indexes other than 0 and 1 do nothing.
        if (selectedFiles.isEmpty()) return;
        switch (index) {
            case 0:
                presenter.loadListRange(selectedFiles, 0, areaType); //还原文件
                break;
            case 1:
                showPermanentDeleteConfirm(selectedFiles); //文件彻底删除
                break;
        }
    }
}
