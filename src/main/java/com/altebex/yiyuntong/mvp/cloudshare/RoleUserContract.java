/*
 * Covers roles and the users or organizations assigned to them for a file: the presenter loads
 * roles, loads or removes a CpcPRoleUserAndOrgModel with or without an extra String, and assigns
 * contacts or departments to a CFileModel, each with a Callback2. The abstract model matches all
 * eight presenter methods one for one without the callback, and the view shows roles, role users
 * with an int role type, or a plain notice.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcPRoleUserAndOrgModel;
import com.altebex.yiyuntong.model.cs.RoleModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.ArrayList;
import java.util.List;

public interface RoleUserContract {

    interface RoleUserPresenter {

        void loadRoles(Callback2 callback);

        void loadFileRoles(CFileModel fileModel, Callback2 callback);

        void loadRoleUser(CpcPRoleUserAndOrgModel userModel, Callback2 callback);

        /**
         * The String is named action here but roleCode in the matching model method
         * fetchRoleUserNamed.
         */
        void loadRoleUserNamed(CpcPRoleUserAndOrgModel userModel, String action, Callback2 callback);

        void removeRoleUser(CpcPRoleUserAndOrgModel userModel, Callback2 callback);

        void removeRoleUserNamed(CpcPRoleUserAndOrgModel userModel, String action, Callback2 callback);

        /**
         * Contacts must be passed as an ArrayList rather than any List, while assignDepartments
         * accepts any List implementation.
         */
        void assignContacts(CFileModel fileModel, ArrayList<ContactData> assignedList, Callback2 callback);

        void assignDepartments(CFileModel fileModel, List<DepartmentData> assignedList, Callback2 callback);

    }

    interface RoleUserView {

        void showRoles(List<RoleModel> roleModelList);

        void showRoleUsers(List<CpcPRoleUserAndOrgModel> userAndOrgModelList, int roleType);

        void notifyRoles();

    }

    abstract class RoleUserModel {

        public abstract void fetchRoles();

        public abstract void fetchFileRoles(CFileModel fileModel);

        public abstract void fetchRoleUser(CpcPRoleUserAndOrgModel userAndOrgModel);

        public abstract void fetchRoleUserNamed(CpcPRoleUserAndOrgModel userAndOrgModel, String roleCode);

        public abstract void dropRoleUser(CpcPRoleUserAndOrgModel userAndOrgModel);

        public abstract void dropRoleUserNamed(CpcPRoleUserAndOrgModel userAndOrgModel, String roleCode);

        public abstract void fetchFileContacts(CFileModel fileModel, ArrayList<ContactData> assignedList);

        public abstract void fetchFileDepartments(CFileModel fileModel, List<DepartmentData> assignedList);

    }

}
