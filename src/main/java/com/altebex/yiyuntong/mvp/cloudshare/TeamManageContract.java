/*
 * The presenter takes a team, a pair of teams with a name, a team with a file list, or a file with
 * two ints, each followed by a Callback2; the abstract model declares a fetch or drop method for
 * each of these shapes.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface TeamManageContract {

    interface TeamManagePresenter {

        void removeTeam(CsTeamModel teamModel, Callback2 callback);

        void renameTeam(CsTeamModel fromModel, CsTeamModel teamModel, String name, Callback2 callback);

        void renameTeamPair(CsTeamModel fromModel, CsTeamModel toModel, String name, Callback2 callback);

        void loadTeam(CsTeamModel teamModel, Callback2 callback);

        void loadTeamFiles(CsTeamModel teamModel, List<CFileModel> fileModelList, Callback2 callback);

        /**
         * Takes two ints after the file, while the model's fetchFileAt takes three: showType
         * before the file, then offsetSize and limitSize after it.
         */
        void loadFileAt(CFileModel fileModel, int type, int size, Callback2 callback);

    }

    abstract class TeamManageModel {

        public abstract void fetchTeam(CsTeamModel teamModel);

        public abstract void fetchTeamFiles(CsTeamModel teamModel, List<CFileModel> fileModelList);

        public abstract void fetchTeamPair(CsTeamModel fromModel, CsTeamModel toModel, String name);

        public abstract void dropTeam(CsTeamModel teamModel);

        public abstract void dropTeamPair(CsTeamModel fromModel, CsTeamModel toModel, String name);

        public abstract void fetchFileAt(int showType, CFileModel fileModel, int offsetSize, int limitSize);

    }

}
