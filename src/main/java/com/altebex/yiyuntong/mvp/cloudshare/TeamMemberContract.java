/*
 * MVP roles for a team's detail and membership screen. The presenter loads details, quits or
 * dismisses a team, changes a member's share role, and adds members or contacts. The model
 * performs each of these through a Callback2. The view shows details, roles, share user roles, a
 * network error or an empty state.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.cs.CpcGroupShareUserRoleModels;
import com.altebex.yiyuntong.model.cs.CsTeamDetailsModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.model.cs.RoleModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.ArrayList;
import java.util.List;

public interface TeamMemberContract {
    interface TeamMemberView {

        void showNetworkError();

        void showEmpty();

        void showTeamDetails(CsTeamDetailsModel data);

        void showRoles(List<RoleModel> data);

        void showShareUserRoles(CpcGroupShareUserRoleModels data);
    }

    interface TeamMemberModel {
        void loadTeamDetails(CsTeamModel data, Callback2 callback);

        void loadRoles(Callback2 callback);

        void quitTeam(CsTeamModel data, Callback2 callback);

        void updateShareUserRole(CpcGroupShareUserRoleModels data, Callback2 callback);

        void addTeamMember(int type, String msg, String account, Callback2 callback);

        void dismissTeam(CsTeamModel data, Callback2 callback);
    }

    abstract class TeamMemberPresenter {
        public abstract void onStart();

        public abstract void loadTeamDetails(CsTeamModel team);

        public abstract void quitTeam(CsTeamModel team);

        public abstract void dismissTeam(CsTeamModel team);

        public abstract void updateShareUserRole(CpcGroupShareUserRoleModels object);

        public abstract void addMember(int type, String msg, String account);

        /**
         * Takes an ArrayList specifically and has no model counterpart of the same shape;
         * addTeamMember instead takes a type, a message and an account.
         */
        public abstract void addContacts(CsTeamModel team, ArrayList<ContactData> memberList);
    }
}
