/*
 * The presenter takes a file with a space id and item count, a file with a String id, or a team
 * with a name, each with a Callback2. The abstract model has one fetch method per shape, and the
 * view shows a file with its space id or a plain notice.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;

public interface TeamFileContract {

    interface TeamFilePresenter {

        void addTeamFile(CFileModel fileModel, String spaceId, int itemCount, Callback2 callback);

        /**
         * The matching model method fetchTeamFile names this String parameter name rather than id.
         */
        void renameTeamFile(CFileModel fileModel, String id, Callback2 callback);

        void renameTeam(CsTeamModel teamModel, String name, Callback2 callback);

    }

    interface TeamFileView {

        void showTeamFile(CFileModel fileModel, String spaceId);

        void notifyTeam();

    }

    abstract class TeamFileModel {

        public abstract void fetchTeamFile(CFileModel fileModel, String name);

        public abstract void fetchTeamFileAt(CFileModel fileModel, String spaceId, int itemCount);

        public abstract void fetchTeam(CsTeamModel teamModel, String name);

    }

}
