/*
 * Creates a team either from a CsTeamModel or from a CFileModel, each with an extra String; the
 * presenter adds a Callback2, the abstract model has one build method per presenter method, and
 * the view shows the CsCreateTeamSuccessModel or a plain notice.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsCreateTeamSuccessModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;

public interface TeamCreateContract {

    interface TeamCreatePresenter {

        void createTeam(CsTeamModel teamModel, String extendInfo, Callback2 callback);

        void createWithFile(CFileModel fileModel, String extendInfo, Callback2 callback);

    }

    interface TeamCreateView {

        void showCreated(CsCreateTeamSuccessModel teamModel);

        void notifyCreated();

    }

    abstract class TeamCreateModel {

        public abstract void buildTeam(CsTeamModel teamModel, String extendInfo);

        public abstract void buildFile(CFileModel fileModel, String extendInfo);

    }

}
