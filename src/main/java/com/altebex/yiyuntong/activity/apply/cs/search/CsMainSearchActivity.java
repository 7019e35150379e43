/*
 * Search screen that starts in select mode and routes every bottom-panel or popup pick by the area
 * type of the first selected file. Tapping an item's content opens it, and tapping its menu icon
 * toggles selection, so at most one file is ever selected. Each new selection rebuilds the bottom
 * panel and popup for that file's area type, and for non-admins on area type 1 it also sends a
 * folder-id request to presenter.saveFile. The permission later reported to showOwnerFile then
 * switches individual panel and menu items on or off. The menu handlers read selectedFiles.get(0),
 * currentDir and secondDir, so they need a current selection and the directories passed to start.
 */
package com.altebex.yiyuntong.activity.apply.cs.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.PermissionSettingActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsFileDetailActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsMoveFileActivity;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;

//主页搜索
public class CsMainSearchActivity extends CsFileSearchActivity {

    /**
     * Starts the activity itself rather than returning an Intent; runAreaMenu dereferences
     * secondDir, so callers whose results can include area-type-1 items must pass a non-null
     * secondDir.
     */
    public static void start(Context context, int areaType, CFileModel currentDir, CFileModel secondDir) {
        Intent starter = new Intent(context, CsMainSearchActivity.class);
        starter.putExtra("EXTRA_AREA_TYPE", areaType);
        starter.putExtra("EXTRA_CURRENT_DIR", currentDir);
        starter.putExtra("EXTRA_SECOND_DIR", secondDir);
        context.startActivity(starter);

    }

