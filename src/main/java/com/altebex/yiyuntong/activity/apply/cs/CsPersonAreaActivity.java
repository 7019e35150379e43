/*
 * Personal library screen built on the shared area activity, with area type 2 and with the top bar
 * and transfer service turned on. setupExtra titles the screen with currentDir's name and sends
 * bottom-bar taps to onBottomActionChosen and popup taps to onMoreOptionChosen. Bottom position 4
 * sets the popup's item enablement from the current selection before showing it, and the popup's
 * choices then act on that same selection. A transfer event of type 4 with status 0 triggers a
 * reload through hideLoading.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.option.CsFileDetailActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsMoveFileActivity;
import com.altebex.yiyuntong.activity.apply.cs.search.CsPersonSearchActivity;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.sdk.event.transfer.FileTransferEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人资料库
 */
public class CsPersonAreaActivity extends CsPAreaActivity {


  public static void start(Context context, CFileModel mFileModel) {
    Intent intent = new Intent(context, CsPersonAreaActivity.class);
    intent.putExtra("EXTRA_CURRENT_DIR", mFileModel);
    context.startActivity(intent);
  }

  @Override
  protected boolean isTopBarEnabled() {
    return true;
  }

  @Override
  protected boolean needsTransferService() {
    return true;
  }

  /**
   * Events with any other type or status are ignored. ThreadMode.MAIN runs the handler on the main
   * thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTransferEvent(FileTransferEvent event) {
    // 刷新页面
    if (event.getType() == 4 &&
        event.getStatus() == 0) {
      hideLoading();
    }
  }

  @Override
  protected void setupExtra() {
    super.setupExtra();
    titleText.setText(currentDir.getName());
    pathText.setText(currentDir.getName());
    // The empty view must contain tv_empty_hint, whose text is replaced for this folder screen.
    TextView emptyHint = emptyView.findViewById(R.id.tv_empty_hint);
    emptyHint.setText("这是一个空文件夹");

    searchButton.setOnClickListener(this::openSearch);
    // The bottom bar goes to onBottomActionChosen and the popup goes to onMoreOptionChosen.
    bottomActionView.setCallback((position, check) -> onBottomActionChosen(position, check));
    moreOptionsMenu.setListener((position, check) -> onMoreOptionChosen(position, check));
  }

  private void openSearch(View view) {
    // 搜索
    Intent intent = CsPersonSearchActivity.start(this, areaType, currentDir);
    startActivityForResult(intent, 59);

  }

  private void onBottomActionChosen(int position, boolean check) {
    // No action runs without a selection, which also guards selectedFiles.get(0) in the details
    // option.
    if (selectedFiles.isEmpty()) {
      return;
    }
    switch (position) {
      case 0://下载
        showAddedToTaskTip();
        break;
      case 1:
        // 删除
        confirmDelete(selectedFiles);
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
        // Example, when hasFolderSelected is false: with 3 files, item 1 is on and item 2
        // (details) is off. With 6 files, item 1 is off. With a single folder, item 1 is off and
        // item 2 is on.
        boolean isFolder = hasFolderSelected();

        if (selectedFiles.size() > 1) {
          if (selectedFiles.size() > 5) {
            moreOptionsMenu.setItemEnable(1, false);
          } else {
            moreOptionsMenu.setItemEnable(1, !isFolder);
          }
          moreOptionsMenu.setItemEnable(2, false);
        } else {
          moreOptionsMenu.setItemEnable(1, !isFolder);
          moreOptionsMenu.setItemEnable(2, true);
        }

        moreOptionsMenu.showAnimated(mainLayout);
        break;
    }
  }

  private void onMoreOptionChosen(int position, boolean check) {
    switch (position) {
      case 0:
        // 资料库
        Intent intent = CsMoveFileActivity.createIntent(this, areaType, currentDir, selectedFiles);
        startActivityForResult(intent, 59);
        break;
      case 1:
        chooseMembers();
        break;
      case 2:
        String path = pathText.getText().toString().trim();
        // Details use the first selected file and the path label text. Position 4 disables this
        // item when several files are selected.
        CsFileDetailActivity.start(this, selectedFiles.get(0), path);
        break;
    }
  }

  @Override
  protected int getAreaType() {
    return 2;
  }
}
