/*
 * Shows the user's collected files as a variant of the shared area screen. It reuses the inherited
 * list and bottom bar, swaps in a collect-specific adapter and reports area type 14. setupExtra
 * wires the search button and the bottom bar. Bottom-bar taps and single-row taps hand files to
 * the presenter or to dialogs, while updateBottomActions decides which bar positions are usable
 * from whether the selected collects are valid. Reloads go through the overridden hideLoading,
 * which asks the presenter for counts with the inherited queryParams.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.option.CsFileDetailActivity;
import com.altebex.yiyuntong.activity.apply.cs.search.CsPCollectSearchActivity;
import com.altebex.yiyuntong.adapter.cs.CsMyCollectAdapter;
import com.altebex.yiyuntong.adapter.cs.CsPersonAreaListAdapter;
import com.altebex.yiyuntong.model.cs.CFileCollectModel;
import com.altebex.yiyuntong.model.cs.CFileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class CsPCollectActivity extends CsPAreaActivity {

    public static void start(Context context, CFileModel mFileModel) {
        Intent intent = new Intent(context, CsPCollectActivity.class);
        intent.putExtra("EXTRA_CURRENT_DIR", mFileModel);
        context.startActivity(intent);
    }

    @Override
    protected void setupExtra() {
        super.setupExtra();
        titleText.setText("我的收藏");
        // The path label shows the fixed title instead of a folder path, and position 4 below
        // passes this text to the detail screen as the path.
        pathText.setText("我的收藏");
        addFileButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(this::openSearch);

        bottomActionView.setCallback((position, check) -> onBottomActionChosen(position, check));
    }

    private void openSearch(View view) {
        Intent intent = CsPCollectSearchActivity.start(this, areaType,currentDir);
        // Request code 59 is the same one that every search and move screen in these activities is
        // started with.
        startActivityForResult(intent, 59);
    }

    private void onBottomActionChosen(int position, boolean check) {
        // Every action works on selectedFiles, so a tap with nothing selected is ignored. This
        // also guards selectedFiles.get(0) in the details case.
        if (selectedFiles.isEmpty()) {
            return;
        }
        switch (position) {
            case 0://下载
                // The selection goes to presenter.removeListAt with 0 as the second argument,
                // while onItemClick uses the same call with 2 for one tapped file.
                presenter.removeListAt(selectedFiles, 0);

                break;
            case 1://取消收藏
                confirmCancelCollect(selectedFiles);
                break;
            case 2://移动
                // updateBottomActions always disables positions 2 and 3.
                sharePopup.showPopup(mainLayout);
                break;
            case 3://重命名
                showRenameDialog(areaType);
                break;
            case 4://详情
                String path = pathText.getText().toString().trim();
                CsFileDetailActivity.start(this, selectedFiles.get(0), path);
                break;
        }
    }

    /**
     * 查询我的收藏的列表数据
     */
    @Override
    public void hideLoading() {
        presenter.fetchAreaCount(queryParams);
    }

    @Override
    protected CsPersonAreaListAdapter createAdapter() {
        return new CsMyCollectAdapter(R.layout.item_cs_area_file_show_list_collect, R.layout.header_cs_area_file_show_list, null);
    }

    @Override
    protected int getAreaType() {
        return 14;
    }

    @Override
    protected void updateBottomActions() {
        // Example: with two valid collects, position 0 is on and 4 is off because more than one is
        // selected. With one invalid collect, both 0 and 4 are off. Positions 2 and 3 are off in
        // every case.
        boolean isValid = allCollectsValid();
        bottomActionView.setEnable(2, false);
        bottomActionView.setEnable(3, false);
        if (selectedFiles.size() > 1) {
            // 详情
            bottomActionView.setEnable(4, false);
        } else {
            bottomActionView.setEnable(4, isValid);
        }
        // 下载
        bottomActionView.setEnable(0, isValid);
    }


    @Override
    protected boolean needsTransferService() {
        return true;
    }

    @Override
    protected void onItemClick(CFileModel model) {
        // Type 0 rows do nothing when tapped here. Other rows are cast to CFileCollectModel, so
        // the adapter must hold that subclass.
        if (model.getType() != 0) {
            // 如果文件是有效的，可以下载，否则弹窗提示
            if (((CFileCollectModel) model).isValid()) {
                List<CFileModel> files = new ArrayList<>();
                files.add(model);
                presenter.removeListAt(files, 2);
            } else {
                showInvalidDialog();
            }
        }
    }


    @Override
    protected void onDeleteClick(CFileModel model) {
        List<CFileModel> files = new ArrayList<>();
        files.add(model);
        confirmCancelCollect(files);
    }
}
