/*
 * Presenter for a team's file version history. Each method shows a loading indicator, calls a
 * VersionHistoryRepository model and answers through Callback2. The view must be a BaseView and an
 * AreaFileListView. Three success paths also cast it to FileTransferContract.FileTransferView, so
 * the view passed in has to implement that interface as well or a ClassCastException is thrown.
 * Loaded files are wrapped as section models and shown in reverse of the model's order. Delete,
 * download and share-link results go to showRetry, showFileCount and showShareLink.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudfile.VersionHistoryRepository;
import com.altebex.yiyuntong.mvp.cloudshare.AreaFileListContract;
import com.altebex.yiyuntong.mvp.cloudshare.FileTransferContract;
import com.altebex.yiyuntong.mvp.cloudshare.VersionHistoryContract;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 *  文件说明：圈组文件
 * </pre>
 */
public class VersionHistoryPresenter<T extends BaseView & AreaFileListContract.AreaFileListView> extends VersionHistoryContract.Presenter {
    private T view;
    private VersionHistoryContract.Model model;

    public VersionHistoryPresenter(T view) {
        this.view = view;
        model = new VersionHistoryRepository();
    }

    @Override
    public void loadHistoryDocs(final CsTeamModel team) {
        view.showLoading();
        model.loadHistoryDocs(team, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                // dismissLoading, as the history screen's hideLoading reloads this list.
                view.dismissLoading();
                // The empty state is switched off even when the loaded list is empty.
                view.showEmptyState(false);
                List<CFileModel> models = (List<CFileModel>) object;
                List<CsAreaFileSectionModel> sections = new ArrayList<>();
                // Each CFileModel is wrapped in its own section, and then the list is reversed.
                // For files [a, b, c] the view gets sections for c, b, a.
                for (CFileModel ff : models) {
                    sections.add(new CsAreaFileSectionModel(ff));
                }
                Collections.reverse(sections);
                view.showSectionList(sections);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.dismissLoading();
                // On failure the empty state is also hidden, leaving only the toast.
                view.showEmptyState(false);
                view.showToast(message);
            }
        });
    }

    @Override
    public void deleteHistoryDocs(CsTeamModel team, List<CFileModel> files) {
        view.showLoading();
        model.deleteHistoryDocs(team, files, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                // After the indicator is hidden, the view is cast to FileTransferView to call
                // showRetry, and then a fixed success toast follows.
                view.hideLoading();
                ((FileTransferContract.FileTransferView) view).showRetry();
                view.showToast("删除成功");
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading();
                view.showToast(message);
            }
        });
    }

    @Override
    public void downloadHistoryDoc(CsTeamModel team) {
        view.showLoading();
        // The signature returned on success is not read. Success only hides the indicator and
        // calls showFileCount with a null list.
        model.fetchDownloadSignature(team, new Callback2() {

            @Override
            public void onSuccess(Object object) {
                // 0 shows the task tip, then the view queues the selected files as downloads.
                view.hideLoading();
                ((FileTransferContract.FileTransferView) view).showFileCount(null, 0);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading();
                view.showToast(message);
            }

        });
    }

    @Override
    public void createShareLink(final int position, CFileModel file, int type, final int flag) {
        view.showLoading();
        // position and flag are final because the callback hands them back to showShareLink with
        // the CsShareLinkModel result. The view therefore gets the same row position and flag it
        // started with.
        model.createShareLink(file, type, flag, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading();
                ((FileTransferContract.FileTransferView) view).showShareLink(position, (CsShareLinkModel) object, flag);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading();
                view.showToast(message);
            }
        });
    }
}
