/*
 * Shows a team shared folder and limits file actions by the role code of the team held in
 * currentDir. setupExtra connects the add button, the settings button, the bottom action bar and
 * the more-options menu to handlers. Most handlers launch another screen with request code 59 or
 * call the TeamFilePresenter in teamFilePresenter. updateBottomActions and updateMoreOptions first
 * set enable states from the selection (whether a folder is chosen, how many files), then apply
 * role checks that only disable items further. Reloading the folder is done in hideLoading, which
 * asks the presenter to fetch the current team.
 */
package com.altebex.yiyuntong.activity.apply.cs.team;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.altebex.sdk.event.transfer.FileTransferEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.CsPAreaActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsCreateFolderActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsMoveFileActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsUploadFilesActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsUploadMediaActivity;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.cloudshare.TeamManageContract;
import com.altebex.yiyuntong.mvp.filepresenter.TeamFilePresenter;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.filter.FileSelectTeamPopup;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Contents of a team shared folder; the available actions follow the member's role.
 */
public class TeamDetailsActivity extends CsPAreaActivity {

    /**
     * One upload popup shared by the add button and more-options item 4; toggleActionMenu sets its
     * hidden flag on every call, so each caller's flag replaces the previous one.
     */
    private FileSelectTeamPopup actionMenu;
    /**
     * Declared as the contract's TeamManageModel but filled with a TeamFilePresenter in initData;
     * it is null until then, and hideLoading and several handlers dereference it.
     */
    private TeamManageContract.TeamManageModel teamFilePresenter;

