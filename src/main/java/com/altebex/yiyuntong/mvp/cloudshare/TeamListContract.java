/*
 * Roles for a team list: the presenter exposes only onStart, the model loads teams through a
 * callback and the view shows them.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface TeamListContract {
    interface TeamListModel {

        void loadTeams(Callback2 callback);
    }

    interface TeamListView {
        void showTeams(List<CsTeamModel> data );
    }

    abstract class TeamListPresenter {
        public abstract void onStart();
    }
}