    @Override
    protected void setupExtraViews() {
        super.setupExtraViews();
        // Both the activity flag and the adapter go into select mode before any tap, and nothing
        // in this class turns it off again.
        selectMode = true;
        fileAdapter.setSelectMode(true);
        bottomActionView.setCallback((position, isMore) -> onSelectionCallback(position, isMore));
        fileMenuView.setListener((index, id) -> onOptionPicked(index, id));
        fileAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> onItemChildClick(baseQuickAdapter, view, position));

    }

    private void onSelectionCallback(int position, boolean isMore) {
        // Panel taps with nothing selected do nothing; dispatch looks only at the first file,
        // which is enough because toggleItemSelection keeps at most one. Example: a file of area
        // type -1 gives runBatchAction(position, -1), while area type 0 matches no case and is
        // ignored.
        if (selectedFiles.isEmpty()) return;
        CFileModel fileModel = selectedFiles.get(0);
        switch (fileModel.getAreaType()) {
            case 2:
                runCommonMenu(position);
                break;
            case 1:
                runFolderMenu(position);
                break;
            case -2:
            case -1:
                runBatchAction(position, fileModel.getAreaType());
                break;

        }

    }


    /**
     * There is no empty check, so get(0) throws if the popup fires with no selection; the popup is
     * only shown after a file has been added. Area types other than 1 and 2 are ignored.
     */
    private void onOptionPicked(int index, boolean isDelete) {
        CFileModel fileModel = selectedFiles.get(0);
        switch (fileModel.getAreaType()) {
            case 2:
                runFileMenu(index);
                break;
            case 1:
                runAreaMenu(index);
                break;
        }
    }


    /**
     * Content taps open the item and menu-icon taps toggle its selection; other child views are
     * ignored.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.content) {  //进入
            onItemClick(position);
        } else if (id == R.id.iv_menu) {//菜单切换
            toggleItemSelection(position);
        }
    }

    @Override
    protected void startSearch(String keyword) {
        // Each search replaces fileParams with a fresh object built from the launch extras and the
        // keyword before the inherited hideLoading runs.
        fileParams = new CsAreaFileParamsModel(areaType, currentDir, secondDir);
        fileParams.setSearch(keyword);
        hideLoading();

    }


    @Override
    protected void toggleItemSelection(int position) {
        // A null item or a section whose t is null, such as a header, leaves selection unchanged.
        CsAreaFileSectionModel csAreaFileSectionModel = fileAdapter.getItem(position);
        CFileModel fileModel = csAreaFileSectionModel != null ? csAreaFileSectionModel.t : null;
        if (fileModel != null) {
            // Unchecking the only selected file empties the list, so the panel is hidden.
            if (fileModel.isChecked()) {
                selectedFiles.remove(fileModel);
                bottomActionView.hidePanel();
            } else {
                // single selection: drop the previously selected file
                if (!selectedFiles.isEmpty()) {
                    // The previous file is toggled here because the toggle further down only flips
                    // the newly tapped file.
                    CFileModel preFileModel = selectedFiles.get(0);
                    preFileModel.toggle();
                    selectedFiles.remove(preFileModel);
                }
                ensureFolderAccess(fileModel);
                selectedFiles.add(fileModel);
                bottomActionView.setOptions(fileModel.getAreaType());
                bottomActionView.showPanel();
                fileMenuView.show(fileModel.getAreaType());
            }
            // This toggle flips the tapped file in both branches, and the full refresh redraws the
            // old and the new check states together.
            fileModel.toggle();
            fileAdapter.notifyDataSetChanged();
            // For area types 1 and 2, panel items 0 to 2 are disabled whenever containsFolder()
            // reports true; other area types leave them untouched.
            switch (fileModel.getAreaType()) {
                case 1:
                case 2:
                    boolean containsFolder = containsFolder();
                    bottomActionView.setEnable(2, !containsFolder);
                    bottomActionView.setEnable(1, !containsFolder);
                    bottomActionView.setEnable(0, !containsFolder);
                    break;
            }

        }


    }

    /**
     * Handles panel picks for area type 2. "More" enables popup item 1 only when no folder is
     * selected and then anchors the popup to mainLayout.
     */
    private void runCommonMenu(int menuIndex) {
        switch (menuIndex) {
            case 0: //转发
                showTransferTip(2);
                break;
            case 1: //删除
                showDeleteConfirm(selectedFiles);
                break;
            case 2: //筛选
                fileFilterView.showPopup(mainLayout);
                break;
            case 3: //重命名
                onRenameClick(2); //重命名
                break;
            case 4: //更多
                boolean containsFolder = containsFolder();
                fileMenuView.setItemEnable(1, !containsFolder);
                fileMenuView.showAnimated(mainLayout);
                break;
        }
    }


    /**
     * Popup picks for area type 2. The move screen gets currentDir as both the source of the area
     * type and the directory, and the properties page gets currentDir's name as its path.
     */
    private void runFileMenu(int menuIndex) {
        switch (menuIndex) {
            case 0: //移动当前创建的目录
                startActivityForResult(CsMoveFileActivity.createIntent(this, currentDir.getAreaType(), currentDir, selectedFiles), 59);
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

    /**
     * Panel picks for area type 1. "More" disables items 0 and 3 when a folder is selected; admins
     * also lose item 5 when a file is selected, while for non-admins item 5 keeps its previous
     * state.
     */
    private void runFolderMenu(int menuIndex) {
        switch (menuIndex) {
            case 0: //转发
                showTransferTip(1);
                break;
            case 1: //收藏
                showFavoriteConfirm();
                break;
            case 2: //筛选
                fileFilterView.showPopup(mainLayout);
                break;
            case 3: //删除
                showDeleteConfirm(selectedFiles);
                break;
            case 4: //更多
                boolean containsFolder = containsFolder();
                fileMenuView.setItemEnable(0, !containsFolder);
                fileMenuView.setItemEnable(3, !containsFolder);
                if (UserSession.getInstance().getUserData().isAdmin()) {
                    boolean containsFile = containsFile();
                    fileMenuView.setItemEnable(5, !containsFile);
                }
                fileMenuView.showAnimated(mainLayout);
                break;
        }
    }

    /**
     * Options 0 and 2 both use secondDir's area type but open the move screen on currentDir and on
     * secondDir respectively. Option 5 opens permission settings for the first selected file.
     */
    private void runAreaMenu(int menuIndex) {
        switch (menuIndex) {
            case 0: //移动到当前目录
                startActivityForResult(CsMoveFileActivity.createIntent(this, secondDir.getAreaType(), currentDir, selectedFiles), 59);
                break;
            case 1:  //重命名
                onRenameClick(1);
                break;
            case 2: //移动至
                startActivityForResult(CsMoveFileActivity.createIntent(this, secondDir.getAreaType(), secondDir, selectedFiles), 59);
                break;
            case 3: //协作成员
                chooseMembers();
                break;
            case 4://属性
                String path = currentDir.getName();
                CsFileDetailActivity.start(this, selectedFiles.get(0), path);

                break;
            case 5://权限
                PermissionSettingActivity.start(this, selectedFiles.get(0));
                break;
        }
    }


    /**
     * Handles area types -1 and -2: index 0 hands the selection, 0 and the area type to
     * presenter.loadListRange, and index 1 asks before deleting permanently.
     */
    private void runBatchAction(int menuIndex, int areaType) {
        switch (menuIndex) {
            case 0: //还原
                presenter.loadListRange(selectedFiles, 0, areaType);
                break;
            case 1: //彻底删除
                showPermanentDeleteConfirm(selectedFiles);
                break;

        }
    }

    /**
     * Admins and any area type other than 1 send nothing; the request model carries only the
     * folder id copied from the selected file.
     */
    private void ensureFolderAccess(CFileModel fileModel) {
        if (!UserSession.getInstance().getUserData().isAdmin()) {
            int targetType = fileModel.getAreaType();
            if (targetType == 1) {
                CFileModel paramsFileModel = new CFileModel();
                paramsFileModel.setFdrId(fileModel.getFolderId());
                presenter.saveFile(paramsFileModel);
            }
        }
    }

    /**
     * The model argument is not used. Putting the literal first in equals makes a null permission
     * fall through to the enable-all branches. Example: "p_editor" with a folder selected enables
     * panel item 3 and menu item 1 but disables menu item 2.
     */
    @Override
    public void showOwnerFile(String permission, CFileModel model) {
        if ("p_look_over".equals(permission)) {
            bottomActionView.setEnable(3, false);
        } else {
            bottomActionView.setEnable(3, true);
        }
        boolean containsFolder = containsFolder();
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


}
