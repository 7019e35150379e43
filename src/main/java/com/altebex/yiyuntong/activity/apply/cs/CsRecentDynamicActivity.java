/*
 * Recent-activity screen, area type 11, that lists recent files from one flat query instead of
 * browsing folders. loadCurrentDir builds queryParams with only currentDir's personal id path, and
 * the overridden hideLoading fetches sections with those params, so every reload repeats the same
 * query. Bottom-bar and popup actions act on selectedFiles. Clearing records is confirmed in a
 * dialog before the files go to presenter.loadList. The add button and the path label are hidden.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.option.CsFileDetailActivity;
import com.altebex.yiyuntong.activity.apply.cs.search.CsRecentDynamicSearchActivity;
import com.altebex.yiyuntong.adapter.cs.CsPersonAreaListAdapter;
import com.altebex.yiyuntong.adapter.cs.CsRecentDynamicAdapter;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新动态
 */
public class CsRecentDynamicActivity extends CsPAreaActivity {

  public static void start(Context context, CFileModel mFileModel) {
      Intent intent = new Intent(context, CsRecentDynamicActivity.class);
      intent.putExtra("EXTRA_CURRENT_DIR", mFileModel);
      context.startActivity(intent);
  }

  @Override
  protected boolean needsTransferService() {
    return true;
  }

  @Override
  protected void setupExtra() {
    super.setupExtra();
    titleText.setText("最新动态");
    pathText.setVisibility(View.GONE);
    // 没有添加
    addFileButton.setVisibility(View.GONE);

    searchButton.setOnClickListener(this::openSearch);
    // The bottom bar goes to onBottomActionChosen and the popup goes to onMoreOptionChosen.
    bottomActionView.setCallback((position, check) -> onBottomActionChosen(position, check));
    moreOptionsMenu.setListener((position, check) -> onMoreOptionChosen(position, check));
  }

  private void openSearch(View view) {

      // 搜索
      Intent intent = CsRecentDynamicSearchActivity.start(this, areaType, currentDir);
      // Uses the same request code 59 as the other search screens.
      startActivityForResult(intent, 59);

  }

  private void onBottomActionChosen(int position, boolean check) {
    if (selectedFiles.isEmpty()) {
      return;
    }
    switch (position) {
      case 0://清除记录
        confirmClearRecords(selectedFiles);
        break;
      case 1:
        // 下载
        presenter.removeListAt(selectedFiles, 0);
        break;
      case 2:
        // 移动
        sharePopup.showPopup(mainLayout);
        break;
      case 3:
        // 重命名
        showRenameDialog(areaType);
        break;
      case 4:
        // Example, when hasFolderSelected is false: with four files, popup item 0 is on and item 1
        // is off. With seven files, item 0 is off. With one folder, item 0 is off and item 1 is
        // on.
        boolean isFolder = hasFolderSelected();

        if (selectedFiles.size() > 1) {
            if (selectedFiles.size() > 5) {
                moreOptionsMenu.setItemEnable(0, false);
            } else {
                moreOptionsMenu.setItemEnable(0, !isFolder);
            }
            moreOptionsMenu.setItemEnable(1, false);
        } else {
            moreOptionsMenu.setItemEnable(0, !isFolder);
            moreOptionsMenu.setItemEnable(1, true);
        }

        moreOptionsMenu.showAnimated(mainLayout);
        break;
    }
  }

  // 保存，详情
  private void onMoreOptionChosen(int position, boolean check) {
    switch (position) {
      case 0://保存
          // Save passes the selection to presenter.removeListAt with 1, while bottom-bar download
          // uses 0 and a single-row tap uses 2.
          presenter.removeListAt(selectedFiles, 1);

          break;
      case 1://详情
          String path = pathText.getText().toString().trim();
          // pathText is hidden on this screen, but its text is still passed as the path for
          // details.
          CsFileDetailActivity.start(this, selectedFiles.get(0), path);

          break;
    }
  }

  @Override
  protected CsPersonAreaListAdapter createAdapter() {
      return new CsRecentDynamicAdapter(R.layout.item_cs_area_file_show_list_recent,
                  R.layout.header_cs_area_file_show_list,
                  null);
  }

  @Override
  protected int getAreaType() {
      return 11;
  }

  @Override
  protected void loadCurrentDir() {
      // currentFolder is pointed at the root, so inherited code that reads it finds a folder on
      // this screen as well.
      currentFolder = currentDir;
      // The params built by the no-argument constructor get only the personal id path set here.
      queryParams = new CsAreaFileParamsModel();
      queryParams.setPersonalIdPath(currentDir.getIdPath());

      // 刷新最新动态
      hideLoading();
  }

  /**
   * 查询最新动态的文件
   */
  @Override
  public void hideLoading () {
      presenter.fetchAreaSections(queryParams);
  }

  @Override
  protected void updateBottomActions() {
    if (readOnly) {
      return;
    }
    boolean isFolder = hasFolderSelected();

    // Example: two items turn off move (2) and rename (3), one file turns both on, and one folder
    // turns on rename but not move. Download (1) is off whenever a folder is selected, and clear
    // (0) is never changed.
    if (selectedFiles.size() > 1) {
        bottomActionView.setEnable(2, false);
        bottomActionView.setEnable(3, false);
    } else {
        bottomActionView.setEnable(3, true);
        bottomActionView.setEnable(2, !isFolder);
    }

    bottomActionView.setEnable(1, !isFolder);

  }

  @Override
  protected void onItemClick(CFileModel model) {
      // Type 0 rows ignore taps. Any other row is passed alone to removeListAt with 2.
      if (model.getType() != 0) {
          List<CFileModel> files = new ArrayList<>();
          files.add(model);
          presenter.removeListAt(files, 2);
      }
  }


  @Override
  protected void onDeleteClick(CFileModel model) {
    List<CFileModel> files = new ArrayList<>();
    files.add(model);
    confirmClearRecords(files);
  }

  /**
   * Nothing is cleared unless OK is pressed. The list given here is captured by the OK lambda and
   * passed on as is.
   */
  private void confirmClearRecords(List<CFileModel> files) {
    OkCancelDialog dialog = new OkCancelDialog(this);
    dialog.setTitle(getResources().getString(R.string.tip));
    dialog.setMessage("确认清除记录吗？");
    dialog.setOkListener(() -> clearRecords(files));
    dialog.show();
  }

  private void clearRecords(List files) {
      presenter.loadList(files);
  }

}
