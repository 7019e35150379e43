/*
 * Model and presenter for a team's document version history: loading, deleting and downloading
 * history documents and creating share links. No view interface is declared.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface VersionHistoryContract {
    interface Model {

        void loadHistoryDocs(CsTeamModel csTeamModel, Callback2 callback);

        /**
         * fileId comes before shareMode here, while createShareLink takes shareMode before
         * fileId. Both are int, so a swap compiles unnoticed.
         */
        void createShareLink(CFileModel cFileModel, int fileId, int shareMode, Callback2 callback);

        /**
         * Takes only the team, so the signature is requested per team rather than per file.
         */
        void fetchDownloadSignature(CsTeamModel csTeamModel, Callback2 callback);

        void deleteHistoryDocs(CsTeamModel cpcGroupModel, List<CFileModel> fileDataList, Callback2 callback);
    }

    abstract class Presenter {
        public abstract void downloadHistoryDoc(CsTeamModel team);

        /**
         * Carries an extra int obj ahead of the file and puts shareMode before fileId, so
         * implementations must map each argument explicitly when calling the model.
         */
        public abstract void createShareLink(int obj, CFileModel cFileModel, int shareMode, int fileId);

        public abstract void deleteHistoryDocs(CsTeamModel teamModel, List<CFileModel> fileDataList);

        public abstract void loadHistoryDocs(CsTeamModel teamModel);
    }
}
