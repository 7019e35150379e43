/*
 * Defines the roles for folder browsing: a model fetches a folder's entries by id through a
 * callback, a presenter requests them, and a view shows the list or an error.
 */
package com.altebex.yiyuntong.activity.apply.repository;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.model.RepositoryFileModel;

import java.util.List;

public interface FolderContract {

    interface FolderView {
        void showFolderList(List<RepositoryFileModel> folders);

        void showError(Exception e, String msg);
    }

    interface FolderModel {
        void loadFolders(String folder, Callback2 callback);
    }

    abstract class FolderPresenter {
        abstract void loadFolder(String folder);
    }
}
