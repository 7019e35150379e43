/*
 * Runs a team's file area through a GroupShareFileRemote. It loads the team's files and shows them
 * as a sectioned list, and it sends delete, rename, remove and share-link requests. Several
 * success paths cast the view to FileTransferContract.FileTransferView, so a view without that
 * interface makes those casts throw ClassCastException. The rename methods show no loading and
 * change the CsTeamModel passed in only after the server succeeds.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.sdk.event.transfer.FileTransferEvent;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.AreaFileListContract;
import com.altebex.yiyuntong.mvp.cloudshare.FileTransferContract;
import com.altebex.yiyuntong.mvp.cloudshare.TeamManageContract;
import com.altebex.yiyuntong.mvp.cloudfile.GroupShareFileRemote;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.netease.nim.uikit.common.util.file.FileUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamFilePresenter<T extends BaseView & AreaFileListContract.AreaFileListView> extends TeamManageContract.TeamManageModel {

    private T view;
    private TeamManageContract.TeamManagePresenter repository;

    public TeamFilePresenter(T view) {
        this.view = view;
        repository = new GroupShareFileRemote();
    }

    @Override
    public void fetchTeam(CsTeamModel model) {
        view.showLoading();
        // Both branches turn off the empty state. A failure never calls showSectionList, so the
        // current list stays as it is.
        repository.loadTeam(model, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                // dismissLoading, as the team screen's hideLoading reloads this folder.
                view.dismissLoading();
                view.showEmptyState(false);
                List<CFileModel> teamFiles = ( List<CFileModel> ) data;
                showFileSections(teamFiles);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.dismissLoading();
                view.showEmptyState(false);
                view.showMessage(msg);
            }
        });
    }

    /**
     * Sorts the list it is given in place, then builds rows for showSectionList, adding a header
     * row whenever the type changes before that file's row. A null list shows nothing, and a null
     * entry stops the build before anything is shown.
     */
    private void showFileSections(List<CFileModel> cFileModels) {
        if (cFileModels == null) {
            return;
        }
        //按时间排序
        Collections.sort(cFileModels, (o1, o2) -> compareByTime(o1, o2));
        //按类型排序
        Collections.sort(cFileModels, (o1, o2) -> compareByType(o1, o2));

        //类型变化时插入分组标题，类型0为文件夹
        List<CsAreaFileSectionModel> sections = new ArrayList<>();
        // Collections.sort is stable, so sorting by time and then by type groups the files by
        // ascending type, newest first within each type. Example: A(type 1, time 5), B(type 0,
        // time 3) and C(type 1, time 9) become B, C, A. The rows are then the folder header, B,
        // the file header, C, A.
        int type = 0;
        for (int position = 0; position < cFileModels.size(); position++) {
            CFileModel cFileModel = cFileModels.get(position);
            if (cFileModel == null) return;
            if (position == 0) {
                type = cFileModel.getType();
                if (type == 0) {
                    sections.add(new CsAreaFileSectionModel(true, "文件夹"));
                } else {
                    sections.add(new CsAreaFileSectionModel(true, "文件"));
                }
            } else if (type != cFileModel.getType()) {
                type = cFileModel.getType();
                sections.add(new CsAreaFileSectionModel(true, "文件"));
            }
            sections.add(new CsAreaFileSectionModel(cFileModel));
        }
        view.showSectionList(sections);
    }

    /**
     * Sorts by descending time, so newer entries come first.
     */
    private static int compareByTime(CFileModel o1, CFileModel o2) {
        return Long.compare(o2.getTime(), o1.getTime());
    }

    /**
     * Sorts by ascending type, which puts type 0 folders ahead of all other types.
     */
    private static int compareByType(CFileModel o1, CFileModel o2) {
        return Integer.compare(o1.getType(), o2.getType());
    }

    @Override
    public void fetchTeamFiles(CsTeamModel model, List<CFileModel> pairs) {
        view.showLoading();
        repository.loadTeamFiles(model, pairs, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                // Posts a FileTransferEvent with code 5 on the default EventBus before the view is
                // updated, so other subscribers also hear of the completed request.
                EventBus.getDefault().post(new FileTransferEvent(5));
                //视图同时实现文件操作接口
                ((FileTransferContract.FileTransferView) view).showRetry();
                view.showMessage("删除成功");
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void fetchTeamPair(CsTeamModel teamFile, CsTeamModel teamPair, String name) {
        repository.renameTeamPair(teamFile, teamPair, name, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                // The name is applied to the passed model only after success, so a failure leaves
                // the old name in place.
                teamPair.setName(name);
                ((FileTransferContract.FileTransferView) view).showProgress();
                view.showMessage("重命名成功");
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void dropTeamPair(CsTeamModel teamFile, CsTeamModel teamPair, String name) {
        repository.renameTeam(teamFile, teamPair, name, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                // Keeps the old extension: the new base name gets a dot and the lowercased
                // extension that FileUtil.getExtensionName finds in the current name. Example: a
                // current name of Report.PDF and a name of summary give summary.pdf, if the helper
                // returns PDF.
                String format = String.format("%s.%s", name, FileUtil.getExtensionName(teamPair.getName()).toLowerCase());
                teamPair.setName(format);
                ((FileTransferContract.FileTransferView) view).showProgress();
                view.showMessage("重命名成功");
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void dropTeam(CsTeamModel teamFile) {
        view.showLoading();
        repository.removeTeam(teamFile, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                ((FileTransferContract.FileTransferView) view).showFileCount(null, 0);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void fetchFileAt(int index, CFileModel file, int cloudState, int fileEvent) {
        view.showLoading();
        // index is not sent to the repository. It is passed with fileEvent to showShareLink so the
        // view can match the link to its row.
        repository.loadFileAt(file, cloudState, fileEvent, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                CsShareLinkModel link = ( CsShareLinkModel ) data;
                ((FileTransferContract.FileTransferView) view).showShareLink(index, link, fileEvent);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }
}
