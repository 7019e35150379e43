/*
 * Company library screen with search, area type 1, built on the shared area activity. It combines
 * three permission sources: readOnly, the admin flag from UserSession and the role code of
 * currentFolder. The p_look_over role hides adding and swipe and disables editing items, while
 * p_editor controls one popup item. Admins open folders directly through openChildFolder, which
 * links the child to its parent, extends the path label and calls openFolder. Non-admins go
 * through presenter.saveFile, and showOwnerFile opens the folder only when it is given a non-empty
 * type. Bottom position 4 recomputes popup enablement in updateMoreOptions before showing the
 * popup.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.option.CsFileDetailActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsMoveFileActivity;
import com.altebex.yiyuntong.activity.apply.cs.search.CsPublicSearchActivity;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.sdk.event.transfer.FileTransferEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公司资料库-有搜索
 */
public class CsPublicAreaVActivity extends CsPAreaActivity {


    /**
     * Three folders are passed: the current one, a second one used by search and by popup position
     * 0, and a company path.
     */
    public static void start(Context context,
                             CFileModel mFileModel, CFileModel mSecondModel, CFileModel companyPath) {
        Intent intent = new Intent(context, CsPublicAreaVActivity.class);
        intent.putExtra("EXTRA_CURRENT_DIR", mFileModel);
        intent.putExtra("EXTRA_SECOND_DIR", mSecondModel);
        intent.putExtra("EXTRA_COMPANY_PATH", companyPath);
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
        TextView emptyHint = emptyView.findViewById(R.id.tv_empty_hint);
        emptyHint.setText("这是一个空文件夹");

        searchButton.setOnClickListener(this::openSearch);
        bottomActionView.setCallback((position, check) -> onBottomActionChosen(position, check));
        moreOptionsMenu.setListener((position, check) -> onMoreOptionChosen(position, check));
    }

    private void openSearch(View view) {

        // 搜索
        Intent intent = CsPublicSearchActivity.start(this, areaType, currentDir, secondDir);
        startActivityForResult(intent, 59);
    }

    @Override
    public void showSectionList(List<CsAreaFileSectionModel> data) {
        super.showSectionList(data);
        // Runs after each section list load, so the add button and swipe follow the role of the
        // folder just loaded. notifyDataSetChanged redraws the rows with the new swipe setting.
        if ("p_look_over".equals(currentFolder.getFdrRoleCode())) {
            addFileButton.setVisibility(View.GONE);
            // 左滑的features
            listAdapter.setCanLeftSwipe(false);
            listAdapter.notifyDataSetChanged();
        } else {
            addFileButton.setVisibility(View.VISIBLE);
            // 左滑的features
            listAdapter.setCanLeftSwipe(true);
            listAdapter.notifyDataSetChanged();
        }

    }

    private void onBottomActionChosen(int position, boolean check) {
        if (selectedFiles.isEmpty()) {
            return;
        }
        switch (position) {
            case 0://下载
                showAddedToTaskTip();
                break;
            case 1:
                // 收藏
                confirmCollect();
                break;
            case 2:
                // 移动
                sharePopup.showPopup(mainLayout);
                break;
            case 3:
                // 删除
                confirmDelete(selectedFiles);
                break;
            case 4:
                // This sets popup enablement for the current selection, and it
                // must run before the popup shows.
                updateMoreOptions();

                moreOptionsMenu.showAnimated(mainLayout);
                break;
        }
    }

    @Override
    protected void updateBottomActions() {
        // On read-only screens the bar's enablement is left untouched.
        if (readOnly) {
            return;
        }
        boolean isFolder = hasFolderSelected();

        // Example: one file turns positions 0, 1 and 2 on, one folder turns all three off, and two
        // files turn off only 2. Position 3 is only ever turned off here, for p_look_over folders.
        if (selectedFiles.size() > 1) {
            bottomActionView.setEnable(2, false);
        } else {
            bottomActionView.setEnable(2, !isFolder);
        }

        bottomActionView.setEnable(0, !isFolder);
        bottomActionView.setEnable(1, !isFolder);

        // 如果文件夹是只读权限，禁用该项
        if ("p_look_over".equals(currentFolder.getFdrRoleCode())) {
            bottomActionView.setEnable(3, false);
        }
    }

