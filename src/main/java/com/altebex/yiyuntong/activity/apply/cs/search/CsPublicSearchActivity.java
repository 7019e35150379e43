/*
 * Organization-files search screen. Bottom-panel picks run direct actions, and "more" first
 * recomputes the popup's enabled items from the selection size, folder and file content, admin
 * status and the last permission reported to showOwnerFile. For non-admins, checking a file sends
 * its folder id to presenter.saveFile, and the screen asks the base class for single selection.
 */
package com.altebex.yiyuntong.activity.apply.cs.search;

import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.apply.cs.PermissionSettingActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsFileDetailActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsMoveFileActivity;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.cs.CFileModel;

//机构文件
public class CsPublicSearchActivity extends CsFileSearchActivity {


    public static Intent start(Context context, int areaType, CFileModel currentDir, CFileModel secondDir) {
        Intent starter = new Intent(context, CsPublicSearchActivity.class);
        starter.putExtra("EXTRA_AREA_TYPE", areaType);
        starter.putExtra("EXTRA_CURRENT_DIR", currentDir);
        starter.putExtra("EXTRA_SECOND_DIR", secondDir);
        return starter;

    }

    @Override
    protected void setupExtraViews() {
        super.setupExtraViews();
        bottomActionView.setCallback((index, id) -> onOptionPicked(index, id));
        fileMenuView.setListener((index, id) -> onSelectionCallback(index, id));
    }

    private void onOptionPicked(int index, boolean isDelete) {
        if (selectedFiles.isEmpty()) return;
        switch (index) {
            case 0:  //转发
                showTransferTip(areaType);
                break;
            case 1:  //收藏
                showFavoriteConfirm();
                break;
            case 2:  //筛选
                fileFilterView.showPopup(mainLayout);
                break;
            case 3:   //删除
                showDeleteConfirm(selectedFiles);
                break;
            case 4:  //更多
                // Despite its name, readIntent only sets the popup items' enabled state; it has to
                // run before the popup is shown.
                readIntent();
                fileMenuView.showAnimated(mainLayout);
                break;
        }
    }

    @Override
    protected void updateBottomActions() {
        // At root, panel enablement is left unchanged. Otherwise item 2 is off for
        // multi-selection, and items 0 to 2 are off whenever a folder is selected.
        if (!rootMode) {
            boolean containsFolder = containsFolder();
            if (selectedFiles.size() > 1) {
                bottomActionView.setEnable(2, false);
            } else {
                bottomActionView.setEnable(2, !containsFolder);
            }
            bottomActionView.setEnable(0, !containsFolder);
            bottomActionView.setEnable(1, !containsFolder);
        }
    }

    /**
     * There is no empty check. Option 0 opens the move screen on secondDir and option 2 on
     * currentDir; options 4 and 5 read the first selected file.
     */
    private void onSelectionCallback(int index, boolean isDelete) {
        switch (index) {
            case 0:  //移动到根目录
                startActivityForResult(CsMoveFileActivity.createIntent(this, areaType, secondDir, selectedFiles), 59);
                break;
            case 1:  //重命名
                onRenameClick(areaType);
                break;
            case 2: //移动至
                startActivityForResult(CsMoveFileActivity.createIntent(this, areaType, currentDir, selectedFiles), 59);
                break;
            case 3: //协作
                chooseMembers();
                break;
            case 4: //属性页面
                String path = currentDir.getName();
                CsFileDetailActivity.start(this, selectedFiles.get(0), path);
                break;
            case 5: //权限
                PermissionSettingActivity.start(this, selectedFiles.get(0));
                break;
        }
    }


    private void readIntent() {
        boolean containsFolder = containsFolder();
        // Later blocks overwrite earlier ones. Example: with two files selected item 1 is first
        // disabled, but a stored "p_editor" permission turns it back on at the end.
        fileMenuView.setItemEnable(0, !containsFolder);// 移动到根目录
        if (selectedFiles.size() > 1) {
            if (selectedFiles.size() > 5)
                fileMenuView.setItemEnable(3, false);// 协作
            else fileMenuView.setItemEnable(3, !containsFolder);// 协作
            fileMenuView.setItemEnable(1, false);// 重命名
            fileMenuView.setItemEnable(4, false);// 属性
        } else {//单选
            fileMenuView.setItemEnable(1, true);// 重命名
            fileMenuView.setItemEnable(3, !containsFolder);// 协作
            fileMenuView.setItemEnable(4, true);// 属性

        }
        // Only admins have item 5 recomputed; for non-admins it keeps whatever state it had
        // before.
        if (UserSession.getInstance().getUserData().isAdmin()) {
            if (selectedFiles.size() > 1) {
                fileMenuView.setItemEnable(5, false);// 权限
            } else {
                fileMenuView.setItemEnable(5, !containsFile()); // 权限
            }
        }

        // A null permission, before any showOwnerFile call, takes the last branch and enables
        // items 1 and 2.
        if ("p_editor".equals(permission)) {
            fileMenuView.setItemEnable(1, true);
            fileMenuView.setItemEnable(2, !containsFolder);
        } else if ("p_look_over".equals(permission)) {
            fileMenuView.setItemEnable(1, false);
            fileMenuView.setItemEnable(2, false);
        } else {
            fileMenuView.setItemEnable(1, true);
            fileMenuView.setItemEnable(2, true);
        }
    }


    /**
     * Holds the last permission passed to showOwnerFile and stays null until the first call.
     */
    private String permission;

    @Override
    protected void onFileChecked(CFileModel fileModel) {
        // Unlike the main search screen, this sends the folder-id request for non-admins whatever
        // the file's area type.
        if (!UserSession.getInstance().getUserData().isAdmin()) {
            CFileModel paramsFileModel = new CFileModel();
            paramsFileModel.setFdrId(fileModel.getFolderId());
            presenter.saveFile(paramsFileModel);
        }
    }

    @Override
    public void showOwnerFile(String permission, CFileModel model) {
        // Stored so the next "more" tap can apply it in readIntent; panel item 3 is disabled only
        // for "p_look_over".
        this.permission = permission;
        if ("p_look_over".equals(permission)) {
            bottomActionView.setEnable(3, false);
        } else {
            bottomActionView.setEnable(3, true);
        }
    }

    @Override
    protected boolean isSingleSelect() {
        return true;
    }


    @Override
    protected boolean isServiceEnabled() {
        return true;
    }
}
