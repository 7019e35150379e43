/*
 * Shows the version history of a team file as a list, reusing the area screen of CsPAreaActivity
 * with its add, search, top action and path views hidden. currentDir is the file whose versions
 * are listed, and its rev marks the current version. secondDir supplies the team role code that
 * limits editing and the bottom actions. When loading finishes, hideLoading asks the presenter for
 * the history docs. Bottom actions 0, 1 and 2 download, open the share popup, or delete after a
 * confirmation. The share popup's choice comes back through applyFileAction.
 */
package com.altebex.yiyuntong.activity.apply.cs.team;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.CsPAreaActivity;
import com.altebex.yiyuntong.adapter.cs.CsPersonAreaListAdapter;
import com.altebex.yiyuntong.adapter.cs.VersionHistoryAdapter;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.cloudshare.VersionHistoryContract;
import com.altebex.yiyuntong.mvp.filepresenter.VersionHistoryPresenter;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class VersionHistoryActivity extends CsPAreaActivity {


    /**
     * Holds the presenter that runs loading, download, delete and share-link calls for this
     * screen.
     */
    private VersionHistoryContract.Presenter  versionHistoryPresenter;

    public static void start(Context context, CFileModel fromDir, CFileModel toDir) {
        Intent intent = new Intent(context, VersionHistoryActivity.class);
        intent.putExtra("EXTRA_CURRENT_DIR", fromDir);
        intent.putExtra("EXTRA_SECOND_DIR", toDir);
        context.startActivity(intent);
    }


    @Override
    protected void initData() {
        super.initData();
        // Created after super.initData(); hideLoading and every bottom action go through
        // versionHistoryPresenter, so it must exist before they run.
        versionHistoryPresenter=new VersionHistoryPresenter<>(this);
    }

    @Override
    protected void setupExtra() {
        super.setupExtra();
        setPageTitle("历史版本");
        addFileButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        topActionView.setVisibility(View.GONE);
        pathText.setVisibility(View.GONE);
        bottomActionView.setCallback((index, hasSelected) -> onBottomActionChosen(index, hasSelected));
    }

    /**
     * Overridden so that the end of the parent's loading starts the history request. currentDir
     * must be a CsTeamModel, because the cast is unchecked.
     */
    @Override
    public void hideLoading() {
        versionHistoryPresenter.loadHistoryDocs((CsTeamModel) currentDir);

    }



    @Override
    protected CsPersonAreaListAdapter createAdapter() {
        // The adapter starts with no data and is filled by the presenter. Because it reads
        // currentDir.getRev(), currentDir must already be set when the parent asks for the
        // adapter.
        VersionHistoryAdapter versionAdapter = new VersionHistoryAdapter(R.layout.item_cs_area_file_show_list_rev, R.layout.header_cs_area_file_show_list, null);
        versionAdapter.setCanLeftSwipe(false);
        versionAdapter.setCurrentVersion(currentDir.getRev());
        return versionAdapter;
    }

    /**
     * The upload_the_change role blocks editing outright. Every other role, or a secondDir that is
     * not a CsTeamModel, falls back to the parent's rule.
     */
    @Override
    protected boolean canEditFiles() {
        if (secondDir instanceof CsTeamModel){
            if ("upload_the_change".equals(((CsTeamModel) secondDir).getRoleCode())){
                return false;
            }
        }
        return super.canEditFiles();
    }

    @Override
    protected void updateBottomActions() {
        boolean hasFolder = hasFolderSelected();
        // Action 1 (share) is allowed only when at most one item is selected and it is not a
        // folder. For example, two selected files disable it, and one selected folder disables it.
        if (selectedFiles.size() > 1) {
            bottomActionView.setEnable(1, false);
        } else {
            bottomActionView.setEnable(1, !hasFolder);
        }
        // Action 3 is always off on this screen, whatever the selection or role.
        bottomActionView.setEnable(3, false);


        // Disable bottom actions according to the team role
        if (secondDir instanceof CsTeamModel){
            String roleCode=((CsTeamModel) secondDir).getRoleCode();
            if ("browse_to_upload".equals(roleCode)){
                bottomActionView.setEnable(2, false);
            }else if ("check_the_upload".equals(roleCode)){
                bottomActionView.setEnable(2, false);
                bottomActionView.setEnable(0, false);
                bottomActionView.setEnable(1, false);
            }else if ("online_browsen".equals(roleCode)){
                bottomActionView.setEnable(2, false);
            }else if ("upload_the_change".equals(roleCode)){
                bottomActionView.setEnable(2, false);
                bottomActionView.setEnable(0, false);
                bottomActionView.setEnable(1, false);
            }else if ("view_online".equals(roleCode)){
                bottomActionView.setEnable(2, false);
                bottomActionView.setEnable(0, false);
                bottomActionView.setEnable(1, false);
            }

        }


    }


    private void onBottomActionChosen(int index, boolean hasSelected) {
        // An empty selection ignores every action, so the get(0) calls below always have an item.
        if (selectedFiles.isEmpty()) {
            return;
        }
        switch (index) {
            case 0:
                // Only the first selected version is downloaded, even when several are selected.
                versionHistoryPresenter.downloadHistoryDoc((CsTeamModel) selectedFiles.get(0));
                break;
            case 1:
                sharePopup.showPopup(mainLayout);
                break;
            case 2:
                confirmDeleteVersions();
                break;
            default:
                break;
        }
    }

    private void confirmDeleteVersions() {

        // Deletion is refused as a whole if any selected item has the same rev as currentDir, the
        // version now in use.
        for (CFileModel fileModel:selectedFiles){
            if (currentDir.getRev()==fileModel.getRev()){
                showToast("无法删除当前版本对应的文件");
                return;
            }
        }

        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确定删除文件吗？");
        dialog.setDetailContent("删除后将无法恢复！");
        dialog.setOkListener(() -> {
            deleteVersions();
        });
        dialog.show();


    }

    private void deleteVersions() {
        // The delete call passes currentFolder, not currentDir, together with the whole selection.
        versionHistoryPresenter.deleteHistoryDocs((CsTeamModel) currentFolder, selectedFiles);

    }

    @Override
    protected void applyFileAction(int type) {
        // The share validity in days comes from the popup that action 1 opened.
        int days = sharePopup.getSelectedDays();
        // Only the first selected item is used; type 4 passes 1 as the last argument, every other
        // type passes 0.
        CFileModel item = selectedFiles.get(0);
        if (type != 4) {
            versionHistoryPresenter.createShareLink(type, item, days, 0);
        } else {
          versionHistoryPresenter.createShareLink(type, item, days, 1);
        }
    }


    @Override
    protected int getAreaType() {
        return 16;
    }

    @Override
    protected boolean needsTransferService() {
        // Download (action 0) hands its tasks to the transfer service, as on the team screen.
        return true;
    }

}