    private void onMoreOptionChosen(int position, boolean check) {
        switch (position) {
            case 0:
                // Position 0 targets secondDir while position 2 targets currentDir. Both pass the
                // selection and use request code 59.
                Intent intent = CsMoveFileActivity.createIntent(this, areaType, secondDir, selectedFiles);
                startActivityForResult(intent, 59);
                break;
            case 1:
                //重命名
                showRenameDialog(areaType);
                break;
            case 2://移动
                Intent transIntent = CsMoveFileActivity.createIntent(this, areaType, currentDir, selectedFiles);
                startActivityForResult(transIntent, 59);
                break;
            case 3:
                chooseMembers();
                break;
            case 4:
                //详情
                String path = pathText.getText().toString().trim();
                CsFileDetailActivity.start(this, selectedFiles.get(0), path);
                break;
            case 5:
                //区域设置
                PermissionSettingActivity.start(this, selectedFiles.get(0));
                break;
        }
    }

    private void updateMoreOptions() {
        boolean isFolder = hasFolderSelected();

        moreOptionsMenu.setItemEnable(0, !isFolder);

        // Example: four files turn item 3 on and items 1 and 4 off, and six files turn item 3 off.
        // One folder turns item 3 off but items 1 and 4 on.
        if (selectedFiles.size() > 1) {
            if (selectedFiles.size() > 5) {
                moreOptionsMenu.setItemEnable(3, false);
            } else {
                moreOptionsMenu.setItemEnable(3, !isFolder);
            }
            moreOptionsMenu.setItemEnable(1, false);
            moreOptionsMenu.setItemEnable(4, false);
        } else {
            moreOptionsMenu.setItemEnable(1, true);

            moreOptionsMenu.setItemEnable(3, !isFolder);

            moreOptionsMenu.setItemEnable(4, true);
        }

        // Item 5 is set only for admins, so for other users it keeps its earlier state. It is off
        // for a multi-selection and otherwise follows the negation of hasFileSelected.
        if (UserSession.getInstance().getUserData().isAdmin()) {
            boolean containsFolder = hasFileSelected();

            // 出现区域设置
            if (selectedFiles.size() > 1) {
                moreOptionsMenu.setItemEnable(5, false);
            } else {
                moreOptionsMenu.setItemEnable(5, !containsFolder);
            }
        }

        // 按文件夹权限调整菜单项
        String fdrRoleCode = currentFolder.getFdrRoleCode();
        if ("p_editor".equals(fdrRoleCode)) {
            moreOptionsMenu.setItemEnable(2, !isFolder);
        } else if ("p_look_over".equals(fdrRoleCode)) {
            moreOptionsMenu.setItemEnable(1, false);
            moreOptionsMenu.setItemEnable(2, false);
        }


    }


    @Override
    protected void onItemClick(CFileModel model) {
        // A tap while in selection mode only leaves that mode and opens nothing.
        if (listAdapter.isSelectMode()) {
            exitSelectionMode();
            return;
        }
        // Type 0 rows are the ones opened as folders. Read-only screens cannot enter them, admins
        // open them directly, and other users go through presenter.saveFile first.
        if (model.getType() == 0) {
            if (readOnly) {
                return;
            }
            // 非管理员需先查询文件夹权限
            if (UserSession.getInstance().getUserData().isAdmin()) {
                openChildFolder(model);
            } else {
                presenter.saveFile(model);
            }
        } else {
            // Other rows are loaded only when canEditFiles allows it; otherwise the tap does
            // nothing.
            if (canEditFiles()) {
                presenter.loadFile(model);
            }
        }
    }

    @Override
    public void showOwnerFile(String type, CFileModel model) {
        // A null or empty type leaves the folder closed and shows a no-permission toast instead.
        if (!TextUtils.isEmpty(type)) {
            openChildFolder(model);
        } else {
            showToast("当前用户没有该文件夹权限");
        }
    }

    private void openChildFolder(CFileModel mCurOpenFolder) {
        // When currentFolder is null, currentDir serves as the parent. The child takes the
        // parent's workspace id in both branches.
        if (currentFolder == null) {
            // currentFolder表示父目录
            mCurOpenFolder.setParentFile(currentDir);
            mCurOpenFolder.setWsId(currentDir.getWsId());
        } else {
            // currentFolder表示父目录
            mCurOpenFolder.setParentFile(currentFolder);
            mCurOpenFolder.setWsId(currentFolder.getWsId());
        }

        String path = pathText.getText().toString().trim();
        // 设置path值
        pathText.setText(String.format("%s/%s", path, mCurOpenFolder.getName()));
        openFolder(mCurOpenFolder);

    }

    @Override
    protected int getAreaType() {
        return 1;
    }


}