    /**
     * Packs the team, the second-level folder and the company path under the three extras keys;
     * TeamShareActivity fills the last two from its own intent extras.
     */
    public static Intent createIntent(Context context, CsTeamModel currentDir, CFileModel secondDir, CFileModel companyPath) {
        Intent intent = new Intent(context, TeamDetailsActivity.class);
        intent.putExtra("EXTRA_CURRENT_DIR", currentDir);
        intent.putExtra("EXTRA_SECOND_DIR", secondDir);
        intent.putExtra("EXTRA_COMPANY_PATH", companyPath);
        return intent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferEvent(FileTransferEvent event) {
        // Only an event with transfer type 4 and state 0 triggers a reload; every other transfer
        // event is ignored.
        if (event.getTransferType() == 4 && event.getState() == 0) {
            hideLoading(); // reload the team folder
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter is bound to this activity as its view; hideLoading dereferences it, so no
        // reload may happen before this line runs.
        teamFilePresenter = new TeamFilePresenter<>(this);
    }

    @Override
    protected void setupExtra() {
        super.setupExtra();
        // The title and path label take the team name only when currentDir is a CsTeamModel;
        // otherwise they stay as the base class set them.
        if (currentDir instanceof CsTeamModel) {
            String name = ((CsTeamModel) currentDir).getCgsName();
            setPageTitle(name);
            pathText.setText(name);
        }

        ((TextView) emptyView.findViewById(R.id.tv_empty_hint)).setText("这是一个空文件夹");
        // The top action bar and search are hidden, and the delete button is reused as the team
        // settings entry, with a settings icon and its own click handler.
        topActionView.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setImageResource(R.drawable.icon_team_setting);

        // The add button toggles the upload menu with nothing hidden. More option 4 opens the
        // same menu with its hidden flag set.
        addFileButton.setOnClickListener(this::onAddFileClick);
        deleteButton.setOnClickListener(this::onSettingsClick);

        // prepare upload menu
        actionMenu = new FileSelectTeamPopup(this);
        // Every choice in the upload popup is handled by onAddFileOptionChosen.
        actionMenu.setTabSelectedListener(this::onAddFileOptionChosen);

        bottomActionView.setCallback(this::onBottomActionChosen);
        moreOptionsMenu.setListener(this::onMoreOptionChosen);
        listAdapter.setSelectMode(false);

        // hide the add button for these roles
        if (currentDir instanceof CsTeamModel) {
            // Only these two role codes hide the add button; any other code, or a currentDir that
            // is not a CsTeamModel, leaves it visible.
            String role = ((CsTeamModel) currentDir).getRoleCode();
            if ("online_browsen".equals(role)) {
                addFileButton.setVisibility(View.GONE);
            } else if ("view_online".equals(role)) {
                addFileButton.setVisibility(View.GONE);
            }
        }
    }

    private void onAddFileClick(View view) {
        // false means nothing in the popup is hidden; a second tap while the popup is open closes
        // it.
        toggleActionMenu(false);
    }

    private void onSettingsClick(View view) {
        openTeamSettings(); // open the team settings
    }

    @Override
    public void hideLoading() {
        // reload the team folder
        teamFilePresenter.fetchTeam((CsTeamModel) currentFolder);
    }

    private void openTeamSettings() {
        // Request code 59 is the one used for every screen this class launches.
        startActivityForResult(TeamSettingActivity.createIntent(this, currentDir), 59);
    }

    @Override
    protected int getAreaType() {
        return 15;
    }

    // files are read-only for the "upload_the_change" role
    @Override
    protected boolean canEditFiles() {
        // A currentDir that is not a team, or any other role, falls back to the base class rule.
        if (currentDir instanceof CsTeamModel) {
            if ("upload_the_change".equals(((CsTeamModel) currentDir).getRoleCode())) {
                return false;
            }
        }
        return super.canEditFiles();
    }

    private void onAddFileOptionChosen(int id, boolean isBottomList) {
        // initView's result picks the target. false uploads into currentFolder; true uploads into
        // the first selected file and adds the trailing true flag, so that branch needs at least
        // one selected file.
        boolean isProject = actionMenu.initView();
        switch (id) {
            // Ids 0 and 1 both open CsUploadMediaActivity and differ only in the second argument,
            // 1 versus 2.
            case 0:
                if (!isProject)
                    startActivityForResult(CsUploadMediaActivity.createIntent(this, 1, 0, currentFolder, currentDir, companyPath), 59);
                else
                    startActivityForResult(CsUploadMediaActivity.createIntent(this, 1, 0, selectedFiles.get(0), currentDir, companyPath, true), 59);
                break;

            case 1:
                if (!isProject)
                    startActivityForResult(CsUploadMediaActivity.createIntent(this, 2, 0, currentFolder, currentDir, companyPath), 59);
                else
                    startActivityForResult(CsUploadMediaActivity.createIntent(this, 2, 0, selectedFiles.get(0), currentDir, companyPath, true), 59);
                break;

            case 2:
                if (!isProject)
                    startActivityForResult(CsUploadFilesActivity.createIntent(this, 0, currentFolder, currentDir, companyPath), 59);
                else
                    startActivityForResult(CsUploadFilesActivity.createIntent(this, 0, selectedFiles.get(0), currentDir, companyPath, true), 59);
                break;

            // Importing through CloudFileActivity passes null and false when there is no target
            // file.
            case 3:
                if (!isProject)
                    startActivityForResult(CloudFileActivity.newIntent(this, secondDir, currentFolder, companyPath, null, false), 59);
                else
                    startActivityForResult(CloudFileActivity.newIntent(this, secondDir, currentFolder, companyPath, selectedFiles.get(0), true), 59);
                break;

            case 4:
                // Folder creation ignores isProject and always creates inside currentFolder.
                startActivityForResult(CsCreateFolderActivity.createIntent(this, 0, currentFolder), 59);
                break;
        }
    }

    @Override
    protected void updateBottomActions() {
        // The selection rules come first: item 2 needs at most one file and no folder, and items 0
        // and 1 need no folder. Example: two plain files give 0 on, 1 on, 2 off; one folder gives
        // 0, 1 and 2 off.
        boolean isFolderChosen = hasFolderSelected(); // one of selected files is folder
        if (selectedFiles.size() > 1) {
            bottomActionView.setEnable(2, false);
        } else {
            bottomActionView.setEnable(2, !isFolderChosen);
        }
        bottomActionView.setEnable(0, !isFolderChosen);
        bottomActionView.setEnable(1, !isFolderChosen);

        // restrict by role
        if (currentDir instanceof CsTeamModel) {
            String role = ((CsTeamModel) currentDir).getRoleCode();
            if ("browse_to_upload".equals(role)) {
                bottomActionView.setEnable(3, false);
            } else if ("check_the_upload".equals(role)) {
                bottomActionView.setEnable(3, false);
                bottomActionView.setEnable(0, false);
                bottomActionView.setEnable(1, false);
                bottomActionView.setEnable(2, false);
            } else if ("online_browsen".equals(role)) {
                bottomActionView.setEnable(3, false);
            } else if ("upload_the_change".equals(role)) {
                bottomActionView.setEnable(3, false);
                bottomActionView.setEnable(0, false);
                bottomActionView.setEnable(1, false);
                bottomActionView.setEnable(2, false);
            } else if ("view_online".equals(role)) {
                bottomActionView.setEnable(3, false);
                bottomActionView.setEnable(0, false);
                bottomActionView.setEnable(1, false);
                bottomActionView.setEnable(2, false);
            }
        }
    }

    private void onBottomActionChosen(int id, boolean isBottomList) {
        // With nothing selected, every action is ignored, so the cases below can read
        // selectedFiles.get(0).
        if (selectedFiles.isEmpty())
            return;

        switch (id) {
            case 0:
                // Only the first selected entry, cast to CsTeamModel, reaches the presenter; any
                // other selected entries are not passed.
                teamFilePresenter.dropTeam((CsTeamModel) selectedFiles.get(0));
                break;

            case 1:
                confirmCollect();
                break;

            case 2:
                sharePopup.showPopup(mainLayout);
                break;

            case 3: // confirm, then delete the selected files
                confirmDeleteTeamFiles(selectedFiles);
                break;

            case 4:
                // Enable states are recomputed from the current selection before the menu appears.
                updateMoreOptions();
                moreOptionsMenu.showAnimated(mainLayout);
                break;
        }
    }

    private void onMoreOptionChosen(int id, boolean isBottomList) {
        switch (id) {
            case 0:
                // Rename and move both pass areaType; move sends the whole selection list to
                // CsMoveFileActivity.
                showRenameDialog(areaType);
                break;

            case 1:
                startActivityForResult(CsMoveFileActivity.createIntent(this, areaType, secondDir, selectedFiles), 59);
                break;

            case 2:
                showAddedToTaskTip();
                break;

            case 3:
                // Uses only the first file. updateMoreOptions disables this item whenever more than one
                // file is selected.
                VersionHistoryActivity.start(this, selectedFiles.get(0), currentDir);
                break;

            case 4:
                toggleActionMenu(true);
                break;
        }
    }

    private void updateMoreOptions() {
        // The selection rules come first. Example: three plain files enable 1 and 2 and disable 0,
        // 3 and 4; six files also disable 2; a single folder enables only 0.
        boolean enable = !hasFolderSelected();
        moreOptionsMenu.setItemEnable(1, enable);
        if (selectedFiles.size() > 1) {
            if (selectedFiles.size() > 5) {
                moreOptionsMenu.setItemEnable(2, false);
            } else {
                moreOptionsMenu.setItemEnable(2, enable);
            }
            moreOptionsMenu.setItemEnable(0, false);
            moreOptionsMenu.setItemEnable(3, false);
            moreOptionsMenu.setItemEnable(4, false);
        } else {
            moreOptionsMenu.setItemEnable(0, true);
            moreOptionsMenu.setItemEnable(2, enable);
            moreOptionsMenu.setItemEnable(3, enable);
            moreOptionsMenu.setItemEnable(4, enable);
        }

        // restrict by user role
        if (currentDir instanceof CsTeamModel) {
            String role = ((CsTeamModel) currentDir).getRoleCode();
            if ("check_the_upload".equals(role)) {
                moreOptionsMenu.setItemEnable(1, false);
                moreOptionsMenu.setItemEnable(2, false);
            } else if ("online_browsen".equals(role)) {
                moreOptionsMenu.setItemEnable(0, false);
                moreOptionsMenu.setItemEnable(4, false);
            } else if ("upload_the_change".equals(role)) {
                moreOptionsMenu.setItemEnable(1, false);
                moreOptionsMenu.setItemEnable(2, false);
            } else if ("view_online".equals(role)) {
                moreOptionsMenu.setItemEnable(1, false);
                moreOptionsMenu.setItemEnable(0, false);
                moreOptionsMenu.setItemEnable(4, false);
                moreOptionsMenu.setItemEnable(2, false);
            }
        }
    }

    @Override
    protected boolean needsTransferService() {
        return true;
    }

    @Override
    protected boolean isTopBarEnabled() {
        return true;
    }

    private void confirmDeleteTeamFiles(List<CFileModel> files) {
        final OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确定删除文件吗？");
        dialog.setDetailContent("删除后将无法恢复！");
        // Nothing reaches the presenter unless OK is pressed.
        dialog.setOkListener(() -> deleteTeamFiles(files));
        dialog.show();
    }

    private void deleteTeamFiles(List files) {
        // Passes the current team folder, cast to CsTeamModel, and the chosen file list to the
        // presenter's fetchTeamFiles.
        teamFilePresenter.fetchTeamFiles((CsTeamModel) currentFolder, files);
    }

    @Override
    public void showShareResult(CFileModel fromFolder, CFileModel toFolder, String fileName, int index) {
        // A target folder of type 0 goes to fetchTeamPair and any other type goes to dropTeamPair;
        // both folders are cast to CsTeamModel.
        if (toFolder.getType() == 0) {
            teamFilePresenter.fetchTeamPair((CsTeamModel) fromFolder, (CsTeamModel) toFolder, fileName);
        } else {
            teamFilePresenter.dropTeamPair((CsTeamModel) fromFolder, (CsTeamModel) toFolder, fileName);
        }
    }

    // apply action menus on current selected files
    @Override
    protected void applyFileAction(int menu) {
        // Reads the day count from the share popup and acts on the first selected file only; menu
        // 4 sends 1 as the last argument, and every other menu sends 0.
        int days = sharePopup.getSelectedDays();
        CFileModel file = selectedFiles.get(0);
        if (menu == 4) {
            teamFilePresenter.fetchFileAt(menu, file, days, 1);
        } else {
            teamFilePresenter.fetchFileAt(menu, file, days, 0);
        }
    }

    private void toggleActionMenu(boolean isEditFolder) {
        // The hidden flag is set before the show/dismiss toggle, so it changes even on a call that
        // closes the popup.
        actionMenu.setHidden(isEditFolder);
        if (!actionMenu.isShowing()) {
            actionMenu.showAt(topBarLayout);
        } else {
            actionMenu.dismiss();
        }
    }
}
